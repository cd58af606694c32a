/*
 * Runs the antivirus screen. It initialises the virus engine, may offer a library update, and then
 * runs a scan whose on-screen percentage is paced by ScanHandler instead of being shown raw. The
 * engine's ScanListener callbacks write scaled progress into the static scanProgress. The
 * handler's msgAnimateProgress loop chases that value up to 80%, and then two timed stages of ten
 * 200 ms ticks carry the display to 100%. After the last stage either the list of infected apps is
 * shown or the success page opens. Uninstalls run one package at a time from pendingPackages, and
 * EventBus events report results, update the list and fire analytics.
 */
package com.ralrilor.app.cleanes.module.antivirus;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.DialogUtils;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.widget.SpacingItemDecoration;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.eventbus.RemoveVirusSucEvent;
import com.ralrilor.app.cleanes.model.eventbus.UnInstallEvent;
import com.ralrilor.app.cleanes.model.eventbus.UnInstallSucEvent;
import com.ralrilor.app.cleanes.module.antivirus.adapter.ScanResultAdapter;
import com.ralrilor.app.cleanes.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.cleanes.module.antivirus.listener.ScanListener;
import com.ralrilor.app.cleanes.module.antivirus.listener.UpdateListener;
import com.ralrilor.app.cleanes.module.antivirus.widget.BaseRemoveAnimRV;
import com.ralrilor.app.cleanes.module.antivirus.widget.ItemScanView;
import com.ralrilor.app.cleanes.module.antivirus.widget.RotateImageView;
import com.ralrilor.app.cleanes.module.antivirus.widget.ScanView;
import com.ralrilor.app.cleanes.module.antivirus.widget.UpdateVirusDialog;
import com.ralrilor.app.cleanes.module.main.success.CleanSucessActivity;
import com.ralrilor.app.cleanes.module.main.success.SuccessNavigator;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KillVirusActivity extends BaseLinearLayoutActivity implements ScanListener, UpdateVirusDialog.UpdateActionListener {
    private UpdateVirusDialog scanDialog;
    private ScanResultAdapter virusAdapter;
    private TextView rightActionText;
    /**
     * Queue of package names still to uninstall. The head is polled and opened at once, and each
     * later entry is polled in onResume, that is, after the user returns from the previous system
     * uninstall screen.
     */
    private LinkedList<String> pendingPackages;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them.
     * startVirusScan resets it together with progress and scanStage.
     */
    static int scanProgress = 0;

    /**
     * Limits each batch to one success analytics event: it is reset when a batch starts and set
     * after the first UnInstallSucEvent is tracked.
     */
    private boolean analyticsReported = false;

    /**
     * Static, so the init-failure analytics event is sent at most once while the class stays
     * loaded, across all instances.
     */
    private static boolean initFailReported = false;

    @BindView(R.id.iv_scan_bg1)
    RotateImageView ivScanBg1;

    @BindView(R.id.iv_scan_bg2)
    RotateImageView ivScanBg2;

    @BindView(R.id.tv_progress)
    TextView tvProgress;

    @BindView(R.id.scanview)
    ScanView scanview;

    @BindView(R.id.ll_root)
    ViewFlipper viewFlipper;

    @BindView(R.id.tv_virus_count)
    TextView tvVirusCount;

    @BindView(R.id.recyclerview)
    BaseRemoveAnimRV recyclerview;

    @BindView(R.id.btn_handle)
    Button btnHandle;

    /**
     * Row of the scan view for the current stage. It is set in msgStartScan and advanced in
     * msgNextStage, so it is null until the first msgStartScan is handled.
     */
    private ItemScanView currentScanItem;

    /**
     * progress is the percentage on screen, kept within 0 to 100 by updateProgress; scanStage is
     * the index of the current stage row, from 0 to stageCount - 1.
     */
    private int progress = 0;
    private int scanStage = 0;

    /**
     * Ticks counted in the current timed stage; msgNextStage resets it, and the stage ends on the
     * tenth tick.
     */
    private int stageTicks = 0;

    private Dialog failDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * its messages run on the main thread and can touch views.
     */
    private KillVirusActivity.ScanHandler scanHandler = new KillVirusActivity.ScanHandler();
    private final int msgProgressTick = 100;
    private final int msgNextStage = 101;
    private final int msgShowList = 102;
    private final int msgAnimateProgress = 103;
    private final int msgStartScan = 104;
    private final int msgRestart = 105;

    /**
     * Share of the bar that follows live engine progress; stages 1 and 2 supply the remaining 20%
     * through ticks.
     */
    private final float progressScale = 0.80f;
    private final int stageCount = 3;

    private final long initialDelay = 10;
    private final long tickInterval = 200;

    // 动画延时时间
    private long animDelay = 300;

    /**
     * Evaluates to 80. This is the point where the chase loop stops following the engine and the
     * timed stages take over. onScanFinished writes the same expression into scanProgress, so the
     * equality test in msgAnimateProgress can match.
     */
    private int targetProgress = (int) (100 * progressScale);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutDefault(R.layout.activity_killvirus);
        setRootBackground(R.color.clean_blue);
        setLeftIconRes(R.drawable.title_back_selector);
        setTitleText(getString(R.string.commonfun_item_killvirus));
        setRightText(getString(R.string.provide_support));

        // The title bar's right-hand text is restyled as a small white label with an icon on its
        // left. setCompoundDrawables needs explicit bounds, which is why setBounds comes first.
        rightActionText = getRightText();
        Drawable rightActionDrawable = getResources().getDrawable(R.drawable.icon_avtest);
        rightActionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        rightActionDrawable.setBounds(0, 0, ScreenUtils.dpToPx(this, 19.85f), ScreenUtils.dpToPx(this, 18.65f));
        rightActionText.setTextColor(0xffffffff);
        rightActionText.setCompoundDrawablePadding(ScreenUtils.dpToPx(this, 5));
        rightActionText.setCompoundDrawables(rightActionDrawable, null, null, null);

        // Binding must happen before the engine branch below, because startVirusScan and the
        // dialogs use the bound views.
        ButterKnife.bind(this);

        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 有新版本时提示更新,否则直接开始扫描
        if (VirusEngine.getInstance().isInitialized()) {
            if (VirusEngine.getInstance().hasNewVersion()) {
                showUpdateDialog();
            } else {
                startVirusScan();
                VirusEngine.getInstance().checkUpdate();
            }
        } else {
            // If init fails, a dialog is shown whose buttons both close the screen, and no scan is
            // started.
            if (VirusEngine.getInstance().init()) {
                if (VirusEngine.getInstance().hasNewVersion()) {
                    showUpdateDialog();
                } else {
                    startVirusScan();
                    VirusEngine.getInstance().checkUpdate();
                }
            } else {
                showInitFailDialog();
            }
        }

        // These animations are used when msgShowList flips from the scan view to the result list.
        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.battery_scan_in);
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.battery_scan_out);
        viewFlipper.setInAnimation(inAnim);
        viewFlipper.setOutAnimation(outAnim);

        btnHandle.setOnClickListener(this);
    }

    /**
     * Both buttons end with finish(); the feedback button sends a feedback email first.
     */
    private void showInitFailDialog() {
        failDialog = DialogUtils.createUsageAccessDialog(this, getString(R.string.get_data_fail),
                R.drawable.icon_init_fail,
                getString(R.string.virus_init_fail_desc),
                getString(R.string.imm_feedback),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceUtils.sendFeedbackEmail();
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        if (!initFailReported) {
            Bundle bundle = new Bundle(1);
            StringBuilder sb = new StringBuilder();
            // Device label made of four Build fields joined by underscores.
            sb.append(Build.MANUFACTURER).append("_").append(Build.BRAND).append("_").append(Build.MODEL).append("_").append(Build.VERSION.RELEASE);
            bundle.putString("phoneBrand", sb.toString());
            AnalyticsManager.getInstance().trackBundleEvent("virus_init_fail", bundle);
            initFailReported = true;
        }
    }

    /**
     * Clamps the value to 0 to 100, stores it as the on-screen progress and renders it like "42%"
     * with the digits 3.7 times larger. The span ends at length - 1, so the percent sign keeps its
     * normal size.
     */
    private void updateProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }

        this.progress = progress;
        SpannableStringBuilder builder = new SpannableStringBuilder(progress + "%");
        builder.setSpan(new RelativeSizeSpan(3.7f), 0, builder.length() - 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvProgress.setText(builder);
    }

    /**
     * Resets the display, the stage and the shared scan progress to zero before the handler loop
     * and the engine scan start. The handler message is queued, so its first step runs only after
     * the current callback returns.
     */
    private void startVirusScan() {
        ivScanBg1.setDuration(2000).startRotation();
        ivScanBg2.setDuration(1000).setReverse(true).startRotation();

        updateProgress(0);
        scanStage = 0;
        setScanProgress(0);

        if (scanHandler != null) {
            scanHandler.sendEmptyMessage(msgStartScan);
        }

        // The engine reports back through this activity's ScanListener methods.
        VirusEngine.getInstance().scanAll(this);
    }

    private void showUpdateDialog() {
        // The dialog is built once and reused; it is shown only while the activity is alive and
        // the dialog is not already showing.
        if (scanDialog == null) {
            scanDialog = new UpdateVirusDialog(this);
            scanDialog.setListener(this);
        }

        if (scanDialog != null && isActivityAlive() && !scanDialog.isShowing()) {
            scanDialog.show();
        }
    }

    /**
     * Declining the update still scans with the current library; unlike the no-update path in
     * onCreate, checkUpdate is not called here.
     */
    @Override
    public void onCancel() {
        if (scanDialog != null && scanDialog.isShowing() && isActivityAlive()) {
            scanDialog.dismiss();
        }
        //暂时不选择,直接杀毒
        startVirusScan();
    }

    /**
     * Puts the dialog into its updating state and streams download progress into it. On success
     * the stored update flags are cleared and a rescan starts one second later through msgRestart.
     * On error a toast is shown and the scan starts with the old library.
     */
    @Override
    public void onUpdate() {

        if (scanDialog != null) {
            scanDialog.showUpdating();
        }

        VirusEngine.getInstance().updateVirusLib(new UpdateListener() {
            @Override
            public void onUpdateStart(long size) {
            }

            @Override
            public void onUpdateProgress(int precent, long speed) {
                if (scanDialog != null) {
                    scanDialog.setProgress(precent, speed);
                }
            }

            @Override
            public void onUpdateEnd() {
                //更新成功后,清除更新信息
                SharedPrefsUtils.openDefault()
                        .putBoolean("key_virus_has_newversion", false)
                        .putLong("key_virus_updatesize", 0L)
                        .apply();

                if (scanDialog != null) {
                    scanDialog.showFinished();
                }

                if (scanHandler != null) {
                    scanHandler.sendEmptyMessageDelayed(msgRestart, 1000);
                }
            }

            @Override
            public void onUpdateError() {
                Toast.makeText(KillVirusActivity.this, getString(R.string.conn_net_fail), Toast.LENGTH_SHORT).show();

                if (scanDialog != null && scanDialog.isShowing() && isActivityAlive()) {
                    scanDialog.dismiss();
                }
                startVirusScan();
            }
        });
    }

    @Override
    public void onOk() {
    }

    @Override
    public void onScanStart() {

    }

    public void onScanCancelled() {

    }

    /**
     * Callbacks with an empty package name are ignored. Otherwise totalOfScaned is stored scaled
     * by 0.8, so 50 becomes 40, and msgAnimateProgress uses that value as its pace target.
     */
    @Override
    public void onScanProgress(String packageName, int totalOfScaned, int totalOfAll, int virusTotal) {
        // 扫描进度最多占80%
        if (!TextUtils.isEmpty(packageName)) {
            setScanProgress((int) (totalOfScaned * progressScale));
        }
    }

    /**
     * Writes exactly targetProgress (80), which switches msgAnimateProgress into its finishing
     * branch.
     */
    @Override
    public void onScanFinished() {
        setScanProgress((int) (100 * progressScale));
    }

    /**
     * Called from the last timed stage. If apps are infected, it fills the list and flips to it 50
     * ms later. If none are, it opens the success page, or, while the activity is paused, sets
     * finishPending so that onResume opens the page.
     */
    private void showScanResult() {
        ivScanBg1.stopRotation();
        ivScanBg2.stopRotation();
        rightActionText.setVisibility(View.GONE);
        // 扫描结束 未杀毒前
        int virusCnt = VirusEngine.getInstance().getVirusCount();
        if (virusCnt > 0) {
            //如果扫描出病毒,显示结果,不结束界面
            tvVirusCount.setText(String.valueOf(virusCnt));

            recyclerview.setLayoutManager(new LinearLayoutManager(this));
            recyclerview.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dpToPx(this, 5), true));
            // Add and change animations are switched off so rows appear without animation; the
            // cast below requires the animator to be a SimpleItemAnimator.
            RecyclerView.ItemAnimator animator = recyclerview.getItemAnimator();
            if (animator != null) {
                animator.setAddDuration(0);
                animator.setChangeDuration(0);
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
            virusAdapter = new ScanResultAdapter(this, VirusEngine.getInstance().getResults(), recyclerview);
            recyclerview.setAdapter(virusAdapter);
            if (scanHandler != null) {
                scanHandler.sendEmptyMessageDelayed(msgShowList, 50);
            }
        } else {
            if (isActivityAlive()) {
                if (!paused) {
                    openSuccessPage();
                } else {
                    finishPending = true;
                }
            }
        }
    }

    /**
     * Set in onPause and cleared at the end of onResume; it lets showScanResult put off navigation
     * while the screen is not in front.
     */
    boolean paused = false;

    /**
     * Set when a scan finds no virus while the activity is paused; onResume then opens the success
     * page after 200 ms.
     */
    boolean finishPending = false;

    /**
     * finish() runs first and cancels every pending handler message, so no tick can update the
     * screen afterwards. The success page is then started with mode 1 and type 10.
     */
    private void openSuccessPage() {
        finishPending = false;
        updateProgress(100);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", 1);
        intent.putExtra("type", 10);
        SuccessNavigator.startSuccessActivity(KillVirusActivity.this, intent, false);
    }

    /**
     * Turns the background and the progress text red once any stage finds a nonzero count.
     */
    private void showDangerStyle() {
        setRootBackground(R.color.clean_red);
        tvProgress.setTextColor(getResources().getColor(R.color.clean_red));
    }

    /**
     * Clearing every queued message stops the scan loop from touching views after finishing, and
     * the dialogs are dismissed while the window still exists.
     */
    @Override
    public void finish() {
        if (scanHandler != null) {
            scanHandler.removeCallbacksAndMessages(null);
        }

        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }

        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
        super.finish();
    }

    /**
     * The handle button starts a batch uninstall of the checked apps: the first is launched now
     * and the rest one per onResume. cleanSource 4 sends the success event to the default branch
     * in onUnInstallSucEvent.
     */
    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.btn_handle:
                if (virusAdapter != null) {
                    LinkedList<String> packageNames = virusAdapter.getCheckedPackages();
                    if (packageNames == null || packageNames.isEmpty()) {
                        Toast.makeText(this, getString(R.string.select_none_app), Toast.LENGTH_SHORT).show();
                    } else {
                        pendingPackages = packageNames;
                        uninstallPackage(pendingPackages.poll());

                        analyticsReported = false;
                        cleanSource = 4;
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_ONEKEY_CLEAN);
                    }
                }
                break;
            default:
                super.onNoDoubleClick(view);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //回来检查
        if (pendingPackages != null && !pendingPackages.isEmpty()) {
            // Returning from the system uninstall screen resumes this activity, which then
            // launches the next queued package.
            uninstallPackage(pendingPackages.poll());
        }

        // Success page deferred by showScanResult, posted on a view with a 200 ms delay.
        if (finishPending) {
            ivScanBg1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openSuccessPage();
                }
            }, 200);
        }

        // Cleared last, after the pending-work checks above.
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Origin of the current uninstall batch: 0 to 3 come from UnInstallEvent, 4 from the handle
     * button, and -1 means none yet. It selects the success analytics event.
     */
    private int cleanSource = -1;

    /**
     * Ignored while a batch is still queued. Otherwise the event's own list becomes the queue, so
     * polling removes entries from it, and a non-negative source is stored and tracked. Sources
     * above 3 set cleanSource but track no start event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallEvent(UnInstallEvent event) {
        if (pendingPackages == null || pendingPackages.isEmpty()) {
            if (event != null) {

                analyticsReported = false;

                LinkedList<String> pkgList = event.getPkgList();
                if (pkgList != null && !pkgList.isEmpty()) {
                    pendingPackages = pkgList;
                    uninstallPackage(pendingPackages.poll());
                }

                int virusSource = event.getVirusSource();
                if (virusSource >= 0) {

                    cleanSource = virusSource;

                    switch (virusSource) {
                        case 0:
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLEAN_VIRUS);
                            break;
                        case 1:
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLEAN_FLAW);
                            break;
                        case 2:
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLEAN_SECRECY);
                            break;
                        case 3:
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLEAN_ADS);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Opens the system uninstall prompt for one package using ACTION_DELETE with a package: URI;
     * an exception from startActivity is caught and nothing further happens.
     */
    private void uninstallPackage(String pkgName) {
        try {
            Uri packageUri = Uri.fromParts("package", pkgName, null);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            startActivity(uninstallIntent);
        } catch (Exception e) {
        }
    }

    /**
     * The uninstalled package is dropped from the list only if the engine marks it as infected.
     * The batch's success event is tracked once and chosen by cleanSource; values other than 0 to
     * 3 are tracked as a one-key clean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallSucEvent(UnInstallSucEvent event) {
        if (event != null) {
            String pkgName = event.getPkgName();
            if (VirusEngine.getInstance().isPackageInfected(pkgName) && virusAdapter != null) {
                virusAdapter.removePackage(pkgName);
            }

            if (!analyticsReported && cleanSource > -1) {
                switch (cleanSource) {
                    case 0:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLEAN_VIRUS_SUC);
                        break;
                    case 1:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLEAN_FLAW_SUC);
                        break;
                    case 2:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLEAN_SECRECY_SUC);
                        break;
                    case 3:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLEAN_ADS_SUC);
                        break;
                    default:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_ONEKEY_CLEAN_SUC);
                        break;
                }
                analyticsReported = true;
            }
        }
    }

    /**
     * Each removal lowers the engine's virus count by one and shows the new total. When the event
     * marks the last row, the screen finishes and opens CleanSucessActivity with mode 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemovedSucEvent(RemoveVirusSucEvent event) {
        if (event != null) {
            int virusCnt = VirusEngine.getInstance().decreaseVirusCount(1);
            tvVirusCount.setText(String.valueOf(virusCnt));
            if (event.isLastItem() && isActivityAlive()) {
                finish();
                Intent intent = new Intent(KillVirusActivity.this, CleanSucessActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("mode", 0);
                intent.putExtra("type", 10);
                startActivity(intent);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_KILL_VIRUS_SUC);
            }
        }
    }

    /**
     * Instance accessors over the static scanProgress, so every instance reads and writes the same
     * value.
     */
    public int getScanProgress() {
        return scanProgress;
    }

    public void setScanProgress(int scanProgress) {
        KillVirusActivity.scanProgress = scanProgress;
    }

    /**
     * Drives the scan display as a message loop: msgStartScan, then msgAnimateProgress up to 80%,
     * then msgNextStage and msgProgressTick for stages 1 and 2. It is an inner, non-static class,
     * so it reads and writes the activity's fields directly.
     */
    class ScanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgProgressTick:
                    //进度tick
                    stageTicks++;
                    // Each stage has ten ticks of 200 ms, each adding 1%. Stage 1 goes from 80 to
                    // 90 (nine ticks plus one more on the tenth), and stage 2 goes from 91 to 99
                    // and then jumps to 100 on its tenth tick.
                    if (stageTicks < 10) {
                        sendEmptyMessageDelayed(msgProgressTick, 200);
                        progress += 1;
                        updateProgress(progress);
                    } else {
                        // Stage 2 is the last stage; it shows its count and ends the scan instead
                        // of sending msgNextStage.
                        if (scanStage == 2) {
                            updateProgress(100);
                            currentScanItem.stopRotation();
                            int count = VirusEngine.getInstance().getCountByType(scanStage);
                            if (count > 0) {
                                showDangerStyle();
                            }
                            currentScanItem.showNumber(count);
                            showScanResult();
                        } else {
                            //当前阶段结束
                            sendEmptyMessage(msgNextStage);
                            progress += 1;
                            updateProgress(progress);
                        }
                    }
                    break;
                case msgNextStage:
                    // The guard keeps scanStage within 0 to stageCount - 1. The finished stage's
                    // count is recorded before the rotation moves to the next row.
                    if (scanStage < stageCount - 1) {
                        currentScanItem.stopRotation();
                        int count = VirusEngine.getInstance().getCountByType(scanStage);
                        if (count > 0) {
                            showDangerStyle();
                        }
                        currentScanItem.showNumber(count);
                        scanStage++;
                        currentScanItem = scanview.getItem(scanStage);
                        currentScanItem.startRotation();
                        stageTicks = 0;
                        sendEmptyMessageDelayed(msgProgressTick, 200);
                    }

                    break;
                case msgShowList:
                    viewFlipper.showNext();
                    break;
                case msgAnimateProgress:

                    // Once the engine has finished (scanProgress equals 80), the display climbs 1%
                    // every 100 ms up to 80 and then starts stage 1.
                    if (getScanProgress() == targetProgress) {
                        ++progress;
                        updateProgress(progress);
                        if (progress == targetProgress) {
                            sendEmptyMessage(msgNextStage);
                        } else {
                            sendEmptyMessageDelayed(msgAnimateProgress, 100);
                        }
                    } else {

                        // While the engine is still running, the display rises by 1% per step but
                        // never passes 79. While it is behind the engine, the delay shrinks by 50
                        // ms to a floor of 50 (300, 250 … 50); once it catches up, the delay grows
                        // by 50 ms per step with no cap. For example, progress 10, scanProgress 40
                        // and delay 300 show 11 and then wait 250 ms.
                        if (progress < targetProgress - 1) {
                            ++progress;
                            if (progress < getScanProgress()) {
                                updateProgress(progress);
                                if (animDelay > 80) {//保证动画不会太快
                                    animDelay -= 50;
                                }
                                sendEmptyMessageDelayed(msgAnimateProgress, animDelay);
                            } else {
                                updateProgress(progress);
                                animDelay += 50;
                                sendEmptyMessageDelayed(msgAnimateProgress, animDelay);
                            }
                        } else {
                            // At 79 the display polls every 100 ms until the engine finishes.
                            sendEmptyMessageDelayed(msgAnimateProgress, 100);
                        }
                    }

                    break;
                // Entry point of the loop, queued by startVirusScan; it starts the stage-0 row
                // rotating.
                case msgStartScan:
                    currentScanItem = scanview.getItem(scanStage);
                    currentScanItem.startRotation();

                    sendEmptyMessage(msgAnimateProgress);
                    break;
                // Sent one second after a successful library update: it closes the dialog, rescans
                // and checks for a newer version.
                case msgRestart:
                    if (scanDialog != null && scanDialog.isShowing() && isActivityAlive()) {
                        scanDialog.dismiss();
                    }
                    startVirusScan();
                    VirusEngine.getInstance().checkUpdate();
                    break;
            }
        }
    }

}
