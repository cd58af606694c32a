/*
 * Shows the success screen after a cleaning or check action. It builds the text, icon and optional
 * header cards from the launching intent's "mode", "type", "selectedSize", "isScroll" and
 * "cacheSize" extras, and hands them to a SuccessViewPresent, whose init() draws the screen.
 * Tapping a card either asks for storage permission before opening DeepCleanActivity, or starts a
 * cache-clean flow. That flow lays a full-screen shadow view over everything through the
 * WindowManager and launches SettingHelperActivity for a result. The overlay is removed on
 * HideShaddowViewEvent, on destroy and before any relaunch of this screen. Back navigation stays
 * blocked until a WeakHandler message arrives 1100 ms after creation.
 */
package com.ralrilor.app.cleanes.module.main.success;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.permission.PermissionCallback;
import com.ralrilor.app.cleanes.common.permission.deepclean.DeepCleanScanner;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.AccessibilityUtil;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.utils.WeakHandler;
import com.ralrilor.app.cleanes.common.widget.FitSystemWindowsLinearLayout;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.SuccessInfoBean;
import com.ralrilor.app.cleanes.model.eventbus.DeepCleanFinishEvent;
import com.ralrilor.app.cleanes.model.eventbus.DeleteFileEvent;
import com.ralrilor.app.cleanes.model.eventbus.HideShaddowViewEvent;
import com.ralrilor.app.cleanes.module.battery.FriendlyReminderActivity;
import com.ralrilor.app.cleanes.module.cleanapp.CleanJunkViewPresent;
import com.ralrilor.app.cleanes.module.cleanapp.SettingHelperActivity;
import com.ralrilor.app.cleanes.module.cleanapp.memory.MemoryDeepCleanActivity;
import com.ralrilor.app.cleanes.module.cleanapp.memory.MemoryManager;
import com.ralrilor.app.cleanes.module.main.commonfun.DeepCleanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanSucessActivity extends BaseLinearLayoutActivity implements PermissionCallback,
        WeakHandler.MessageCallback {
    /**
     * Overlay built by initRootLayout and added to windowManager in showShadowView;
     * onHideShaddowView removes it again.
     */
    private LinearLayout shadowView;
    /**
     * Request code passed to AccessibilityUtil.startAccessibilityGuide; onActivityResult handles
     * its result under case 1.
     */
    private static final int REQUEST_SHADOW_PERMISSION = 1;

    /**
     * Values of the "mode" extra: MODE_CLEAN shows what was just cleaned, while any other value,
     * MODE_RESULT included, takes the result branch in setupResultView, which shows fixed messages
     * only.
     */
    public static final int MODE_CLEAN = 0;
    public static final int MODE_RESULT = 1;

    /**
     * Already formatted size text from the "selectedSize" extra; it goes into successInfo as given
     * and is null when the extra is absent.
     */
    private String selectedSize;
    private int mode = MODE_CLEAN;
    /**
     * From the "isScroll" extra. In the memory case it is narrowed to false when MemoryManager
     * holds no entries. It decides whether header cards show, and whether a granted accessibility
     * result goes on to the settings clean.
     */
    boolean isScroll = false;
    /**
     * Read from the "cacheSize" extra and formatted with CleanHelper for the cache card, the
     * overlay's displayed size and the size handed to a relaunched screen; stays 0 in branches
     * that never read the extra.
     */
    private long cacheSize = 0;
    /**
     * From the "type" extra, default 0; chooses the branch in setupResultView and, in
     * onNoDoubleClick, whether the system cache card opens MemoryDeepCleanActivity.
     */
    int resultType = 0;
    /**
     * Assigned by every branch of setupResultView; released in finish, reloaded in onRestart.
     */
    SuccessViewPresent viewPresenter;
    private SuccessInfoBean successInfo;
    public static final int TYPE_MEMORY = 4;
    /**
     * Fetched from the application context on the first showShadowView call; while it is still
     * null, onHideShaddowView does nothing.
     */
    public WindowManager windowManager;
    public static final int TYPE_COMPRESS = 3;

    /**
     * Set only by onMessage; until then onBackPressed swallows the back key.
     */
    private boolean canBack = false;
    private WeakHandler delayHandler;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // selectedSize and mode are read from the intent before setupResultView because it reads
        // them from fields; its own setTitleText calls replace the scan_success title set here.
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate >>>>>>>");
        setContentWithTitle(null, true);
        setRootBackground(R.drawable.succuess_gradient);
        setLeftButtonVisible(false);
        setLeftIconRes(R.drawable.title_back_selector);
        setTitleText(getResources().getString(R.string.scan_success));
        setRightTextColor(Color.WHITE);
        selectedSize = getIntent().getStringExtra("selectedSize");
        mode = getIntent().getIntExtra("mode", MODE_CLEAN);
        successInfo = new SuccessInfoBean();
        setupResultView();
        // Posted before this instance registers, so it does not receive its own event; other
        // registered subscribers, such as an earlier instance of this screen, do.
        EventBus.getDefault().post(new HideShaddowViewEvent());
        // RESULT_OK is set up front, so a caller that started this screen for result gets OK
        // however the screen is left.
        setResult(Activity.RESULT_OK);
        EventBus.getDefault().register(this);
        // The global ApiConfig.resultClicked flag is read once, at creation, to pick which
        // position is reported.
        if(ApiConfig.resultClicked) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_RESULT_CLICK);
        }
        else {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_RESLUT_CLOSE);
        }
        // The handler calls back onMessage on this activity; the message's what value of 0 is
        // never inspected there.
        delayHandler = new WeakHandler(this);
        // back navigation is enabled once this message arrives
        delayHandler.sendEmptyMessageDelayed(0, 1100);
    }

    @Override
    protected void onResume() {
        // Analytics are initialized and the screen tracked on every resume, not just the first,
        // under the same name onPause sets as a property.
        super.onResume();
        AnalyticsManager.getInstance().initialize(this, "clean_result_show");
        AnalyticsManager.getInstance().trackScreen(this, "clean_result_show");
    }


    /**
     * Guards onForceDeepCleanFinish so that repeated DeepCleanFinishEvent posts relaunch this
     * screen at most once per instance.
     */
    boolean deepCleanFinished = false;
    /**
     * Every branch must leave viewPresenter non-null, because init() is called on it
     * unconditionally at the end. The MODE_CLEAN cases each build their own presenter. Result mode
     * builds one after its switch.
     */
    private void setupResultView() {
        // Read here, not in onCreate; both fields are read again later by the click and result
        // handlers.
        resultType = getIntent().getIntExtra("type", 0);
        isScroll = getIntent().getBooleanExtra("isScroll", false);
        if (mode == MODE_CLEAN) {
            switch (resultType) {
                case TYPE_COMPRESS:
                    setTitleText(getResources().getString(R.string.compressed_success));
                    successInfo.desText = getResources().getString(R.string.clean_total);
                    successInfo.sizeText = selectedSize;
                    successInfo.adText = getString(R.string.clean_total_size, selectedSize);
                    successInfo.successResId = R.drawable.clean_succeess_logo;
                    // This type gets no header card.
                    viewPresenter = new SuccessViewPresent(this, rootLayout, successInfo, new SuccessViewPresent.ResultCallback() {
                        @Override
                        public View createHeaderView() {
                            return null;
                        }

                        @Override
                        public void onAnimationDone() {

                        }});
                    // This, case 8 and the default branch post the same DeleteFileEvent(5, 0)
                    // after building the presenter; the memory, 9 and 10 branches post nothing.
                    EventBus.getDefault().post(new DeleteFileEvent(5, 0));
                    break;
                case TYPE_MEMORY:
                    // The card shows only if the caller asked for it and MemoryManager has
                    // entries; with isScroll true and an empty list it becomes false, so
                    // isShowCard is false too.
                    isScroll = isScroll && MemoryManager.getInstance().getMemoryList().size() > 0;
                    successInfo.isShowCard = isScroll;
                    successInfo.successResId = R.drawable.clean_momory_logo;
                    setTitleText(getString(R.string.memory_speed_up));
                    // With no size text, adText, sizeText and desText keep whatever
                    // SuccessInfoBean starts with.
                    if (!TextUtils.isEmpty(selectedSize)) {
                        // On Android O and later the size is wrapped in the memory_clean_num_up
                        // format, for both the ad and size text; earlier versions show the raw
                        // size.
                        if(DeviceUtils.isAndroidO()) {
                            successInfo.adText = getString(R.string.clean_total_size,
                                    getString(R.string.memory_clean_num_up, selectedSize));
                            successInfo.sizeText = getString(R.string.memory_clean_num_up, selectedSize);
                            successInfo.desText = getString(R.string.clean_total);
                        } else {
                            successInfo.adText = getString(R.string.clean_total_size, selectedSize);
                            successInfo.sizeText = selectedSize;
                            successInfo.desText = getString(R.string.clean_total);
                        }

                    }
                    viewPresenter = new SuccessViewPresent(this, rootLayout, successInfo, new SuccessViewPresent.ResultCallback() {
                        @Override
                        public View createHeaderView() {
                            // Inflated fresh on each createHeaderView call; the cache value is
                            // hidden and the deep list row of app icons is shown instead.
                            ViewGroup contentView = (ViewGroup) View.inflate(CleanSucessActivity.this, R.layout.card_memory, null);
                            View viewCacheValue = contentView.findViewById(R.id.tv_cache_value);
                            LinearLayout llyDeepList = (LinearLayout) contentView.findViewById(R.id.lly_deep_list);
                            viewCacheValue.setVisibility(View.GONE);

                            TextView tvJunkSize = (TextView) contentView.findViewById(R.id.tv_junk_tag);
                            TextView tvtoast = (TextView) contentView.findViewById(R.id.tv_permisstion_toast);

                            TextView tvClean = (TextView) contentView.findViewById(R.id.tv_clean);

                            llyDeepList.setVisibility(View.VISIBLE);

                            tvtoast.setText(getString(R.string.deep_clean_des));
                            tvJunkSize.setText(getString(R.string.deep_speed));
                            tvClean.setText(getString(R.string.clean_memory));
                            // Shows at most six app icons: with 10 entries maxLen is 6, with 3 it
                            // is 3. Each icon is a 35dp square with a 10dp right margin.
                            int len = MemoryManager.getInstance().getMemoryList().size();
                            int maxLen = Math.min(len, 6);
                            for (int i = 0; i < maxLen; i++) {
                                ImageView view = new ImageView(CleanSucessActivity.this);
                                // Entries are cast to MemoryBean, so the list must hold only that
                                // type.
                                view.setImageDrawable(((MemoryBean) MemoryManager.getInstance().getMemoryList().get(i)).icon);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        (int) ScreenUtils.dpToPx((float) 35),
                                        (int) ScreenUtils.dpToPx((float) 35));
                                params.rightMargin = (int) ScreenUtils.dpToPx((float) 10);
                                llyDeepList.addView(view, params);
                            }
                            // The activity is the click listener; onNoDoubleClick below picks the
                            // action by the clicked view's id.
                            contentView.setOnClickListener(CleanSucessActivity.this);

                            return contentView;
                        }

                        @Override
                        public void onAnimationDone() {

                        }
                    });
                    break;
                // Unlike the default branch, the card always shows. The header is a vertical
                // stack: a cache card first when isScroll is true, then the deep-clean card.
                case 8:
                    LogUtils.debug("isScroll = " + isScroll);
                    successInfo.adText = getString(R.string.has_cleaned) +" " + selectedSize;
                    successInfo.sizeText = selectedSize;
                    successInfo.desText = getString(R.string.has_cleaned);
                    successInfo.isShowCard = true;
                    // Read here and read again inside createHeaderView, so the header shows the
                    // same value.
                    cacheSize = getIntent().getLongExtra("cacheSize", 0);
                    viewPresenter = new SuccessViewPresent(this, rootLayout, successInfo, new SuccessViewPresent.ResultCallback() {
                        @Override
                        public void onAnimationDone() {

                        }
                        @Override
                        public View createHeaderView() {
                            ViewGroup layoutRoot = new LinearLayout(CleanSucessActivity.this);
                            ViewGroup.LayoutParams layoutRootParams =
                                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);
                            ((LinearLayout) layoutRoot).setOrientation(LinearLayout.VERTICAL);
                            layoutRoot.setLayoutParams(layoutRootParams);


                            if (isScroll) {
                                cacheSize = getIntent().getLongExtra("cacheSize", 0);

                                ViewGroup cacheLayout = (ViewGroup) View.inflate(CleanSucessActivity.this, R.layout.card_cache, null);
                                TextView cacheValue = (TextView)cacheLayout.findViewById(R.id.tv_cache_value);
                                cacheValue.setText(CleanHelper.getInstance().formatSize(cacheSize));

                                cacheLayout.setOnClickListener(CleanSucessActivity.this);
                                layoutRoot.addView(cacheLayout);

                            }
                            ViewGroup deepCleanLayout = (ViewGroup) View.inflate(CleanSucessActivity.this, R.layout.deepclean_card, null);
                            // The outer container and each card all take the activity as click
                            // listener, so a tap on any of them reaches the id switch.
                            layoutRoot.setOnClickListener(CleanSucessActivity.this);

                            layoutRoot.addView(deepCleanLayout);

                            // Must come after addView. The card was inflated without a parent, so
                            // it had no layout params until addView gave it LinearLayout defaults.
                            // The 5dp top margin separates it from the cache card above.
                            if (isScroll) {
                                ((LinearLayout.LayoutParams) deepCleanLayout.getLayoutParams()).topMargin = (int) ScreenUtils.dpToPx(5);
                                deepCleanLayout.requestLayout();
                            }
                            deepCleanLayout.setOnClickListener(CleanSucessActivity.this);
                            return layoutRoot;
                        }
                    });

                    EventBus.getDefault().post(new DeleteFileEvent(5, 0));
                    break;
                // Uses the size text as is for both ad and size text, with an empty description.
                // Card visibility follows isScroll, and EmptyCallback supplies no header.
                case 9:
                    LogUtils.debug("isScroll = " + isScroll);
                    setTitleText(getResources().getString(R.string.title_battery));
                    successInfo.adText = selectedSize;
                    successInfo.sizeText = selectedSize;
                    successInfo.desText = "";
                    successInfo.isShowCard = isScroll;
                    successInfo.successResId = R.drawable.clean_battery_logo;
                    viewPresenter = new SuccessViewPresent(this, rootLayout, successInfo, new SuccessViewPresent.EmptyCallback());
                    break;
                // Fixed message with an empty size line and no header.
                case 10:
                    setTitleText(getResources().getString(R.string.commonfun_item_killvirus));
                    successInfo.adText = getString(R.string.virus_cleaned_desc);
                    successInfo.sizeText = "";
                    successInfo.desText = getString(R.string.virus_cleaned_desc);
                    successInfo.successResId = R.drawable.clean_virus_logo;
                    viewPresenter = new SuccessViewPresent(this, rootLayout, successInfo, new SuccessViewPresent.EmptyCallback());
                    break;

                // Covers type 0 and every unlisted type: a single cache card showing the formatted
                // cacheSize, visible when isScroll is true.
                default:
                    LogUtils.debug("isScroll = " + isScroll);
                    successInfo.adText = getString(R.string.has_cleaned) +" " + selectedSize;
                    successInfo.sizeText = selectedSize;
                    successInfo.desText = getString(R.string.has_cleaned);
                    successInfo.isShowCard = isScroll;
                    cacheSize = getIntent().getLongExtra("cacheSize", 0);
                    viewPresenter = new SuccessViewPresent(this, rootLayout, successInfo, new SuccessViewPresent.ResultCallback() {
                        @Override
                        public void onAnimationDone() {

                        }
                        @Override
                        public View createHeaderView() {
                            cacheSize = getIntent().getLongExtra("cacheSize", 0);
                            ViewGroup contentView = (ViewGroup) View.inflate(CleanSucessActivity.this, R.layout.card_cache, null);
                            TextView tvCache = (TextView) contentView.findViewById(R.id.tv_cache_value);
                            tvCache.setText(CleanHelper.getInstance().formatSize(cacheSize));
                            contentView.setOnClickListener(CleanSucessActivity.this);
                            return contentView;
                        }
                    });
                    EventBus.getDefault().post(new DeleteFileEvent(5, 0));
                    break;
            }
        } else {
            // Only fixed messages here; selectedSize and cacheSize are not used in this mode.
            switch (resultType) {
                case 2: //cpu
                    setTitleText(getString(R.string.cpu_cooling, "CPU"));
                    successInfo.adText = getString(R.string.cooling_cpu,"CPU");
                    successInfo.desText = getString(R.string.cooling_cpu, "CPU");
                    successInfo.successResId = R.drawable.cool_cpu_logo;
                    // The size line holds a hint text rather than a size, so it is drawn at size
                    // 16 in the half_white colour.
                    successInfo.sizeTextColor = getResources().getColor(R.color.half_white);
                    successInfo.sizeTextSize = 16;
                    successInfo.sizeText = getString(R.string.cool_cpu_method);
                    break;
                case 4: //memory
                    setTitleText(getString(R.string.memory_speed_up));
                    successInfo.adText = getString(R.string.just_optimized);
                    successInfo.sizeText = "";
                    successInfo.desText = getString(R.string.just_optimized);
                    successInfo.successResId = R.drawable.clean_momory_logo;
                    break;
                case 9:
                    setTitleText(getResources().getString(R.string.title_battery));
                    successInfo.adText = getString(R.string.battery_has_good);
                    successInfo.sizeText = "";
                    successInfo.desText = getString(R.string.battery_has_good);
                    successInfo.successResId = R.drawable.clean_battery_logo;
                    break;
                case 10:
                    setTitleText(getResources().getString(R.string.commonfun_item_killvirus));
                    successInfo.adText = getString(R.string.find_no_virus);
                    successInfo.sizeText = "";
                    successInfo.desText = getString(R.string.find_no_virus);
                    successInfo.successResId = R.drawable.clean_virus_logo;
                    break;
                // Any other type gets the generic finished message with the default title and
                // icon.
                default:
                    successInfo.adText = getString(R.string.have_clean_finish);
                    successInfo.sizeText = "";
                    successInfo.desText = getString(R.string.have_clean_finish);
                    break;
            }
            // One presenter for every result-mode case, none with a header.
            viewPresenter = new SuccessViewPresent(this, rootLayout, successInfo, new SuccessViewPresent.EmptyCallback());
        }
        // Draws the screen; it has to run after a branch has filled successInfo and chosen the
        // callback.
        viewPresenter.init();
        LogUtils.debug("hello world type = " +resultType);
        // Tracked with the raw type value in both modes.
        AnalyticsManager.getInstance().trackSuccess(resultType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().setProperty(this, "clean_result_show");
    }

    @Override
    public void finish() {
        // The presenter is released whenever the activity finishes, including when it closes
        // itself after a relaunch; onDestroy only dismisses the loading dialog.
        super.finish();
        LogUtils.debug("finish >>>>>>>>>>>>>>");
        if (viewPresenter != null) {
            viewPresenter.release();
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        // Only two ids are handled here; every other click goes to the base class.
        switch (v.getId()) {
            case R.id.lly_deepclean_card:
                // Request code 4 is matched in onPermissionGranted, which opens DeepCleanActivity
                // once storage permission is granted.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, 4);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_DEEP_CLEAN_TOOL_CARD);
                break;
            case R.id.lly_system_cache:
                // Three outcomes. If permission is granted and the type is memory,
                // MemoryDeepCleanActivity opens and this screen closes. If granted otherwise, the
                // accessibility guide starts with REQUEST_SHADOW_PERMISSION. If not granted,
                // FriendlyReminderActivity opens for a result.
                if (DeepCleanScanner.getInstance().isPermissionGranted()) {
                    if(resultType == TYPE_MEMORY) {
                        Intent intent = new Intent(this, MemoryDeepCleanActivity.class);
                        startActivity(intent);
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_DUPLICATE_CLEAN_CACHE_AUTH);
                        onHideShaddowView(null);
                        finish();
                    }
                    else {
                        AccessibilityUtil.startAccessibilityGuide(this, REQUEST_SHADOW_PERMISSION,
                                getString(R.string.permission_guid_tips_cache));
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_DUPLICATE_CLEAN_CACHE_NO_AUTH);
                    }
                } else {
                    // Request code 4 here is on the activity-result path; an OK result makes
                    // onActivityResult replay this same click.
                    startActivityForResult(new Intent(this, FriendlyReminderActivity.class), 4);
                }
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first so no more events arrive. The overlay was added through the
        // application's WindowManager, so it is removed explicitly here.
        EventBus.getDefault().unregister(this);
        onHideShaddowView(null);
        if (viewPresenter != null) {
            viewPresenter.dismissLoadingDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("requestCode = " + requestCode +"resultCode = " +resultCode);
        // A non-OK result from the settings clean, code 3, still removes the overlay that
        // startSettingsClean showed.
        if (requestCode == 3 && resultCode != Activity.RESULT_OK) {
            onHideShaddowView(null);
        }
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // OK from the accessibility guide: with isScroll the settings clean starts,
                // otherwise the overlay is removed and the screen closes.
                case 1:
                    if(isScroll) {
                        startSettingsClean();
                    }
                    else {
                        onHideShaddowView(null);
                        finish();
                    }
                    break;
                // The settings clean succeeded. A new success screen opens with the formatted
                // cacheSize and no "mode" or "type" extra, so it takes MODE_CLEAN with type 0, the
                // default branch. Then the overlay is removed and this screen closes.
                case 3:
                    Intent successIntent = new Intent(this, CleanSucessActivity.class);
                    successIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    successIntent.putExtra("selectedSize", CleanHelper.getInstance().formatSize(cacheSize));
                    successIntent.putExtra("resultCode", Activity.RESULT_OK);
                    startActivity(successIntent);
                    onHideShaddowView(null);
                    finish();
                    break;
                // FriendlyReminderActivity returned OK: the system cache click is replayed so the
                // permission check runs again. The lookup is null-checked and any exception is
                // dropped.
                case 4:
                    try {
                        View view = findViewById(R.id.lly_system_cache);
                        if (view != null) {
                            onNoDoubleClick(view);
                        }
                    }catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void startSettingsClean() {
        // The overlay goes up before the helper launches; a code 3 result, onForceDeepCleanFinish
        // or onDestroy removes it.
        showShadowView();
        // Below Android O the helper gets the storage clean type, from O on the cache clean type;
        // both pass isRunning true and request code 3.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            Intent storageIntent = new Intent();
            storageIntent.putExtra("cleanType","nox_app_storage_clean");
            storageIntent.putExtra("isRunning", true);
            SettingHelperActivity.launch(CleanSucessActivity.this, storageIntent, 3);
        } else {
            Intent cacheIntent = new Intent();
            cacheIntent.putExtra("cleanType", "nox_app_cache_clean");
            cacheIntent.putExtra("isRunning", true);
            SettingHelperActivity.launch(CleanSucessActivity.this, cacheIntent, 3);
        }
    }

    public void showShadowView() {
        try {
            // Cached so that onHideShaddowView removes the view through the same manager that
            // added it.
            if (windowManager == null) {
                windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            shadowView = initRootLayout(true);
            shadowView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Window params come from DeepCleanScanner. Any failure to add is logged, and the
            // screen carries on without the overlay.
            windowManager.addView(shadowView, DeepCleanScanner.getInstance().getWindowParams());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("noxcleaner", "cant not pop shadow!!!");

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideShaddowView(HideShaddowViewEvent hideShaddowViewEvent) {
        LogUtils.debug("onsuccess onHideShaddowView = ");
        try {
            if (windowManager != null) {
                windowManager.removeViewImmediate(shadowView);
            }
        }catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeepCleanFinish(DeepCleanFinishEvent deepCleanFinishEvent){
        LogUtils.debug("onsuccess Activity onForceDeepCleanFinish");
        // Clean states 0 and 1 relaunch the success screen the same way as the code 3 result;
        // other states are ignored.
        switch (deepCleanFinishEvent.getCleanState()) {
            case 0:
            case 1:
                if (!deepCleanFinished) {
                    deepCleanFinished = true;
                    Intent intent = new Intent(this, CleanSucessActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("selectedSize", CleanHelper.getInstance().formatSize(cacheSize));
                    intent.putExtra("resultCode", Activity.RESULT_OK);
                    startActivity(intent);
                    onHideShaddowView(null);
                    finish();
                }
                break;
        }
    }

    /**
     * Builds the overlay content in code: a 48dp transparent title row with a back button, a
     * weighted title and a hidden right text, above the inflated top_clean layout on a blue
     * gradient. needAdjustResize goes to FitSystemWindowsLinearLayout.
     */
    private LinearLayout initRootLayout(boolean needAdjustResize) {
        final FitSystemWindowsLinearLayout rootLayout = new FitSystemWindowsLinearLayout(this,
                needAdjustResize);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(layoutParams);

        // add title layout
        final LinearLayout titleRl = new LinearLayout(this);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx((float) 48));
        titleRl.setLayoutParams(titleParams);
        titleRl.setOrientation(LinearLayout.HORIZONTAL);
        titleRl.setGravity(Gravity.CENTER_VERTICAL);
        titleRl.setBackgroundColor(Color.TRANSPARENT);
        // add title left icon layout
        final ImageButton leftIconBtn = new ImageButton(this);
        leftIconBtn.setId(R.id.top_left_id);
        LinearLayout.LayoutParams iconLyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) ScreenUtils.dpToPx((float) 60));
        leftIconBtn.setLayoutParams(iconLyParams);
        leftIconBtn.setBackgroundDrawable(null);
        leftIconBtn.setPadding((int) ScreenUtils.dpToPx((float) 10), (int) ScreenUtils.dpToPx((float) 10),
                (int) ScreenUtils.dpToPx((float) 10), (int) ScreenUtils.dpToPx((float) 10));
        leftIconBtn.setImageResource(R.drawable.title_back_selector);
        // add title text
        final TextView titleText = new TextView(this);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_32));
        titleText.setText("");
        titleText.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.weight = 1;
        textParams.leftMargin = (int) ScreenUtils.dpToPx((float) 8);
        titleText.setLayoutParams(textParams);

        titleText.setText(getString(R.string.app_clean));

        final TextView rightTv = new TextView(this);
        rightTv.setId(R.id.top_right_id);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_32));
        rightTv.setText(getString(R.string.select_all));
        rightTv.setTextColor(getResources().getColor(R.color.tab_text_color));
        LinearLayout.LayoutParams rightLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rightTv.setPadding((int) ScreenUtils.dpToPx(10f), (int) ScreenUtils.dpToPx(10f), (int) ScreenUtils.dpToPx(10f), (int) ScreenUtils.dpToPx(10f));
        rightTv.setLayoutParams(rightLayoutParam);
        rightTv.setGravity(Gravity.CENTER);
        rightTv.setVisibility(View.GONE);
        rightTv.setOnClickListener(this);

        // add view to title layout
        titleRl.addView(leftIconBtn);
        titleRl.addView(titleText);
        titleRl.addView(rightTv);

        // The overlay's back button removes the overlay and finishes this activity.
        leftIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHideShaddowView(new com.ralrilor.app.cleanes.model.eventbus.HideShaddowViewEvent());
                CleanSucessActivity.this.finish();
            }
        });

        // add title layout to root layout
        rootLayout.addView(titleRl);

        ViewGroup contentView = (ViewGroup) View.inflate(this, R.layout.top_clean, null);

        rootLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        rootLayout.setBackgroundResource(R.drawable.blue_gradient);

        // Binds the presenter to the overlay content and shows the current cacheSize; no reference
        // to it is kept after this method returns.
        CleanJunkViewPresent cleanJunkViewPresent = new CleanJunkViewPresent(this, contentView, null);
        cleanJunkViewPresent.setDisplayedSize(cacheSize);

        return rootLayout;
    }

    @Override
    public void onPermissionGranted(String permission, int reqCode) {
        // Only request code 4 acts; a denial does nothing, leaving the user on this screen.
        switch (reqCode) {
            case 4:
                Intent intent2 = new Intent(this, DeepCleanActivity.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onPermissionDenied(String permission, int reqCode) {
    }

    @Override
    public void onMessage(Message msg) {
        // Any message enables back, both the title button and the system back key.
        setLeftButtonVisible(true);
        canBack = true;
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug("onBackPressed canBack = " + canBack);
        // Back presses before the delayed message are ignored.
        if(canBack)super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the presenter's template ad each time the user comes back to this screen.
        if(viewPresenter != null) {
            viewPresenter.reloadTemplateAd();
        }
    }
}
