/*
 * Runs a round trip to the usage-access settings. onCreate finishes at once with RESULT_GRANTED if
 * access is already on. Otherwise it watches the usage-stats app op, opens the settings screen
 * and, 600 ms later, shows PermissionDialogActivity as a tip over it. onStop marks that the
 * settings screen has covered this activity, so the next onResume reads the current grant, sets
 * the result and finishes. The op listener brings this activity back to the front once access
 * turns on, and onDestroy stops the watch.
 */
package com.ralrilor.app.cleanes.common.ui.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.permission.PermissionUtils;

/**
 * Leads the user to the usage-access settings and watches the grant. Its result is RESULT_GRANTED
 * once usage access is on when the user comes back (or as soon as it is switched on), otherwise
 * RESULT_CANCELED.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ABUsagePActivity extends Activity {

    /**
     * Kept apart from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_GRANTED = 101;

    private AppOpsManager appOpsManager;
    private boolean settingsShown;

    private final AppOpsManager.OnOpChangedListener opChangedListener = new AppOpsManager.OnOpChangedListener() {
        @Override
        public void onOpChanged(String op, String packageName) {
            if (PermissionUtils.hasUsageStatsPermission(getApplicationContext())) {
                // Back over the settings screen; onResume then reports the grant.
                Intent intent = new Intent(getApplicationContext(), ABUsagePActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back the existing instance instead of stacking
                // a new one, and NEW_TASK is needed to start from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtils.hasUsageStatsPermission(this)) {
            setResult(RESULT_GRANTED);
            finish();
            return;
        }
        appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getPackageName(), opChangedListener);
        startActivity(PermissionUtils.getUsageAccessSettingsIntent(this));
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

    @Override
    protected void onStop() {
        super.onStop();
        // The onResume of the first show runs before any stop, so the activity does not finish
        // before the user has visited the settings screen.
        settingsShown = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (settingsShown) {
            setResult(PermissionUtils.hasUsageStatsPermission(this) ? RESULT_GRANTED : RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (appOpsManager != null) {
            appOpsManager.stopWatchingMode(opChangedListener);
        }
        super.onDestroy();
    }
}
