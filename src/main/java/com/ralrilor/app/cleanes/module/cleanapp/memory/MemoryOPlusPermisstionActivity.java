/*
 * Guides the user to grant usage access, then moves on to the memory scan or the battery saver
 * screen. Tapping Next starts watching the usage-stats app op for this package, opens the system
 * usage-access settings, and shows a tip dialog 600 ms later. When the op becomes allowed, the
 * listener relaunches this activity with openscan set, and onNewIntent starts
 * ScanningMemoryActivity or SavingBatteryActivity according to contentType, then finishes.
 * scanStarted and stopWatchingMode limit that relaunch to at most once per instance.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.ui.permission.PermissionDialogActivity;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.module.battery.SavingBatteryActivity;

public class MemoryOPlusPermisstionActivity extends BaseLinearLayoutActivity {

    /**
     * Values for the content_o_type extra; any value other than battery is handled like memory.
     */
    public static final int CONTENT_TYPE_MEMORY = 0;
    public static final int CONTENT_TYPE_BATTERY = 1;


    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.tv_content)
    TextView  tvContent;
    @BindView(R.id.tv_next)
    TextView  tvNext;

    // once usage access is granted, bring this activity back to start the scan
    AppOpsManager.OnOpChangedListener opChangedListener = new AppOpsManager.OnOpChangedListener() {
        @Override
        public void onOpChanged(String op, String packageName) {
            // appOpsManager stays null until Next is tapped. Every op change reads the current
            // mode again, and only MODE_ALLOWED, with no earlier relaunch and the activity still
            // open, triggers one; watching stops at that point.
            if (appOpsManager != null) {
                int chekcMode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getApplicationContext().getPackageName());
                LogUtils.debug(" get   AppOps   chekcMode " + chekcMode);
                if (chekcMode == AppOpsManager.MODE_ALLOWED && !scanStarted && !isFinishing()) {
                    scanStarted = true;
                    appOpsManager.stopWatchingMode(this);
                    Intent intent = new Intent(MemoryOPlusPermisstionActivity.this, MemoryOPlusPermisstionActivity.class);
                    intent.putExtra("openscan", true);
                    startActivity(intent);
                }
            }
        }
    };
    AppOpsManager appOpsManager;
    /**
     * volatile so that writes from the op-change callback and from finish are visible across
     * threads.
     */
    private volatile boolean scanStarted = false;
    private int contentType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithTitle(R.layout.activity_memory_o_plus_permission, true);

        setRootBackground(R.drawable.main_activity_bg);
        setLeftIconRes(R.drawable.title_back_selector);
        setTitle(getString(R.string.memory_speed_up));

        ButterKnife.bind(this);
        // Read before initViews, which chooses the text from it.
        contentType = getIntent().getIntExtra("content_o_type", CONTENT_TYPE_MEMORY);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a relaunch marked openscan moves on; any other new intent leaves the screen as it
        // is.
        boolean openScan = intent.getBooleanExtra("openscan", false);

        if (openScan) {
            if (contentType == CONTENT_TYPE_BATTERY) {
                startActivity(new Intent(MemoryOPlusPermisstionActivity.this, SavingBatteryActivity.class));
            } else {
                startActivity(new Intent(MemoryOPlusPermisstionActivity.this, ScanningMemoryActivity.class));
            }
            finish();
        }
    }

    private void initViews() {
        if (contentType == CONTENT_TYPE_BATTERY) {
            tvContent.setText(getString(R.string.permission_o_save_battery));
        }

        ivNext.setOnClickListener(this);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                onNextClicked();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * <p>下一步</p>
     */
    private void onNextClicked() {
        requestUsageAccess();
    }

    public void requestUsageAccess() {
        // Watching starts before the settings screen opens, so a change made there is not missed.
        appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getApplicationContext().getPackageName(), opChangedListener);
        startUsageSettings();


        // Started from the application context with FLAG_ACTIVITY_NEW_TASK, 600 ms after settings
        // opens, and skipped if this activity has closed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    Intent intent = new Intent(getApplicationContext(), PermissionDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", getString(R.string.permission_guid_tips_memory));
                    getApplicationContext().startActivity(intent);
                }
            }
        }, 600);
    }

    private void startUsageSettings() {

        Intent settingIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");

        startActivity(settingIntent);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so an op change that arrives later cannot relaunch this activity.
        scanStarted = true;
        if (appOpsManager != null) {
            appOpsManager.stopWatchingMode(opChangedListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops watching again in case the activity is destroyed without finish being called, as
        // on a configuration change; the null check covers the case where Next was never tapped.
        if (appOpsManager != null) {
            appOpsManager.stopWatchingMode(opChangedListener);
        }
        super.onDestroy();
    }
}
