/*
 * On create it binds the views, gives them this activity as click listener and starts the network,
 * splash, SDK and billing chores; on every resume it re-reads storage and asks MemoryUtils for
 * memory, which answers through onMemoryInfo. Screens that touch storage go through
 * requestPermission with a request code, and onPermissionGranted maps that code back to the screen
 * to open. Server config and cleaning rules land in static fields of ApiConfig and CleanFileHelper
 * that other screens read, and the config also decides whether the drawer's promo card shows. The
 * common-function sheet, the icon ad and the update dialog are built only when the user first
 * reaches them.
 */
package com.ralrilor.app.cleanes;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.net.ActivityJsonCallback;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.net.HttpManager;
import com.ralrilor.app.cleanes.common.permission.PermissionCallback;
import com.ralrilor.app.cleanes.common.permission.PermissionUtils;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.LocaleUtils;
import com.ralrilor.app.cleanes.common.utils.MemoryUtils;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;
import com.ralrilor.app.cleanes.common.utils.StorageInfo;
import com.ralrilor.app.cleanes.common.widget.NoxBallView2;
import com.ralrilor.app.cleanes.common.widget.NoxFlipBubbleView;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.CheckUpdateInfo;
import com.ralrilor.app.cleanes.model.CommonFunAdapterItemBean;
import com.ralrilor.app.cleanes.model.NoxMemoryInfo;
import com.ralrilor.app.cleanes.model.SpalashBean;
import com.ralrilor.app.cleanes.model.net.AdConfigModel;
import com.ralrilor.app.cleanes.model.net.BaseNetModel;
import com.ralrilor.app.cleanes.model.net.PackageRuleModel;
import com.ralrilor.app.cleanes.module.antivirus.KillVirusActivity;
import com.ralrilor.app.cleanes.module.application.ManageApplicationActivity;
import com.ralrilor.app.cleanes.module.applock.AppLockListActivity;
import com.ralrilor.app.cleanes.module.battery.SavingBatteryActivity;
import com.ralrilor.app.cleanes.module.cleanapp.CleanFileHelper;
import com.ralrilor.app.cleanes.module.cleanapp.CleanFilesActivity;
import com.ralrilor.app.cleanes.module.cleanapp.listener.MemoryInfoListener;
import com.ralrilor.app.cleanes.module.cleanapp.memory.MemoryOPlusPermisstionActivity;
import com.ralrilor.app.cleanes.module.cleanapp.memory.MemoryWhiteListActivity;
import com.ralrilor.app.cleanes.module.cleanapp.memory.ScanningMemoryActivity;
import com.ralrilor.app.cleanes.module.cleanpic.CleanPicActivity;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanHelper;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanScanningActivity;
import com.ralrilor.app.cleanes.module.game.NoxAccelerateGameActivity;
import com.ralrilor.app.cleanes.module.main.commonfun.DeepCleanActivity;
import com.ralrilor.app.cleanes.module.main.commonfun.adapter.CommonFunAdapter;
import com.ralrilor.app.cleanes.module.main.commonfun.data.CommonFunHelper;
import com.ralrilor.app.cleanes.module.main.commonfun.loader.CommonFunLoader;
import com.ralrilor.app.cleanes.module.main.help.CommonProblemActivity;
import com.ralrilor.app.cleanes.module.main.success.CleanSucessActivity;
import com.ralrilor.app.cleanes.module.main.success.SuccessNavigator;
import com.ralrilor.app.cleanes.module.pay.VIPActivity;
import com.ralrilor.app.cleanes.module.pay.VipManager;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.export.callback.NativeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.Call;

/**
 * The launcher. The ball shows memory and storage use; the buttons open the junk clean, the memory
 * boost, the antivirus and the common functions; the drawer holds the menu, the icon ad and the
 * promo card. The start chores (config, splash refresh, ad SDK, function list, billing) run once per start.
 */
public class MainActivity extends BaseLinearLayoutActivity implements MemoryInfoListener, PermissionCallback,
        CommonFunAdapter.OnItemClickListener {

    /**
     * Request codes tell onPermissionGranted which screen to open once the storage grant arrives;
     * each must stay distinct.
     */
    private static final int REQUEST_JUNK_CLEAN = 1;
    private static final int REQUEST_DEEP_CLEAN = 2;
    private static final int REQUEST_PIC_CLEAN = 3;
    private static final int REQUEST_MANAGE_APP = 4;
    /**
     * Column count of the common-function grid, also handed to the adapter and the bundled-item
     * loader so their layout matches the grid.
     */
    private static final int COMMON_FUN_SPAN = 3;
    /**
     * Placement preloaded in startChores and shown later in the drawer by showIconAd.
     */
    static final String ICON_PLACEMENT_ID = "native_main_icon";
    static final String SDK_TOKEN = "cleaner-app-token";
    static final String SDK_APP_KEY = "cleaner-app-key";

    /**
     * Views filled by ButterKnife.bind in onCreate; unbind in onDestroy sets them back to null, so
     * they may be used only between those two calls.
     */
    NoxBallView2 noxBallView;
    ImageView ringShaddowView;
    TextView tvPercentValue;
    TextView tvStorgeValue;
    TextView mainCleanTag;
    FrameLayout flClean;
    Button tvStartScan;
    Button btMemorySpeed;
    Button btnVirus;
    Button btMore;
    LinearLayout llyBottom;
    NoxFlipBubbleView bubbleView;
    TextView tvWhiteList;
    TextView tvFacebook;
    TextView tvCheckUpdate;
    TextView tvHelp;
    TextView tvFeedback;
    TextView tvAboutUs;
    DrawerLayout drawerlayout;
    TextView tvVip;
    NoxNativeView nvIcon;
    View firstDivider;
    RelativeLayout rlyNoxFileManagerAd;
    ImageView ivFileLogo;
    TextView tvAdName;
    TextView tvAdType;

    private Unbinder unbinder;
    private StorageInfo storageInfo;
    /**
     * Bottom sheet built on first use and then reused, so its items are loaded only once per
     * activity.
     */
    private Dialog commonFunDialog;
    private CommonFunAdapter commonFunAdapter;
    /**
     * Set when the icon ad is requested so later drawer openings do not request again; cleared on
     * error to allow a retry.
     */
    private boolean iconAdShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar's left button opens the drawer.
        setContentWithTitle(R.layout.activity_main, false);
        setRootBackground(R.color.main_bg);
        setLeftIconRes(R.drawable.main_menu);
        findViewById(R.id.top_left_id).setContentDescription(getString(R.string.main_menu));
        setTitleText(getString(R.string.app_name));
        // Must run before the listener setup below, which uses the bound fields.
        unbinder = ButterKnife.bind(this);
        storageInfo = new StorageInfo(this);

        // Each view gets this activity as its click listener; onNoDoubleClick then switches on the
        // view id.
        View[] clickable = {flClean, tvStartScan, btMemorySpeed, btnVirus, btMore, tvWhiteList, tvFacebook,
                tvCheckUpdate, tvHelp, tvFeedback, tvAboutUs, tvVip, rlyNoxFileManagerAd};
        for (View view : clickable) {
            view.setOnClickListener(this);
        }
        // The icon ad is requested on a drawer opening rather than at start.
        drawerlayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_DRAWER_LAYOUT);
                // The promo card is counted as seen only when it is visible.
                if (rlyNoxFileManagerAd.getVisibility() == View.VISIBLE) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_FILE_SLIDE_CLICK);
                }
                showIconAd();
            }
        });
        tvAboutUs.setText(getString(R.string.main_about_version, DeviceUtils.getVersionName(this)));
        // Uses whatever ApiConfig holds now; fetchConfig calls it again once the server answers.
        showPromoCard();
        startChores();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showStorage();
        // Storage and memory are re-read on every resume, not just once; the memory result arrives
        // through onMemoryInfo.
        MemoryUtils.getInstance().loadMemoryInfo(true, this);
    }

    @Override
    protected void onDestroy() {
        // The bubble view, the ad and the dialog are released before unbind, which would null
        // these fields.
        bubbleView.setDestroy(true);
        nvIcon.destroyAds();
        if (commonFunDialog != null && commonFunDialog.isShowing()) {
            commonFunDialog.dismiss();
        }
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (drawerlayout.isDrawerOpen(Gravity.START)) {
            drawerlayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    // ---- the ball ----

    private void showStorage() {
        // Reads fresh numbers before formatting, so the text shows used of total in gigabytes.
        storageInfo.refresh();
        tvStorgeValue.setText(getString(R.string.main_storage_value,
                storageInfo.formatGigabytes(storageInfo.getUsedBytes()),
                storageInfo.formatGigabytes(storageInfo.getTotalBytes())));
    }

    @Override
    public void onMemoryInfo(NoxMemoryInfo info) {
        // The memory answer can come after the activity is gone, or carry no data; both cases are
        // ignored.
        if (!isActivityAlive() || info == null) {
            return;
        }
        tvPercentValue.setText(info.percentStr);
        mainCleanTag.setText(R.string.main_memory_used);
    }

    // ---- clicks ----

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_id:
                if (drawerlayout.isDrawerOpen(Gravity.START)) {
                    drawerlayout.closeDrawer(Gravity.START);
                } else {
                    drawerlayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.fl_clean:
            case R.id.tv_start_scan:
                // Junk clean needs storage write access; the grant comes back to
                // onPermissionGranted with REQUEST_JUNK_CLEAN.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, REQUEST_JUNK_CLEAN);
                break;
            case R.id.bt_memory_speed:
                openMemoryBoost();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_CLEAN_MAIN);
                break;
            case R.id.btn_virus:
                startActivity(new Intent(this, KillVirusActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_KILL_VIRUS_MAIN);
                break;
            case R.id.bt_more:
                showCommonFunctions();
                break;
            case R.id.tv_white_list:
                startActivity(new Intent(this, MemoryWhiteListActivity.class));
                break;
            case R.id.tv_facebook:
                DeviceUtils.openFacebook(this);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LIKE_US);
                break;
            case R.id.tv_check_update:
                checkUpdate();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CHECK_UPDATE);
                break;
            case R.id.tv_help:
                startActivity(new Intent(this, CommonProblemActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_HELP);
                break;
            case R.id.tv_feedback:
                if (!DeviceUtils.sendFeedbackEmail()) {
                    Toast.makeText(this, R.string.main_feedback_no_mail, Toast.LENGTH_SHORT).show();
                }
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_FEEDBACK);
                break;
            case R.id.tv_aboutus:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.main_about_version, DeviceUtils.getVersionName(this)))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                break;
            case R.id.tv_vip:
                startActivity(new Intent(this, VIPActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIP_MAIN_LEFT);
                break;
            case R.id.rly_nox_fileManager_ad:
                // The config field is rechecked here because it is a shared static that
                // fetchConfig may replace.
                if (ApiConfig.guidePosition != null) {
                    DeviceUtils.openGooglePlay(this, ApiConfig.guidePosition.externalAppLink);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_AD_FILEMANAGER);
                }
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    @Override
    public void onPermissionGranted(String permission, int requestCode) {
        switch (requestCode) {
            case REQUEST_JUNK_CLEAN:
                startActivity(new Intent(this, CleanFilesActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_CLEAN_APPCLEAN);
                break;
            case REQUEST_DEEP_CLEAN:
                startActivity(new Intent(this, DeepCleanActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_DEEP_CLEAN_TOOL);
                break;
            case REQUEST_PIC_CLEAN:
                startActivity(new Intent(this, CleanPicActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PIC_SCAN);
                break;
            case REQUEST_MANAGE_APP:
                startActivity(new Intent(this, ManageApplicationActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_MANAGE);
                break;
        }
    }

    @Override
    public void onPermissionDenied(String permission, int requestCode) {
    }

    /**
     * Below O the running apps are read without a grant; from O on the scan needs usage access, so
     * without it the permission guide comes first.
     */
    private void openMemoryBoost() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || PermissionUtils.hasUsageStatsPermission(this)) {
            startActivity(new Intent(this, ScanningMemoryActivity.class));
        } else {
            Intent intent = new Intent(this, MemoryOPlusPermisstionActivity.class);
            intent.putExtra("content_o_type", MemoryOPlusPermisstionActivity.CONTENT_TYPE_MEMORY);
            startActivity(intent);
        }
    }

    /**
     * Same usage-access gate as openMemoryBoost, with the guide set to its battery content.
     */
    private void openBatterySaver() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || PermissionUtils.hasUsageStatsPermission(this)) {
            startActivity(new Intent(this, SavingBatteryActivity.class));
        } else {
            Intent intent = new Intent(this, MemoryOPlusPermisstionActivity.class);
            intent.putExtra("content_o_type", MemoryOPlusPermisstionActivity.CONTENT_TYPE_BATTERY);
            startActivity(intent);
        }
    }

    // ---- common functions ----

    /**
     * The list the server sent last time (CommonFunLoader stores it), else the bundled one.
     */
    private List<CommonFunAdapterItemBean> loadCommonFunItems() {
        // Reads the JSON list CommonFunLoader stored.
        String json = SharedPrefsUtils.getStringFromFile(SharedPrefsUtils.COMMON_FUN_PREFS_NAME, SharedPrefsUtils.COMMON_FUN_LIST_KEY);
        if (!TextUtils.isEmpty(json)) {
            // Bad JSON or an empty list falls through to the bundled items instead of failing.
            try {
                List<CommonFunAdapterItemBean> items = new Gson().fromJson(json,
                        new TypeToken<List<CommonFunAdapterItemBean>>() {
                        }.getType());
                if (items != null && !items.isEmpty()) {
                    return items;
                }
            } catch (Exception ignored) {
            }
        }
        // COMMON_FUN_SPAN is passed so the bundled items fit the same grid.
        return CommonFunHelper.loadItems(this, COMMON_FUN_SPAN, true);
    }

    private void showCommonFunctions() {
        // Built on the first tap only; later taps reuse the sheet and its items, so a list fetched
        // meanwhile appears only in a new MainActivity.
        if (commonFunDialog == null) {
            RecyclerView recyclerView = new RecyclerView(this);
            recyclerView.setId(R.id.rv_common_fun);
            recyclerView.setLayoutManager(new GridLayoutManager(this, COMMON_FUN_SPAN));
            commonFunAdapter = new CommonFunAdapter(this, COMMON_FUN_SPAN, loadCommonFunItems());
            commonFunAdapter.setItemClickListener(this);
            recyclerView.setAdapter(commonFunAdapter);
            commonFunDialog = new BottomSheetDialog(this);
            commonFunDialog.setContentView(recyclerView);
        }
        commonFunDialog.show();
    }

    @Override
    public void onItemClick(CommonFunAdapterItemBean item, View view) {
        String code = item.getCode();
        // Items without a code do nothing and leave the sheet open.
        if (code == null) {
            return;
        }
        switch (code) {
            // These three codes open deep-clean variants; the code itself picks the variant
            // through createMainDeepCleanBean.
            case "0":
            case "1":
            case "2":
                Intent deepClean = new Intent(this, DeepCleanScanningActivity.class);
                deepClean.putExtra("mainDeepCleanBean", DeepCleanHelper.createMainDeepCleanBean(code));
                startActivity(deepClean);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN);
                break;
            case "3":
                DeviceUtils.openFacebook(this);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LIKE_US);
                break;
            case "101":
                openMemoryBoost();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_CLEAN);
                break;
            case "102":
                Intent game = new Intent(this, NoxAccelerateGameActivity.class);
                game.putExtra("isCommon", true);
                startActivity(game);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_COMMON_ACC);
                break;
            case "103":
                // The CPU cooling is the result page's CPU variant: the advice how to cool it.
                Intent cpu = new Intent();
                cpu.putExtra("mode", CleanSucessActivity.MODE_RESULT);
                cpu.putExtra("type", 2);
                SuccessNavigator.startSuccessActivity(this, cpu, false);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_COOL_CLEAN);
                break;
            case "104":
                openBatterySaver();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SUPER_BATTERY);
                break;
            case "105":
                // Like the junk clean, these wait for the storage grant; the request code picks
                // the screen opened in onPermissionGranted.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, REQUEST_DEEP_CLEAN);
                break;
            case "106":
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, REQUEST_PIC_CLEAN);
                break;
            case "107":
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, REQUEST_MANAGE_APP);
                break;
            case "108":
                startActivity(new Intent(this, KillVirusActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_KILL_VIRUS);
                break;
            case "109":
                AppLockListActivity.start(this, false);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_LOCK);
                break;
        }
        // Any code that reaches here closes the sheet, including one with no case above.
        if (commonFunDialog != null) {
            commonFunDialog.dismiss();
        }
    }

    // ---- drawer: ads and check update ----

    private void showIconAd() {
        // Before the SDK is initialized nothing happens and the flag stays clear, so a later
        // drawer opening tries again.
        if (iconAdShown || !SdkManager.getInstance().isInitialized()) {
            return;
        }
        // Set before the request so drawer openings while it loads do not start another one.
        iconAdShown = true;
        nvIcon.showPlacement(ICON_PLACEMENT_ID, new NativeListener() {
            @Override
            public void onShow() {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_HOT_MAIN_LEFT);
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failed load clears the flag so the next drawer opening retries.
                iconAdShown = false;
            }

            @Override
            public void onClose() {
            }
        });
    }

    /**
     * The promo card of the config: shown in the drawer when the config asks for it.
     */
    private void showPromoCard() {
        // Shown only when the config asks for the slide and gives a link, since tapping the card
        // opens that link.
        boolean show = ApiConfig.guidePosition != null && ApiConfig.guidePosition.isShowSlide
                && !TextUtils.isEmpty(ApiConfig.guidePosition.externalAppLink);
        rlyNoxFileManagerAd.setVisibility(show ? View.VISIBLE : View.GONE);
        firstDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // The logo loads only when an icon URL is given; otherwise the layout's own image
            // stays.
            if (!TextUtils.isEmpty(ApiConfig.guidePosition.externalAppIcon)) {
                Glide.with(this).load(ApiConfig.guidePosition.externalAppIcon).into(ivFileLogo);
            }
            tvAdName.setText(TextUtils.isEmpty(ApiConfig.guidePosition.externalAppName) ? "" : ApiConfig.guidePosition.externalAppName);
            tvAdType.setText(ApiConfig.guidePosition.isFamilay ? R.string.nox_family_ad : R.string.result_ad_right);
        }
    }

    private HashMap<String, Object> localeParams() {
        // A new map per call, so the packageName that checkUpdate adds does not reach other
        // requests.
        HashMap<String, Object> params = new HashMap<>();
        LocaleUtils.LocaleInfo localeInfo = LocaleUtils.getCurrentLocale();
        params.put("language", localeInfo.getLanguage());
        params.put("country", localeInfo.getCountry());
        return params;
    }

    void checkUpdate() {
        HashMap<String, Object> params = localeParams();
        params.put("packageName", getPackageName());
        // The signed query goes onto the URL, while locale and package name go in the body.
        HttpManager.getInstance().post(ApiConfig.latestVersionUrl + ApiConfig.buildSignedQuery(), params,
                new ActivityJsonCallback<CheckUpdateInfo>(this, CheckUpdateInfo.class) {
                    @Override
                    public void onSuccess(CheckUpdateInfo info) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // Only a strictly higher version code offers the update: server 42 against
                        // app 41 shows the dialog, 41 against 41 shows the up-to-date toast, and
                        // so does an empty answer.
                        if (info != null && info.getVcode() > AppBuildConfig.VERSION_CODE) {
                            showUpdateDialog(info);
                        } else {
                            Toast.makeText(MainActivity.this, R.string.main_update_latest, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(BaseNetModel baseModel, Call call, Exception e) {
                        if (isActivityAlive()) {
                            Toast.makeText(MainActivity.this, R.string.main_update_check_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showUpdateDialog(final CheckUpdateInfo info) {
        final DialogInterface.OnClickListener update = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An APK link is downloaded and installed here; anything else goes to the store.
                if (!TextUtils.isEmpty(info.getUrl()) && info.getUrl().toLowerCase().endsWith(".apk")) {
                    downloadUpdate(info.getUrl());
                } else {
                    DeviceUtils.openGooglePlay(MainActivity.this, getPackageName());
                }
            }
        };
        // Without a version name the title falls back to the version code.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.main_update_new_version, TextUtils.isEmpty(info.getVname()) ? String.valueOf(info.getVcode()) : info.getVname()))
                .setMessage(TextUtils.isEmpty(info.getNote()) ? "" : info.getNote())
                .setCancelable(!info.getForce())
                .setPositiveButton(R.string.main_update_now, update);
        // A forced update offers no later button and cannot be cancelled.
        if (!info.getForce()) {
            builder.setNegativeButton(R.string.main_update_later, null);
        }
        final AlertDialog dialog = builder.show();
        if (info.getForce()) {
            // A forced update keeps its dialog open after the button is tapped.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reruns the same download-or-store choice while the dialog stays open.
                    update.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
    }

    private void downloadUpdate(String url) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setMessage(getString(R.string.main_update_downloading));
        progress.setCancelable(false);
        // The file is named after the last path segment of the URL, so a URL ending in /v2/app.apk
        // is saved as update/app.apk under the app's external files directory.
        final File apk = new File(new File(getExternalFilesDir(null), "update"), url.substring(url.lastIndexOf("/") + 1));
        HttpManager.getInstance().download(url, apk.getPath(), new HttpManager.DownloadListener2() {
            @Override
            public void onStart() {
                // Each download callback posts its work to the UI thread, where the dialog must be
                // touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is shown only while the activity is alive.
                        if (isActivityAlive()) {
                            progress.show();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final int value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setProgress(value);
                    }
                });
            }

            @Override
            public void onEnd() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        // Success is judged by the file existing; either way the progress dialog
                        // is closed first.
                        if (!apk.isFile()) {
                            Toast.makeText(MainActivity.this, R.string.main_update_check_failed, Toast.LENGTH_SHORT).show();
                        } else if (isActivityAlive()) {
                            // The install starts only if the activity is still alive.
                            HttpManager.installApk(MainActivity.this, apk.getPath());
                        }
                    }
                });
            }
        });
    }

    // ---- start chores ----

    private void startChores() {
        // Config and rules are requested asynchronously; the steps after them run right away
        // without waiting for the answers.
        fetchConfig();
        fetchRules();
        List<SpalashBean> splashBeans = DaoManager.getInstance().getSpalashBeanDao().loadAll();
        // The first stored splash bean, or null when none is stored, goes to the splash service.
        NoxApplication.getInstance().startSplashService(splashBeans == null || splashBeans.isEmpty() ? null : splashBeans.get(0));
        // showIconAd checks for this init, so the drawer's icon ad can appear only after it.
        SdkManager.getInstance().init(this, SDK_TOKEN, SDK_APP_KEY);
        com.ralrilor.app.cleanes.common.ads.AdPreloader.start(ICON_PLACEMENT_ID);
        CommonFunLoader.fetchCommonFunList(this);
        VipManager.getInstance().setupBilling();
    }

    /**
     * The server's cleaning rules join the bundled ones in the junk scan (CleanFileHelper replays
     * them at its app stage).
     */
    private void fetchRules() {
        HttpManager.getInstance().post(ApiConfig.ruleListUrl + ApiConfig.buildSignedQuery(), localeParams(),
                new ActivityJsonCallback<PackageRuleModel>(this, PackageRuleModel.class) {
                    @Override
                    public void onSuccess(PackageRuleModel model) {
                        if (model == null || model.data == null) {
                            return;
                        }
                        ArrayList<String[]> rules = new ArrayList<>();
                        for (PackageRuleModel.PackageRule rule : model.data) {
                            // Each rule becomes a five-entry array in the order id, rule, garbage
                            // type, package name, rule type.
                            rules.add(new String[]{rule.id, rule.rule, rule.garbageType, rule.packageName, rule.ruleType});
                        }
                        // The whole list is replaced; a failed request or empty answer leaves the
                        // previous rules in place.
                        CleanFileHelper.configRules = rules;
                    }

                    @Override
                    public void onError(BaseNetModel baseModel, Call call, Exception e) {
                    }
                });
    }

    private void fetchConfig() {
        HttpManager.getInstance().post(ApiConfig.configUrl + ApiConfig.buildSignedQuery(), localeParams(),
                new ActivityJsonCallback<AdConfigModel>(this, AdConfigModel.class) {
                    @Override
                    public void onSuccess(AdConfigModel model) {
                        if (model == null || model.data == null) {
                            return;
                        }
                        // Values land in ApiConfig statics that other screens read; on error or an
                        // empty answer they keep what they held.
                        ApiConfig.guidePosition = model.data.guidePosition;
                        ApiConfig.showResultAd = model.data.cleanResult;
                        ApiConfig.showFeed = model.data.showFeed;
                        ApiConfig.useSecondaryAd = model.data.useSecondaryAd;
                        ApiConfig.alertRates.setCpuAlertRate(Double.parseDouble(model.data.cpuAlertRate));
                        ApiConfig.alertRates.setMemAlertRate(Double.parseDouble(model.data.memAlertRate));
                        // The promo card is redrawn with the new config only if the activity is
                        // still alive.
                        if (isActivityAlive()) {
                            showPromoCard();
                        }
                    }

                    @Override
                    public void onError(BaseNetModel baseModel, Call call, Exception e) {
                    }
                });
    }
}
