/*
 * Shows a scanning screen for the one app described by the MainDeepCleanBean in the intent extras.
 * It runs that app's scan on a worker thread, then asks for storage write permission before
 * opening DeepCleanActivity. startScan clears the shared DeepCleanCache state, starts the scan-bar
 * animation and a two-stage percentage animation, and queues MSG_CHECK_INSTALLED. onMessage
 * confirms the package is installed and starts the matching scanner. The permission request waits
 * on two flags: scanFinished, set when the percentage reaches 100, and dataReady, set when
 * onGroupsLoaded stores the scanner's groups. Whichever is set second triggers the request.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepCleanGroup;
import com.ralrilor.app.cleanes.bean.MainDeepCleanBean;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.permission.PermissionCallback;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.WeakHandler;
import com.ralrilor.app.cleanes.common.widget.RaiseNumberAnimTextView;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.module.deepclean.scan.LineScanner;
import com.ralrilor.app.cleanes.module.deepclean.scan.MediaJunkScanner;
import com.ralrilor.app.cleanes.module.deepclean.scan.WeChatScanner;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class DeepCleanScanningActivity extends BaseLinearLayoutActivity implements PermissionCallback, WeakHandler.MessageCallback, DeepCleanCache.GroupsCallback {
    private static final int MSG_CHECK_INSTALLED = 0;
    private static final int MSG_NOT_INSTALLED = 1;
    private DeepCleanCache scanTask;
    private WeakHandler handler;
    /**
     * The scanner runs on its own Thread, so these flags are volatile to make a write on one
     * thread visible on the other.
     */
    private volatile boolean scanFinished = false;
    private volatile boolean dataReady = false;
    /**
     * Set only by the MSG_CHECK_INSTALLED handler and read when the percentage animation ends.
     */
    private boolean installed=false;
    /**
     * Prevents a second permission request when both readiness paths reach
     * requestPermissionIfReady.
     */
    private boolean permissionRequested = false;

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.rn_percent)
    RaiseNumberAnimTextView rnPercent;
    @BindView(R.id.lly_percent)
    LinearLayout llyPercent;
    @BindView(R.id.iv_scanbar)
    ImageView ivScanbar;
    @BindView(R.id.scan_totalview)
    FrameLayout scanTotalview;
    ObjectAnimator animator;
    private MainDeepCleanBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutDefault(R.layout.activity_deepclean_scanning_layout);
        setRootBackground(R.drawable.main_activity_bg);
        setLeftIconRes(R.drawable.title_back_selector);

        ButterKnife.bind(this);
        startScan();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound views. The handler is created
     * first so the final sendEmptyMessage has somewhere to go.
     */
    private void startScan(){
        handler = new WeakHandler(this);
        //清空上一次扫描留下的数据
        if(DeepCleanCache.groups!=null){
            // Clears the groups and selections from a previous scan. groups can still be null if
            // no scan has stored a list yet.
            DeepCleanCache.groups.clear();
        }
        DeepCleanCache.selectedImages.clear();
        DeepCleanCache.otherSelectedImages.clear();

        // Posted so it runs after layout, when getHeight is no longer 0. For example, a 40 px bar
        // in a 400 px frame moves to -360 and back every 4 s, with no end.
        scanTotalview.post(new Runnable() {
            @Override
            public void run() {
                animator=ObjectAnimator.ofFloat(ivScanbar, "translationY",
                        0,ivScanbar.getHeight()-scanTotalview.getHeight(),0);
                animator.setDuration(4000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // bean is also read by onMessage and onPermissionGranted, so both depend on this extra
            // being present.
            bean= (MainDeepCleanBean) extras.getSerializable("mainDeepCleanBean");
            setTitleText(getString(R.string.deepclean_scanning_title,bean.name));
            tvDes.setText(getString(R.string.deepclean_scanning_des,bean.name));
            ivLogo.setImageResource(DeviceUtils.getResourceId(this, bean.drawable_scanning_id, "drawable"));
            // The percentage first climbs to 30 over 700 ms. The end listener then starts a climb
            // to 100 over 1500 ms, and only the end of that second climb marks the animation
            // finished.
            rnPercent.setNumberWithAnim(30,700);
            rnPercent.setAnimEndListener(new RaiseNumberAnimTextView.AnimEndListener() {
                @Override
                public void onValueChanged(float value) {
                }

                @Override
                public void onRaiseEnd() {
                    rnPercent.setNumberWithAnim(100,1500);
                    rnPercent.setAnimEndListener(new RaiseNumberAnimTextView.AnimEndListener() {
                        @Override
                        public void onValueChanged(float value) {
                        }

                        @Override
                        public void onRaiseEnd() {
                            scanFinished = true;
                            // installed is set while handling MSG_CHECK_INSTALLED, which is queued
                            // at the end of startScan, long before the roughly 2.2 s animation
                            // ends.
                            if (!installed){
                                // When the package is missing, the bar stops and the uninstalled
                                // message replaces the percentage. scanFinished is true, but
                                // dataReady never becomes true because no scanner was started.
                                if (animator!=null && animator.isRunning()){
                                    animator.pause();
                                    ivScanbar.setVisibility(View.GONE);
                                }
                                tvDes.setText(getString(R.string.deep_clean_app_uninstall,bean.name));
                                findViewById(R.id.lly_percent).setVisibility(View.GONE);
                            } else
                                requestPermissionIfReady();
                        }
                    });
                }
            });
        }
        // Queued rather than run inline, so the installed check and the scanner start happen on a
        // later pass of the message loop.
        handler.sendEmptyMessage(MSG_CHECK_INSTALLED);
    }

    /**
     * Stops the bar animation, removes any EventBus registration and cancels a running scan so its
     * work stops with this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(animator!=null){
            animator.end();
            animator.cancel();
        }
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (scanTask != null) {
            scanTask.cancel();
        }
    }

    @Override
    public void onGroupsLoaded(List<DeepCleanGroup> groups) {
        // Results that arrive while the screen is closing are dropped, leaving
        // DeepCleanCache.groups unchanged.
        if (isDestroyed() || isFinishing())
            return;
        // Stores the result in the shared static cache, then tries the permission step. If the
        // percentage animation is still running, its end tries again.
        dataReady = true;
        DeepCleanCache.groups = groups;
        requestPermissionIfReady();
    }

    /**
     * Goes ahead only when the animation and the scan are both done, groups are stored and the
     * screen is still alive. The body is posted to the UI thread because onGroupsLoaded can reach
     * this method. permissionRequested is tested and set there on that one thread, so the second
     * path to arrive does nothing.
     */
    private void requestPermissionIfReady() {
        if (dataReady && scanFinished && DeepCleanCache.groups != null
                && !isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (permissionRequested) {
                        return;
                    }
                    permissionRequested = true;
                    if (animator!=null && animator.isRunning()){
                        animator.pause();
                    }
                    // onPermissionGranted matches request code 7 to open the results screen.
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, DeepCleanScanningActivity.this, 7);
                }
            });

        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        // Only the title bar's left button is passed to the base handler; all other clicks are
        // ignored.
        switch (view.getId()){
            case R.id.top_left_id:
                super.onNoDoubleClick(view);
                break;
        }
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what){
            case MSG_CHECK_INSTALLED:
                // Checks installation by searching the full installed package list for
                // bean.packageName.
                List<PackageInfo> packageInfos=this.getPackageManager().getInstalledPackages(0);
                if(packageInfos!=null && !packageInfos.isEmpty()){
                    for(PackageInfo info:packageInfos){
                        if(bean.packageName.equals(info.packageName)){
                            installed=true;
                            break;
                        }
                    }
                }
                if(!installed){
                    handler.sendEmptyMessage(MSG_NOT_INSTALLED);
                    return;
                }

                // bean.index picks both the scanner and the analytics position. Any index other
                // than "0", "1" or "2" leaves scanTask null, so no scan starts.
                switch(bean.index){
                    case "0":
                        scanTask = new MediaJunkScanner(this);
                        AnalyticsManager.getInstance().trackPosition
                                (AnalyticsPostion.POSITION_SPECIAL_CLEAN_WHATSAPP);
                        break;
                    case "1":
                        scanTask = new LineScanner(this);
                        AnalyticsManager.getInstance().trackPosition
                                (AnalyticsPostion.POSITION_SPECIAL_CLEAN_LINE);
                        break;
                    case "2":
                        scanTask = new WeChatScanner(this);
                        AnalyticsManager.getInstance().trackPosition
                                (AnalyticsPostion.POSITION_SPECIAL_CLEAN_WECHAT);
                        break;
                }
                // Each scanner is a Runnable started on a new Thread and is given this activity,
                // which implements its GroupsCallback.
                if (scanTask != null) {
                    (new Thread(scanTask)).start();
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(String permissions, int code) {
        switch (code){
            case 7:
                //跳转到详情页面
                Intent intent=new Intent(this,DeepCleanActivity.class);
                // This key differs in case from the incoming "mainDeepCleanBean", so the receiving
                // screen must read exactly this key.
                intent.putExtra("MainDeepCLeanBean",bean);
                startActivity(intent);
                // finish removes the scanning screen, so pressing back from the results does not
                // return here.
                finish();
                break;
        }
    }

    @Override
    public void onPermissionDenied(String permissions, int code) {

    }
}
