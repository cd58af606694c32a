/*
 * Builds the result screen shown after a clean: it inflates a layout into a supplied container,
 * fills it from a SuccessInfoBean, plays an entry animation, then brings in a native ad and a feed
 * and scrolls the result card up. The constructor records a start time, and init() must run next
 * because it binds every @BindView field. A runnable posted from init measures the result block,
 * then checks ad readiness and loads the feed. The card timer, the feed callback and
 * showTemplateAd all lead to startScrolling, which runs once. Tapping the guide row starts a store
 * launch guarded by a loading dialog and the storeLaunching flag. release() cancels pending
 * runnables and frees ad and feed resources.
 */
package com.ralrilor.app.cleanes.module.main.success;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.export.callback.ClickListener;
import com.talvirio.sdk.export.callback.NativeListener;
import com.bumptech.glide.Glide;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ads.ResultAdManager;
import com.ralrilor.app.cleanes.common.ads.SecondaryAdManager;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.listener.AnimatorEndListener;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.utils.ScanTextUtils;
import com.ralrilor.app.cleanes.common.utils.google.GooglePlayCallback;
import com.ralrilor.app.cleanes.common.utils.google.GooglePlayHelper;
import com.ralrilor.app.cleanes.common.utils.google.GooglePlayUtils;
import com.ralrilor.app.cleanes.common.update.NetworkUtils;
import com.ralrilor.app.cleanes.common.widget.LoadingDialog;
import com.ralrilor.app.cleanes.common.widget.NoxScrollLayout;
import com.ralrilor.app.cleanes.common.widget.ScrollLinearLayout;
import com.ralrilor.app.cleanes.common.widget.ShiningStar;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.SuccessInfoBean;
import com.ralrilor.app.cleanes.module.pay.VipManager;
import com.ralrilor.app.feed.sdk.util.ConfigLoader;
import com.ralrilor.app.feed.sdk.net.FeedNetManager;
import com.ralrilor.app.feed.sdk.ui.FeedPageView;

import java.lang.ref.WeakReference;

/**
 * Implements ClickListener so an ad manager holding a weak reference can call onClick2 when an ad
 * becomes ready, and ScrollListener so the scroll layout can report its offset and top state.
 */
public class SuccessViewPresent implements ClickListener, NoxScrollLayout.ScrollListener {

    private Activity activity;
    private ViewGroup container;
    private SuccessInfoBean successInfo;
    private ScrollLinearLayout rootView;
    private AnimatorSet animatorSet;
    /**
     * Height of llyCleanResult, measured once after the first layout while still zero or less; it
     * sizes popScrollView and is the fling distance in startScrolling.
     */
    private int cleanResultHeight;
    /**
     * Values of successInfo.animType handled in init; any value other than ANIM_FADE or
     * ANIM_LOADING takes the ANIM_NONE path.
     */
    public static final int ANIM_NONE = 0;
    public static final int ANIM_FADE = 1;
    public static final int ANIM_LOADING = 2;
    /**
     * Set by the first startScrolling call so the fling cannot run a second time when the card
     * timer, the feed and the ad all trigger it.
     */
    private boolean scrollStarted;
    /**
     * Becomes true once the template ad reports onShow; reloadTemplateAd and the release analytics
     * both read it.
     */
    private boolean adImpressed = false;
    /**
     * Last value passed to onTopHiddenChanged; while true, reloadTemplateAd does nothing.
     */
    private boolean scrolledToTop = false;
    private ResultCallback callback;
    private View cardView;
    /**
     * Holds the delayed startScrolling and showTemplateAd runnables; release() clears all of them.
     */
    private Handler handler = new Handler();
    @BindView(R.id.lly_cache_card)
    LinearLayout llyCacheCard;
    @BindView(R.id.txt_clean_total_size)
    TextView txtCleanTotalSize;
    @BindView(R.id.tv_success_des)
    TextView tvSuccessDes;
    @BindView(R.id.tv_ad_single)
    TextView tvAdSingle;
    @BindView(R.id.lly_clean_result)
    LinearLayout llyCleanResult;
    @BindView(R.id.tv_ad_logo)
    TextView tvAdLogo;
    @BindView(R.id.tv_junk_tag)
    TextView tvJunkTag;
    @BindView(R.id.lly_file_manager_ad)
    LinearLayout llyFileManagerAd;
    @BindView(R.id.tv_permisstion_toast)
    TextView tvPermisstionToast;
    @BindView(R.id.iv_junk_tag)
    ImageView ivJunkTag;
    @BindView(R.id.iv_main_success)
    ImageView ivMainSuccess;
    @BindView(R.id.iv_cleaned_logo)
    ImageView ivCleanedLogo;
    @BindView(R.id.loading_sucess)
    ShiningStar loadingSucess;
    @BindView(R.id.scroll_topview_id)
    LinearLayout scrollTopviewId;
    @BindView(R.id.pop_scroll_view)
    NoxScrollLayout popScrollView;
    @BindView(R.id.scrollerView)
    ScrollLinearLayout scrollerView;
    private LoadingDialog loadingDialog;


    /**
     * Only stores its arguments; the view fields stay null until init binds them, so call init
     * before anything else.
     */
    public SuccessViewPresent(Activity activity, ViewGroup container, SuccessInfoBean successInfo, ResultCallback callback) {
        this.activity = activity;
        this.container = container;
        this.successInfo = successInfo;
        this.callback = callback;
        // Baseline for the one-second minimum delay used by scheduleTemplateAd and the feed
        // callback; it overrides the field initializer of zero, which runs before the constructor
        // body.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onScrollChanged(float offset, float otherOffset) {
        // Shifts the card vertically by the scroll offset so it follows the scrolling layout.
        llyCacheCard.setTranslationY(offset);
    }

    @Override
    public void onTopHiddenChanged(boolean top) {
        // The flag is always stored, but the title change, scroll lock and analytics only happen
        // when the top is hidden and the activity is a BaseLinearLayoutActivity.
        scrolledToTop = top;
        if (activity instanceof BaseLinearLayoutActivity && top) {
            BaseLinearLayoutActivity baseActivity = (BaseLinearLayoutActivity) activity;
            baseActivity.setTitleText(baseActivity.getString(R.string.hot_news));
            popScrollView.setCanScroll(false);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_FEED_AD_UP);
        }
    }

    @Override
    public void onClick2(String message) {
        // Reached when the ad manager reports a late-ready ad, which then gets the same delayed
        // display as an ad that was ready at once.
        scheduleTemplateAd();
    }

    /**
     * Does nothing when the animation ends and supplies no header view.
     */
    public static class EmptyCallback implements ResultCallback {
        @Override
        public void onAnimationDone() {

        }

        @Override
        public View createHeaderView() {
            return null;
        }
    }

    /**
     * onAnimationDone fires when the fade or circle-reveal animation ends; createHeaderView is
     * called from init only when successInfo.isShowCard is set.
     */
    public interface ResultCallback {
        void onAnimationDone();

        View createHeaderView();
    }

    /**
     * Chosen by the same flag as the ad manager in checkAdReady; init reads it again so it matches
     * the ad unit current at that moment.
     */
    private String adUnitId = ApiConfig.useSecondaryAd ? SecondaryAdManager.currentAdUnitId : ResultAdManager.currentAdUnitId;

    public void init() {
        // Inflated without a parent and added to the container only after its content is filled
        // in.
        rootView = (ScrollLinearLayout) View.inflate(activity, R.layout.activity_clean_success, null);
        ButterKnife.bind(this, rootView);
        adUnitId = ApiConfig.useSecondaryAd ? SecondaryAdManager.currentAdUnitId : ResultAdManager.currentAdUnitId;
        //result ad
        if (ApiConfig.useSecondaryAd) {
            adview.setBackgroundResource(R.color.white);
        }
        // The guide row shows only when a guide config exists, is marked for the result page, and
        // VipManager reports that a purchase is possible.
        if (ApiConfig.guidePosition != null && ApiConfig.guidePosition.isShowResult && VipManager.getInstance().canPurchase()) {
            llyFileManagerAd.setVisibility(View.VISIBLE);
            Glide.with(activity).load(ApiConfig.guidePosition.externalAppIcon).into(ivJunkTag);
            tvAdLogo.setText(activity.getString(ApiConfig.guidePosition.isFamilay ? R.string.nox_family_ad : R.string.result_ad_right));
            tvJunkTag.setText(TextUtils.isEmpty(ApiConfig.guidePosition.externalAppName) ? "" : ApiConfig.guidePosition.externalAppName);
            tvPermisstionToast.setText(TextUtils.isEmpty(ApiConfig.guidePosition.externalAppDesc) ? "" : ApiConfig.guidePosition.externalAppDesc);
            llyFileManagerAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // guidePosition is static config read at click time, so it is null-checked
                    // again here rather than captured.
                    if (null != ApiConfig.guidePosition) {
                        // Family entries go straight to Google Play and are tracked; all others go
                        // through openResultLink, which checks the network and shows a loading
                        // dialog.
                        if (ApiConfig.guidePosition.isFamilay) {
                            DeviceUtils.openGooglePlay(activity, ApiConfig.guidePosition.externalAppLink);
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_FILE_SLIDE_CLICK);
                        } else {
                            openResultLink(ApiConfig.guidePosition.externalAppLink);
                        }
                    }
                }
            });
        } else {
            llyFileManagerAd.setVisibility(View.GONE);
        }

        if (successInfo.isShowCard) {
            cardView = callback.createHeaderView();
            scrollTopviewId.addView(cardView);
        }
        popScrollView.setScrollerListener(this);
        // Posting defers this until after layout, so getHeight returns the measured size and
        // popScrollView can be given the same height as the result block.
        llyCleanResult.post(new Runnable() {
            @Override
            public void run() {
                if (cleanResultHeight <= 0) {
                    cleanResultHeight = llyCleanResult.getHeight();
                    popScrollView.getLayoutParams().height = cleanResultHeight;
                    popScrollView.requestLayout();
                }
                // With a header card, the scroll starts one second after layout no matter how the
                // ad or feed does; without a card, only the feed or the ad starts it.
                if (successInfo.isShowCard) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startScrolling();
                        }
                    }, 1000);
                }
                // The ad check and feed load run after measurement so cleanResultHeight is set
                // before any startScrolling call flings by it.
                if (ApiConfig.showResultAd)
                    checkAdReady();
                if (ApiConfig.showFeed)
                    loadFeedAd();
            }
        });

        tvAdSingle.setText(successInfo.adText);
        tvSuccessDes.setText(successInfo.desText);
        txtCleanTotalSize.setText(TextUtils.isEmpty(successInfo.sizeText) ? "" : successInfo.sizeText);

        // Zero in these bean fields means unset: the default logo fills both images, and the card
        // background, size text color and size keep their layout values, so a color value of 0 can
        // never be applied.
        if (successInfo.successResId != 0) {
            Glide.with(activity).load(successInfo.successResId).into(ivMainSuccess);
            Glide.with(activity).load(successInfo.successResId).into(ivCleanedLogo);
        } else {
            Glide.with(activity).load(R.drawable.clean_succeess_logo).into(ivMainSuccess);
            Glide.with(activity).load(R.drawable.clean_succeess_logo).into(ivCleanedLogo);
        }
        if (successInfo.cardDrawableId != 0) {
            llyCacheCard.setBackgroundResource(successInfo.cardDrawableId);
        }
        if (successInfo.sizeTextColor != 0) {
            txtCleanTotalSize.setTextColor(successInfo.sizeTextColor);
        }
        if (successInfo.sizeTextSize != 0) {
            txtCleanTotalSize.setTextSize(successInfo.sizeTextSize);
        }
        animatorSet = new AnimatorSet();
        // Hidden before it is added to the container with MATCH_PARENT width and height; each
        // animation branch below makes it visible.
        rootView.setVisibility(View.GONE);
        container.addView(rootView, new LinearLayout.LayoutParams(-1, -1));

        // ANIM_FADE cross-fades and starts shining when the fade ends; ANIM_LOADING hides the
        // result block and starts shining at once; the default shows everything at once.
        switch (successInfo.animType) {
            case ANIM_FADE:
                playFadeAnimation();
                break;
            case ANIM_LOADING:
                llyCleanResult.setVisibility(View.INVISIBLE);
                loadingSucess.startShining();
                rootView.setVisibility(View.VISIBLE);
                break;
            case ANIM_NONE:
            default:
                loadingSucess.startShining();
                rootView.setVisibility(View.VISIBLE);
        }
    }

    private void loadFeedAd() {
        // A false sdkState is only logged, so no feed is shown and the scroll state stays as it
        // was.
        new ConfigLoader().init(activity, new ConfigLoader.ConfigCallback() {
            @Override
            public void onResult(boolean sdkState, final View view, FeedPageView feedPage) {
                LogUtils.debug("onSdkResponse qqqsdkstate = " + sdkState);
                if (sdkState) {
                    // A view that already has a parent cannot be added again, so that case is
                    // tracked as a feed error and skipped.
                    if (view.getParent() != null) {
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_FEED_WRONG);
                    } else {
                        RecyclerView recyclerView = feedPage.getCurrentView();
                        // The scroll layout gets both the feed view and its current RecyclerView
                        // so it can pass scrolling between them.
                        popScrollView.setScrollableView(view, recyclerView);
                        // Posted so popScrollView has a measured height; the feed view is
                        // stretched to that height so it fills the viewport, and the first show is
                        // tracked only when a scroll range exists.
                        popScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.debug("view.getLayoutParams().height = " + view.getLayoutParams().height);
                                view.getLayoutParams().height = popScrollView.getHeight();
                                view.requestLayout();
                                if (popScrollView.hasScrollRange()) {
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_FEED_FIRST_SHOW);
                                }
                            }
                        });
                        popScrollView.setCanScroll(true);
                        LogUtils.debug("onLoadResponse dfdfd");
                        // With a card, init's timer handles the scroll. Otherwise a feed arriving
                        // 300 ms after construction waits 700 ms, and one arriving at 1400 ms
                        // gives -400 and scrolls now.
                        if (!successInfo.isShowCard) {
                            long cost = System.currentTimeMillis() - startTime;
                            long delayMillis = 1000 - cost;
                            if (delayMillis <= 0) {
                                LogUtils.debug("加载慢了 feed 加紧展示");
                                startScrolling();
                            } else {
                                LogUtils.debug("feed 加载快了 等大概2秒展示");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startScrolling();
                                    }
                                }, delayMillis);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtils.debug("feed onSdkError");
            }
        }, "resultPage", true, !VipManager.getInstance().canPurchase(), "YOUR_FEED_APP_KEY");
    }

    /**
     * Scales a 100 dp circle view 1000 times horizontally and 2000 times vertically over 600 ms to
     * cover the container, then shows the result block and notifies the callback. The listener
     * added after start still catches the end because the animation runs later on the UI thread.
     */
    private void playCircleReveal() {
        View view = new View(activity);
        view.setBackground(activity.getResources().getDrawable(R.drawable.circle_bg));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) ScreenUtils.dpToPx(100), (int) ScreenUtils.dpToPx(100));
        container.addView(view, params);
        ObjectAnimator start = ObjectAnimator.ofFloat(view, "scaleX", 1, 1000);
        ObjectAnimator end = ObjectAnimator.ofFloat(view, "scaleY", 1, 2000);
        animatorSet.setDuration(600);
        animatorSet.play(start).with(end);
        animatorSet.start();
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                llyCleanResult.setVisibility(View.VISIBLE);
                callback.onAnimationDone();
            }
        });
    }


    /**
     * Result of the latest readiness check; it is written only in checkAdReady.
     */
    boolean sdkReady = false;

    /**
     * When the ad is not ready yet, the manager gets only a weak reference, so a pending request
     * does not keep this presenter alive. The later onClick2(String) call then schedules the ad.
     */
    private void checkAdReady() {
        // The secondary or result ad manager is picked by the same flag that picked adUnitId. A
        // ready ad is scheduled now; otherwise this presenter is registered for a later onClick2.
        if (ApiConfig.useSecondaryAd) {
            sdkReady = SecondaryAdManager.getInstance().isAdReady();
            if (sdkReady) {
                scheduleTemplateAd();
            } else {
                SecondaryAdManager.getInstance().showAd(new WeakReference<ClickListener>(this));
            }
        } else {
            sdkReady = ResultAdManager.getInstance().isAdReady();
            if (sdkReady) {
                scheduleTemplateAd();
            } else {
                ResultAdManager.getInstance().showAd(new WeakReference<ClickListener>(this));
            }
        }
    }

    /**
     * The flag check inside a synchronized method makes this run once per presenter. It reveals
     * the scroll area and the header card, then flings the root up by the result block's height.
     */
    private synchronized void startScrolling() {
        if (!scrollStarted) {
            LogUtils.debug("start scrolling");
            scrollStarted = true;
            popScrollView.setVisibility(View.VISIBLE);
            if (cardView != null) {
                cardView.setVisibility(View.VISIBLE);
            }
            rootView.flingAnimated(cleanResultHeight);
        }
    }

    private void showTemplateAd() {
        // The scroll starts right after the placement is requested, whatever the ad later reports.
        // On impression, scrolling is enabled and the range is recomputed because the ad changes
        // the content height.
        adview.setVisibility(View.VISIBLE);
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SHOW_RESULT_CLICK);
        adview.showPlacement(adUnitId, new NativeListener() {
            @Override
            public void onShow() {
                LogUtils.debug("onTemplateImpression");

                adImpressed = true;
                popScrollView.setCanScroll(true);
                popScrollView.updateScrollRange();
            }

            @Override
            public void onClose() {
                LogUtils.debug("onTemplateClick");
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.debug("onTemplateError");
            }
        });


        startScrolling();
    }


    /**
     * Fades rootView from 0 to 1 and the container's first child from 1 to 0 over 1500 ms. That
     * child is rootView itself only when the container was empty before init added it.
     */
    private void playFadeAnimation() {
        rootView.setVisibility(View.VISIBLE);
        ObjectAnimator start = ObjectAnimator.ofFloat(rootView, "alpha", 0, 1);
        ObjectAnimator end = ObjectAnimator.ofFloat(container.getChildAt(0), "alpha", 1, 0);
        animatorSet.play(start).with(end);
        animatorSet.setDuration(1500);
        animatorSet.start();
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the faded-out first child, starts the shine effect and notifies the
                // callback.
                container.getChildAt(0).setVisibility(View.GONE);
                loadingSucess.startShining();
                callback.onAnimationDone();
            }
        });
    }


    @BindView(R.id.adview)
    NoxNativeView adview;
    /**
     * Field initializer; the constructor overwrites it with the creation time.
     */
    private long startTime = 0;

    /**
     * Ensures the ad appears no sooner than one second after construction. An ad ready at 400 ms
     * waits 600 ms more; one ready at 1200 ms gives -200 and shows at once.
     */
    public void scheduleTemplateAd() {
        long cost = System.currentTimeMillis() - startTime;
        long delayMillis = 1000 - cost;
        if (delayMillis <= 0) {
            LogUtils.debug("加载慢了 赶紧展示");
            showTemplateAd();
        } else {
            LogUtils.debug("加载快了 慢点展示");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTemplateAd();
                }
            }, delayMillis);
        }


    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void release() {
        // Pending runnables are removed first so no delayed ad display or scroll runs after
        // release. A missed impression is tracked only when result ads were enabled; then the
        // cache state, ad view, feed requests and both placements are released.
        handler.removeCallbacksAndMessages(null);
        if (ApiConfig.showResultAd && !adImpressed) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NO_SHOE_RESULT);
        }
        dismissLoadingDialog();
        SdkManager.getInstance().removeCacheState(adUnitId);
        if (adview != null)
            adview.destroyAds();
        FeedNetManager.getInstance().cancelAll();
        SdkManager.getInstance().releasePlacement("YOUR_PLACEMENT_ID_1");
        SdkManager.getInstance().releasePlacement("YOUR_PLACEMENT_ID_2");
    }

    public void reloadTemplateAd() {
        // Refreshes only an ad that has already been shown and while the top area is not hidden;
        // unlike showTemplateAd, a successful refresh leaves the scroll range unchanged.
        if (!scrolledToTop && adImpressed) {
            adview.refreshAd(adUnitId, new NativeListener() {
                @Override
                public void onShow() {
                    LogUtils.debug("onTemplateImpression");

                    adImpressed = true;
                }

                @Override
                public void onClose() {
                    LogUtils.debug("onTemplateClick");
                }

                @Override
                public void onError(int code, String message) {
                    LogUtils.debug("onTemplateError");
                }
            });
        }
    }


    /**
     * True while a store launch is in progress. It blocks repeat launches, and clearing it before
     * onSuccess stops the purchase flow from opening.
     */
    protected boolean storeLaunching = false;

    protected void openResultLink(String resultUrl) {
        // The link is logged whenever it is non-empty, even offline. Offline only shows a toast;
        // otherwise an empty link or a launch already in progress ends the call.
        if (!TextUtils.isEmpty(resultUrl)) {
            Bundle bundle = new Bundle(1);
            // The analytics value is what ScanTextUtils.shortenKey returns for the URL, not the
            // URL itself.
            bundle.putString("otherlink", ScanTextUtils.shortenKey(resultUrl));
            AnalyticsManager.getInstance().trackBundleEvent("resultlink", bundle);
        }

        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.no_network_new), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(resultUrl) && !storeLaunching) {
            storeLaunching = true;
            showLoadingDialog();
            launchGooglePlay(resultUrl);
        }
    }

    public void launchGooglePlay(final String resultUrl) {
        // Every callback switches to the UI thread because it touches dialogs, toasts and the
        // activity.
        GooglePlayUtils.queryProductDetails(resultUrl, new GooglePlayCallback() {
            @Override
            public void onSuccess(final String token) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the activity is gone or the launch was cancelled. Otherwise
                        // it tries the purchase flow, then the store page if that throws, then a
                        // retry toast if both fail.
                        if (DeviceUtils.isActivityAlive(activity) && storeLaunching) {
                            try {
                                GooglePlayHelper.getInstance().launchPurchase(activity, token);
                            } catch (Exception e) {
                                try {
                                    GooglePlayHelper.getInstance().openStorePage(activity, resultUrl);
                                } catch (Exception ex) {
                                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final int statusCode, String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every status other than the one handled below only shows a retry toast.
                        switch (statusCode) {
                            // status 4 falls back to opening the store page directly
                            case 4:
                                try {
                                    GooglePlayHelper.getInstance().openStorePage(activity, resultUrl);
                                } catch (Exception e) {
                                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFinished() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the launch and closes the loading dialog if the activity is still
                        // alive.
                        storeLaunching = false;
                        if (DeviceUtils.isActivityAlive(activity) && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * The dialog is created once and reused, and only for a live activity; the timeout and both
     * listeners are set again on every call.
     */
    private void showLoadingDialog() {
        if (DeviceUtils.isActivityAlive(activity)) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (DeviceUtils.isActivityAlive(activity) && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            loadingDialog.setTimeout(5000);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The first back press dismisses the dialog and cancels the launch, returning
                    // false. Every other key returns true and is consumed. Repeated back events
                    // fall through to false without dismissing.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (DeviceUtils.isActivityAlive(activity) && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            storeLaunching = false;
                        }
                    } else {
                        return true;
                    }
                    return false;
                }
            });
            // Every kind of dismissal, including the 5000 ms timeout, back key and onFinished,
            // clears the flag so a late onSuccess cannot launch the purchase.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    storeLaunching = false;
                }
            });
        }
    }
}
