/*
 * Drives a junk scan followed by a clean. On creation it starts a scan through CleanFileHelper and
 * fills a shared CopyOnWriteArrayList of CleanType groups, which CleanTypeAdapter shows and
 * CleanJunkViewPresent2 animates. EventBus events delivered on the main thread report scan
 * progress, scan completion and each group's clean completion back to the activity. The clean
 * button follows a scan state kept in CleanFileHelper: it stops a scan, prunes unselected items
 * and starts the clean, or closes the page. When usage access, AdManager and the accessibility
 * service all allow it, system cache cleaning goes through a bound ICleanFileWindow service.
 * Finish events pass through a single-thread executor and then a WeakHandler, so the presenter and
 * the success page are reached one step at a time.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.ICleanFileWindow;
import com.ralrilor.app.cleanes.ICleanFileWindowCallBack;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.listener.CleanStateListener;
import com.ralrilor.app.cleanes.common.permission.AppConfig;
import com.ralrilor.app.cleanes.common.permission.PermissionCallback;
import com.ralrilor.app.cleanes.common.service.CleanFileWindowService;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.ui.permission.PermissionDialogActivity;
import com.ralrilor.app.cleanes.common.utils.AccessibilityUtil;
import com.ralrilor.app.cleanes.common.utils.AppCacheUtils;
import com.ralrilor.app.cleanes.common.utils.AppCleanService;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;
import com.ralrilor.app.cleanes.common.utils.ViewUtils;
import com.ralrilor.app.cleanes.common.utils.WeakHandler;
import com.ralrilor.app.cleanes.common.widget.FrezeeExpandList;
import com.ralrilor.app.cleanes.common.widget.ScrollLinearLayout;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.BaseJunk;
import com.ralrilor.app.cleanes.model.Cache;
import com.ralrilor.app.cleanes.model.CleanItem;
import com.ralrilor.app.cleanes.model.CleanType;
import com.ralrilor.app.cleanes.model.eventbus.CleanItemFinishedEvent;
import com.ralrilor.app.cleanes.model.eventbus.DeepCleanFinishEvent;
import com.ralrilor.app.cleanes.model.eventbus.HideShaddowViewEvent;
import com.ralrilor.app.cleanes.model.eventbus.JunkScanFinishEvent;
import com.ralrilor.app.cleanes.model.eventbus.JunklistNotifyEvent;
import com.ralrilor.app.cleanes.model.eventbus.SettingAppCleanEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements WeakHandler.MessageCallback so that messages sent to uiHandler arrive in onMessage,
 * and SelectedSizeListener so that the adapter reports the checked byte total into selectedSize.
 */
public class CleanFilesActivity extends BaseLinearLayoutActivity implements WeakHandler.MessageCallback, CleanTypeAdapter.SelectedSizeListener {
    @BindView(R.id.tv_size)
    TextView tvTotalSize;
    @BindView(R.id.tv_size_unit)
    TextView tvSizeUnit;
    @BindView(R.id.tv_scan_path)
    TextView tvScanPath;
    @BindView(R.id.tv_open_assible)
    TextView tvOpenAss;
    @BindView(R.id.lly_open_ass)
    LinearLayout llyOpenAss;
    @BindView(R.id.scroll_listview_id)
    FrezeeExpandList mExpandableListView;
    @BindView(R.id.txt_clean)
    TextView mTxtClean;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.fly_scan_path)
    FrameLayout flyScanPath;
    @BindView(R.id.freeze_view)
    ScrollLinearLayout freezeView;
    @BindView(R.id.scroll_topview_id)
    RelativeLayout mFlayoutTop;
    @BindView(R.id.middle_view)
    LinearLayout middleView;
    @BindView(R.id.fl_bottomView)
    FrameLayout flBottomView;
    @BindView(R.id.divider_open_ass)
    View dividerOpenAss;
    private static final int LEVEL_NONE = 0;
    private static final int LEVEL_LOW = 1;
    private static final int LEVEL_MEDIUM = 2;
    private static final int LEVEL_HIGH = 3;

    private CleanTypeAdapter listAdapter;
    private ViewGroup rootView;

    private CleanJunkViewPresent2 junkViewPresenter;
    /**
     * Shared with the adapter through its constructor, exposed through getCleanTypes, and copied
     * to the window service. Because the list is copy-on-write, startClean can remove groups while
     * it iterates.
     */
    private List<CleanType> cleanTypes = new CopyOnWriteArrayList<>();
    /**
     * Handles clean-finish events one task at a time. Each task ends with a one-second sleep,
     * which spaces out the per-group animations.
     */
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Carries executor results back to onMessage, and holds the delayed runnables for the
     * permission guide and the service stop.
     */
    private WeakHandler uiHandler = new WeakHandler(this);
    /**
     * Created in initCleanViews. It holds the scan state that the button, finish and onDestroy
     * read and change.
     */
    public CleanFileHelper cleanFileHelper;
    /**
     * Set only in onCreate, from the usage-stats app-op on O and later. onAttachedToWindow uses it
     * to skip the permission tip.
     */
    public boolean hasUsageAccess = false;
    /**
     * The tip dialog's onStart sets this to 1 and its onFinish resets it to 0. onCancel reads it
     * to choose between requesting usage access and marking step 1 done.
     */
    int permissionState = 0;
    /**
     * Records whether the accessibility prompt is showing. Only the animated branch of
     * initRootLayout writes it, so a transition runs only when visibility actually flips.
     */
    private boolean isOpenAssShown = false;

    /**
     * Makes sure the storage permission request and the relaunch happen once, even if the op
     * changes several times. It is volatile so a write from one callback is seen by the next,
     * whatever thread calls it.
     */
    private volatile boolean opChangeHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in finish, so the flag is true only while this page is open.
        CleanHelper.getInstance().isCleanPageOpen = true;
        EventBus.getDefault().register(this);
        rootView = (ViewGroup) View.inflate(this, R.layout.activity_clean_files, null);
        setContentWithTitle(rootView, true);
        setRootBackground(R.drawable.clean_shape_bg);
        setLeftIconRes(R.drawable.title_back_selector);
        setTitleText(getString(R.string.app_clean));
        ButterKnife.bind(this, rootView);
        // Usage-stats access is checked only on O and later. Earlier releases leave hasUsageAccess
        // false, and onAttachedToWindow does nothing for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager aom = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            int mode = aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                hasUsageAccess = true;
            }
        }
        init();
    }

    private void init(){
        initCleanViews();

    }


    /**
     * Creates the helper, then the adapter, then the presenter, because the presenter takes the
     * adapter; only then does scanning start. The list stays frozen, and the button reads
     * stop-scan, until onScanFinished changes both.
     */
    private void initCleanViews(){
        mExpandableListView.setFreeze(true);
        cleanFileHelper = new CleanFileHelper(this);
        listAdapter = new CleanTypeAdapter(this,cleanTypes,this);
        junkViewPresenter = new CleanJunkViewPresent2(this, rootView, titleBar,  listAdapter);
        cleanFileHelper.startScan();
        mTxtClean.setOnClickListener(this);
        mTxtClean.setText(getString(R.string.stop_scan));
        junkViewPresenter.startBackgroundAnimation();
        junkViewPresenter.startProgressAnimation();
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            private boolean itemClicked = false;

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                LogUtils.debug("onChildClick >>>>>>>>>>>>>>>>>>>>");
                CleanType cleanType = cleanTypes.get(groupPosition);

                // Only group type 4 opens the whitelist dialog for the tapped child. Returning
                // false leaves the list's default child-click handling in place.
                if (cleanType != null && cleanType.type == 4) {
                    CleanItem cleanItem = cleanType.cleanItems.get(childPosition);
                    ViewUtils.showWhiteListDialog(CleanFilesActivity.this, cleanItem.name, cleanItem.icon, new CleanStateListener() {
                        @Override
                        public void onStart() {
                            itemClicked = true;
                        }

                        @Override
                        public void onFinish() {
                            itemClicked = false;
                        }

                        @Override
                        public void onCancel() {
                            if (itemClicked) {
                                LogUtils.debug("fdfhdfdfdh ahaha");
                            }
                        }
                    });
                }

                return false;
            }
        });
    }




    /**
     * Does nothing until both the adapter and the presenter exist, that is, before initCleanViews
     * has run.
     */
    public void refreshList() {
        if (listAdapter != null && junkViewPresenter != null) {
            junkViewPresenter.refreshList();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // On O and later, either lays out the accessibility prompt at once or asks for usage
        // access first. A cancel with permissionState 0 skips the usage step through
        // markStepDone(1); a cancel with permissionState 1 opens the usage-access settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasUsageAccess) {
                initRootLayout(false);
            } else {
                ViewUtils.showTipDialog(this, 1, new CleanStateListener() {
                    @Override
                    public void onStart() {
                        permissionState = 1;
                    }

                    @Override
                    public void onFinish() {
                        permissionState = 0;
                    }

                    @Override
                    public void onCancel() {
                        if (permissionState == 0) {
                            cleanFileHelper.markStepDone(1);
                        } else {
                            requestUsageAccess();
                        }
                    }
                });
            }
        }
    }




    /**
     * Shows the accessibility prompt only when AdManager is enabled, usage access exists and the
     * accessibility service is off. Usage access is assumed on API 23 to 25, checked on 26 and
     * later, and never present on 22 and below. With animate true and a changed visibility it runs
     * a transition; otherwise it only sets visibility.
     */
    private void initRootLayout(boolean animate) {
        tvOpenAss.setOnClickListener(this);
        boolean isShow = false;

        if (AppConfig.AdManager.getInstance().isEnabled() && (isLegacyUsageAccess() || checkUsageAccess()) && !AccessibilityUtil.isAccessibilityServiceEnabled(getApplicationContext())) {
            isShow = true; //无障碍没开启
            tvOpenAss.setOnClickListener(this);
        }

        LogUtils.debug("currentShow = " + isOpenAssShown + "isShow = " + isShow + " anim = " + animate);
        if (animate && isOpenAssShown != isShow) {
            // Showing: over 350 ms the top block slides up from the prompt's height to 0 while
            // both size texts shrink and the prompt fades in. At value 1 the scale is 1 -
            // 0.29411766 = 0.7058824, and tvTotalSize has moved down by 0.1764706 times its
            // height.
            if (isShow) {
                llyOpenAss.setAlpha(0);
                llyOpenAss.setVisibility(View.VISIBLE);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
                // Pivots are set before scaling. The number shrinks around its centre and the unit
                // around its left edge, so the unit stays beside the number.
                tvTotalSize.setPivotX(tvTotalSize.getWidth() / 2);
                tvTotalSize.setPivotY(tvTotalSize.getHeight() / 2);
                tvSizeUnit.setPivotX(0);
                tvSizeUnit.setPivotY(tvSizeUnit.getHeight() / 2);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();//当前时间动画执行的进度
                        mFlayoutTop.setTranslationY(llyOpenAss.getHeight() * (1 - value));
                        tvTotalSize.setScaleX(1 - 0.29411766f * value);
                        tvTotalSize.setScaleY(1 - 0.29411766f * value);

                        tvSizeUnit.setScaleX(1 - 0.29411766f * value);
                        tvSizeUnit.setScaleY(1 - 0.29411766f * value);
                        tvTotalSize.setTranslationY(0.1764706f * tvTotalSize.getHeight() * (value));
                        llyOpenAss.setAlpha(value);
                    }
                });
                valueAnimator.setDuration(350);
                valueAnimator.start();
            } else {
                // Hiding: the prompt first slides left by its full width in 300 ms, then the top
                // block moves down by the prompt's height in 400 ms. The listener raises the scale
                // from 0.7058824 at fraction 0 to 1.0 at fraction 1 and fades the prompt out.
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator trans = ObjectAnimator.ofFloat(llyOpenAss, "translationX", 0, -llyOpenAss.getWidth());
                ObjectAnimator move = ObjectAnimator.ofFloat(mFlayoutTop, "translationY", 0, llyOpenAss.getHeight());
                set.play(trans).before(move);
                trans.setDuration(300);
                move.setDuration(400);
                move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = animation.getAnimatedFraction();//当前时间动画执行的进度
                        mFlayoutTop.setTranslationY(llyOpenAss.getHeight() * (value));
                        tvTotalSize.setScaleX(0.29411766f * value + 0.7058824f);
                        tvTotalSize.setScaleY(0.29411766f * value + 0.7058824f);

                        tvSizeUnit.setScaleX(0.29411766f * value + 0.7058824f);
                        tvSizeUnit.setScaleY(0.29411766f * value + 0.7058824f);
                        tvTotalSize.setTranslationY(0.1764706f * tvTotalSize.getHeight() * (1 - value));
                        llyOpenAss.setAlpha(1 - value);

                    }
                });
                set.start();
            }
            // Recorded only here, so a non-animated call does not change what the next animated
            // call compares against.
            isOpenAssShown = isShow;
        } else {
            // If the prompt was never animated in, its alpha is forced to 0, so this branch only
            // reserves the prompt's space.
            if (!isOpenAssShown) {
                llyOpenAss.setAlpha(0);
            }
            llyOpenAss.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Reacts to the openscan extra that opChangedListener sets after storage permission is
     * granted. It rechecks the layout and scans storage stats off the main thread.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("openscan", false)) {
            initRootLayout(false);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    cleanFileHelper.scanStorageStats();
                }
            });
        }
    }

    /**
     * Created on demand by requestUsageAccess or onActivityResult. When it is non-null, onDestroy
     * also stops watching the op.
     */
    AppOpsManager appOpsManager;

    /**
     * Fires when the usage-stats app-op changes. The first time the op is allowed while the
     * activity is not finishing, it stops watching, asks for WRITE_EXTERNAL_STORAGE and, on grant,
     * starts this activity with openscan=true; a denial does nothing.
     */
    AppOpsManager.OnOpChangedListener opChangedListener = new AppOpsManager.OnOpChangedListener() {
        @Override
        public void onOpChanged(String op, String packageName) {
            if (appOpsManager != null) {
                if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                        getApplicationContext().getPackageName()) == AppOpsManager.MODE_ALLOWED && !opChangeHandled && !isFinishing()) {
                    opChangeHandled = true;
                    appOpsManager.stopWatchingMode(this);
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                        @Override
                        public void onPermissionGranted(String permission, int requestCode) {
                            Intent intent = new Intent(CleanFilesActivity.this, CleanFilesActivity.class);
                            intent.putExtra("openscan", true);
                            startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied(String permission, int requestCode) {

                        }
                    });
                }
            }
        }
    };

    /**
     * Starts watching the usage-stats op before opening its settings screen with request code 4,
     * so a grant is seen even if onActivityResult is not. After 600 ms it starts a guide activity
     * from the application context, which needs FLAG_ACTIVITY_NEW_TASK. The guide is skipped once
     * this activity is finishing or destroyed.
     */
    public void requestUsageAccess() {
        appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getApplicationContext().getPackageName(), opChangedListener);
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 4);
        uiHandler.postDelayed(new Runnable() {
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
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            // Request code 1 matches the accessibility branch of onActivityResult.
            case R.id.tv_open_assible:
                AccessibilityUtil.startAccessibilityGuide(this, 1, getString(R.string.permission_guid_tips_cache));
                break;
            case R.id.txt_clean:
                // The button's action follows the helper's scan state. While scanning, when the
                // label reads stop-scan, the click moves the state to CLEAN_STATE_CLEANING and
                // closes the page.
                switch (cleanFileHelper.getScanState()) {
                    case CLEAN_STATE_SCANNING:
                        cleanFileHelper.setScanState(CLEAN_STATE_CLEANING);
                        finish();
                        break;

                    // With nothing selected the click shows a toast and returns. Otherwise the
                    // animations restart, the list freezes and startClean prunes the list and sets
                    // FINISHED. One second later the deletion runs on the AsyncTask pool, or the
                    // success page opens if every group was removed.
                    case CLEAN_STATE_CLEANING:
                        if (selectedSize == 0) {
                            Toast.makeText(getApplicationContext(), R.string.deepclean_toast_check_none, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        junkViewPresenter.startBackgroundReverseAnimation();
                        junkViewPresenter.startProgressAnimation();
                        mExpandableListView.setFreeze(true);
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_CLEAN);
                        startClean();

                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cleanTypes.isEmpty()){
                                            cleanFileHelper.openSuccessPage();
                                        }else{
                                            cleanFileHelper.cleanSelected();
                                        }
                                    }
                                });
                            }
                        }, 1000L);
                        break;
                    case CLEAN_STATE_CANCELLED:
                        listAdapter.notifyDataSetChanged();
                        finish();
                        break;
                }
                break;
            default:
                // Any other view first stops a running window-service clean when a service is
                // bound, then goes to the base handler.
                if (cleanService != null) {
                    onHideShaddowView(new HideShaddowViewEvent());
                }
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * The analytics check must run before the state is overwritten with CLEAN_STATE_CLEANING
     * below. It passes null to onHideShaddowView, which never reads its argument, to stop any
     * clean and the window service.
     */
    @Override
    public void finish() {
        super.finish();
        if (cleanFileHelper != null && cleanFileHelper.getScanState() == CLEAN_STATE_FINISHED){
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTION_APP_CLEAN_RETURN);
        }

        cleanFileHelper.setScanState(CLEAN_STATE_CLEANING);
        onHideShaddowView(null);
        CleanHelper.getInstance().isCleanPageOpen = false;
    }


    /**
     * Stored with CleanFileHelper.setScanState and read back with getScanState. CLEAN_STATE_IDLE
     * is not referenced in this class.
     */
    public static final int CLEAN_STATE_IDLE = 0;
    public static final int CLEAN_STATE_SCANNING = 1;
    public static final int CLEAN_STATE_CLEANING = 2;
    public static final int CLEAN_STATE_FINISHED = 3;
    public static final int CLEAN_STATE_CANCELLED = 4;

    /**
     * The byte total checked in the adapter, set by onSelectedSizeChanged. Zero blocks the clean
     * button, and startClean copies the value into pendingSize.
     */
    public long selectedSize;

    /**
     * Prunes the list down to what will be cleaned, sets the counters that finish events rely on,
     * and chooses how the system cache is freed.
     */
    private void startClean() {
        cleanFileHelper.setScanState(CLEAN_STATE_FINISHED);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            mExpandableListView.collapseGroup(i);
        }
        int allSystemCleaned = 0;
        int shouldClear = 1;
        // For-each over the copy-on-write list walks a snapshot, so removing the current group
        // neither breaks the loop nor skips the next one.
        for (CleanType cleanType : cleanTypes) {
            if (cleanType.checkstatus == 2) {
                cleanTypes.remove(cleanType);
                if (cleanType.totalSize == 0) {
                    allSystemCleaned += 1;
                }
                listAdapter.notifyDataSetChanged();
                continue;
            }
            if (cleanType.checkstatus == 0) {
                continue;
            }
            // shouldClear stays 1 only if every group with a non-zero checkstatus has index 5; any
            // other such group clears it.
            if (shouldClear == 1 && cleanType.index != 5) {
                shouldClear = 0;
            }

            for (CleanItem cleanItem : cleanType.cleanItems) {
                if (cleanItem.selectedCount == 0) {
                    cleanType.cleanItems.remove(cleanItem);
                    continue;
                } else if (cleanItem.getPIndex() == 0 || cleanItem.getPIndex() == 1) {
                    List<Cache> caches = (List<Cache>) cleanItem.cleanAction;
                    // Caches are filtered only when an item is partly selected. When every cache
                    // is selected, the list is left whole.
                    if (cleanItem.selectedCount != caches.size()) {
                        for (Cache cache : caches) {
                            if (cache.ignoreClean) {
                                caches.remove(cache);
                            }
                        }
                    }
                }

            }
        }
        listAdapter.notifyDataSetChanged();
        junkViewPresenter.setListHeight(mExpandableListView.getHeight());
        // The system cache item is handled on its own path. On API 22 and below storage is freed
        // directly. Later releases bind the window service only when usage access, AdManager and
        // the accessibility service all allow it and the item has a selection.
        if (cleanTypes.contains(cleanFileHelper.cacheType) && cleanFileHelper.systemCacheItem.getCleanType() == 0) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                AppCacheUtils.getInstance().freeStorage(getApplicationContext().getPackageManager());
            } else {
                if ((isLegacyUsageAccess() || checkUsageAccess()) && AppConfig.AdManager.getInstance().isEnabled() && AccessibilityUtil.isAccessibilityServiceEnabled(getApplicationContext())) {
                    if (cleanFileHelper.systemCacheItem.selectedCount > 0) {
                        bindCleanWindowService();
                    }
                }
            }
        }

        // Example: five groups, one with checkstatus 2 and totalSize 0 removed, gives
        // allSystemCleaned 1 and four remaining, so totalType is 5. lastCleanTime is then saved if
        // shouldClear is 1; on O and later a totalType of 4 is enough. cleanItemCount is the
        // number of groups still listed, and onUpdateCleanItemFinish counts up to it.
        int totalType = allSystemCleaned + cleanTypes.size();
        cleanItemCount = cleanTypes.size();
        junkViewPresenter.setDisplayedSize(selectedSize);
        if (totalType == 5 || (totalType == 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            if (shouldClear == 1) {
                SharedPrefsUtils.openDefault().putLong("lastCleanTime", System.currentTimeMillis()).apply();
            }
        }

        // The remaining byte count, from which finish events and system cache events subtract.
        pendingSize = selectedSize;
    }

    /**
     * Each scanned junk adds its size to the running total. The path line changes only when the
     * event carries a path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanningUpdateProgress(BaseJunk baseJunk) {
        junkViewPresenter.addSize(baseJunk.totalSize);
        if (!TextUtils.isEmpty(baseJunk.path)) {
            tvScanPath.setText(getResources().getString(R.string.scan_path, baseJunk.path));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListJunk(JunklistNotifyEvent notifyEvent) {
        listAdapter.notifyDataSetChanged();
    }

    long pendingSize = 0l;


    /**
     * Main-thread handler for each group that finishes cleaning. With the service bound, a type-0
     * group holding the system cache item first loses that item's size, because onSystemCacheClean
     * counts that part down separately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onUpdateCleanItemFinish(final CleanItemFinishedEvent event) {
        if (event != null && event.cleanType != null) {
            if (cleanService != null && event.cleanType.type == 0) {
                if (event.cleanType.cleanItems.contains(cleanFileHelper.systemCacheItem)) {
                    event.cleanType.selectedSize -= cleanFileHelper.systemCacheItem.selectedSize;
                }
            }
            // Tasks run in arrival order and at least one second apart because of the trailing
            // sleep. Example: three groups finishing together are handled at about 0 s, 1 s and 2
            // s. The third makes animCleanCount equal cleanItemCount and, without the service,
            // schedules the success page 1.3 s later.
            singleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    animCleanCount++;
                    pendingSize -= event.cleanType.selectedSize;
                    junkViewPresenter.updateScanPath(pendingSize, "");
                    if (cleanService != null) {
                        try {
                            cleanService.updateProgress(pendingSize, "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtils.debug("animCleanIndex = " + animCleanCount + " event.cleanType.typeName = " + event.cleanType.typeName);
                    Message uiMsg = uiHandler.obtainMessage();
                    // Type 0 with the service bound sends message 3, which starts the service's
                    // cache clearing; every other group sends message 1 carrying the group itself.
                    if (event.cleanType.type == 0 && cleanService != null) {
                        uiMsg.what = 3;
                        uiMsg.obj = pendingSize;
                    } else {
                        uiMsg.what = 1;
                        uiMsg.obj = event.cleanType;
                    }
                    uiHandler.sendMessage(uiMsg);
                    // After the last group, the service path goes on to settings-based cache
                    // cleaning; otherwise the success page is scheduled.
                    if (animCleanCount == cleanItemCount) {
                        if (cleanService != null) {
                            cleanFileHelper.openSettingsForClean();
                        } else {
                            uiHandler.sendEmptyMessageDelayed(0, 1300L);
                        }

                    }
                    SystemClock.sleep(1000L);
                }
            });
        }
    }

    /**
     * Incremented only on the executor thread and compared with cleanItemCount, which startClean
     * sets.
     */
    int animCleanCount = 0;
    int cleanItemCount = 0;


    /**
     * Deep-clean states 0 and 1 finish the page, and deepCleanDone stops a second pass. Progress
     * is reset to 0, the service clean is stopped, the cache group is applied through message 1
     * and the success page follows after 1.5 s.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeepCleanFinish(DeepCleanFinishEvent deepCleanFinishEvent) {
        switch (deepCleanFinishEvent.getCleanState()) {
            case 0:
            case 1:
                if (!deepCleanDone) {
                    deepCleanDone = true;
                    junkViewPresenter.updateScanPath(0L, "");
                    if (cleanService != null) {
                        try {
                            cleanService.updateProgress(0L, "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    onHideShaddowView(new HideShaddowViewEvent());
                    Message uiMsg = uiHandler.obtainMessage();
                    uiMsg.what = 1;
                    uiMsg.obj = cleanFileHelper.cacheType;
                    uiHandler.sendMessage(uiMsg);
                    uiHandler.sendEmptyMessageDelayed(0, 1500L);
                }
                break;
        }
    }

    boolean deepCleanDone = false;

    /**
     * Switches from scanning to selection. The accessibility prompt may animate in, the progress
     * animation pauses, the button reads clean, the totals refresh and the list is unfrozen for
     * checking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanFinished(JunkScanFinishEvent scanFinishEvent) {
        initRootLayout(true);
        junkViewPresenter.pauseProgressAnimation();
        tvTotalSize.setPivotX(tvTotalSize.getWidth() / 2);
        tvTotalSize.setPivotY(tvTotalSize.getHeight() / 2);
        mTxtClean.setText(R.string.clean);
        listAdapter.notifyDataSetChanged();
        listAdapter.refreshTotalSize();
        mExpandableListView.setFreeze(false);
    }

    /**
     * Code 1 comes from the accessibility guide; a grant, or a service that is already enabled,
     * re-lays out the prompt with animation. Code 4 comes from the usage-access settings. On a
     * non-OK result the op is read directly: if allowed, a background storage-stats scan starts;
     * otherwise step 1 is marked done, as when the tip is declined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK || AccessibilityUtil.isAccessibilityServiceEnabled(getApplicationContext())) {
                    initRootLayout(true);
                }
                break;
            case 4:
                LogUtils.debug("REQUEST_CODE_SETTING_USEAGE1111111111111");
                if (resultCode != RESULT_OK) {
                    LogUtils.debug("REQUEST_CODE_SETTING_USEAGE222222222222");
                    if (appOpsManager == null) {
                        appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    }
                    if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getApplicationContext().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                cleanFileHelper.scanStorageStats();
                            }
                        });
                    } else {
                        cleanFileHelper.markStepDone(1);
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Adapter callback whenever the checked total changes. At 0 bytes the button reads done, and
     * onNoDoubleClick then shows a toast instead of cleaning.
     */
    @Override
    public void onSelectedSizeChanged(long size) {
        selectedSize = size;
        tvScanPath.setText(getResources().getString(R.string.selected_size, CleanHelper.getInstance().formatSize(selectedSize)));
        if (size == 0) {
            mTxtClean.setText(R.string.done);
        } else {
            mTxtClean.setText(R.string.clean);
        }
    }

    /**
     * Stops a running scan by moving the state to CLEAN_STATE_CLEANING, stops the op watcher and
     * the animations, and clears the helper's item map. Shutting down the executor refuses new
     * finish tasks but still runs queued ones. Errors while unbinding are ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cleanFileHelper.getScanState() == CLEAN_STATE_SCANNING) {
            cleanFileHelper.setScanState(CLEAN_STATE_CLEANING);
        }
        if (appOpsManager != null) {
            appOpsManager.stopWatchingMode(opChangedListener);
        }
        junkViewPresenter.stopAnimations();
        cleanFileHelper.clearItemMap();
        singleExecutor.shutdown();
        if (serviceBound) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }
    }


    /**
     * True on API 23 to 25, where callers treat usage access as available without checking it.
     */
    public boolean isLegacyUsageAccess() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Reads the usage-stats app-op on O and later. Earlier releases always return false, so
     * callers combine this with isLegacyUsageAccess.
     */
    public boolean checkUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager aom = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            int mode = aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return false;
    }

    /**
     * Stops AppCleanService cleaning and the progress animation at once, and the window service
     * 1.5 s later. The event is never read, so null is accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onHideShaddowView(HideShaddowViewEvent event) {
        AppCleanService.stopCleaning();
        junkViewPresenter.pauseProgressAnimation();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopCleanService();
            }
        }, 1500L);
    }

    /**
     * Subtracts each app's cleaned system cache from pendingSize, clamped at 0; for example, 300
     * bytes left minus 500 reported gives 0. The service then shows the new total with the app
     * name and start is called again. Events with a size of 0 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemCacheClean(SettingAppCleanEvent event) {
        if (event != null && event.getCleanSize() != 0) {
            pendingSize -= event.getCleanSize();
            if (pendingSize < 0) {
                pendingSize = 0;
            }
            junkViewPresenter.updateScanPath(pendingSize, "");
            try {
                cleanService.updateProgress(pendingSize, event.getAppName());
                cleanService.start();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors from the remote stop are swallowed, and nothing happens when no service is bound.
     */
    private void stopCleanService() {
        try {
            if (cleanService != null) {
                cleanService.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches uiHandler codes: 0 opens the success page, 1 applies a finished CleanType and
     * forwards it to the service, 2 opens settings for cleaning, and 3 animates the size and
     * starts the service.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                cleanFileHelper.openSuccessPage();
                break;
            case 1:
                CleanType cleanType = (CleanType) msg.obj;
                junkViewPresenter.applyCleanType(cleanType);
                if (cleanService != null) {
                    try {
                        cleanService.setCleanType(cleanType);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                cleanFileHelper.openSettingsForClean();
                break;
            case 3:
                junkViewPresenter.animateSize();
                if (cleanService != null) {
                    try {
                        cleanService.start();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. Several clean steps
     * check it to choose between the service path and the in-activity path.
     */
    ICleanFileWindow cleanService = null;

    boolean cleanFlag = false;
    boolean serviceBound = false;


    /**
     * Called from startClean. The connection below hands the pruned list to the service once it
     * connects.
     */
    public void bindCleanWindowService() {
        bindService(new Intent(this, CleanFileWindowService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Registers cleanCallback before sending a plain-list copy of cleanTypes, the list height and
     * the selected size, so the callback is in place before the files arrive. RemoteException is
     * ignored.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            ICleanFileWindow cleanFileWindow = ICleanFileWindow.ICleanFileWindowStub.asInterface(service);
            try {
                cleanService = cleanFileWindow;
                List list = new ArrayList();
                list.addAll(cleanTypes);
                cleanService.registerCallBack(cleanCallback);
                cleanService.addCleanFiles(list, mExpandableListView.getHeight(), selectedSize);
            } catch (RemoteException e) {
            }
        }

        // Losing the service clears the static cleanCaches and stops AppCleanService cleaning.
        // With cleanService null again, later finish events take the non-service path.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            cleanService = null;
            CleanFileHelper.cleanCaches.clear();
            AppCleanService.stopCleaning();
        }
    };


    /**
     * When the service calls onStart, pending caches are cleared and AppCleanService cleaning
     * stops. onFinish does nothing.
     */
    ICleanFileWindowCallBack cleanCallback = new ICleanFileWindowCallBack.ICleanFileWindowCallBackStub() {

        @Override
        public void onStart() throws RemoteException {
            CleanFileHelper.cleanCaches.clear();
            AppCleanService.stopCleaning();
            LogUtils.debug("onCancelClean >>>>");
        }

        @Override
        public void onFinish() throws RemoteException {

        }
    };



    /**
     * Returns the live list, not a copy, so callers see and change the same groups as the adapter.
     */
    public List<CleanType> getCleanTypes(){
        return cleanTypes;
    }

}
