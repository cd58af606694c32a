/*
 * Loads one banner ad for a placement. The setters supply the size, placement id, view and
 * listener, and they must run first because checkAndLoad reads them. checkAndLoad decides whether
 * to request now, defer, fail or wait for layout. requestAd builds and sends the request, and
 * toBannerAd turns the reply into a BannerAd for the listener. When a view is present, a request
 * goes out only if the laid-out view is at least the desired size in dp. Each request clears
 * firstLoad, so after that a later call (such as a refresh from BannerManager) is deferred while
 * the screen is off.
 */
package com.talvirio.sdk.ads.banner;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.BannerAdListener;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.common.log.DensityUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.constants.SdkConstants;
import com.talvirio.sdk.entity.SDKBannerAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.talvirio.sdk.salog.SaLogReporter;

public class BannerAgent {

    private StatusEntity adSize;
    private String placementId;
    private BannerAdListener listener;
    private NoxBannerView bannerView;
    private SdkContext sdkContext;

    /**
     * Desired banner size in dp, copied from adSize in checkAndLoad. While they are 0, the space
     * check passes for any view size and the request carries 0.
     */
    private int desiredWidth = 0;
    private int desiredHeight = 0;

    private BannerContext bannerContext;
    private BannerRequest bannerRequest;

    private static String tag = "BannerAgent";
    /**
     * True until requestAd first runs, and while it is true the screen-off deferral in
     * checkAndLoad is skipped.
     */
    boolean firstLoad = true;

    public BannerAgent(SdkContext sdkContext, BannerContext bannerContext) {
        this.sdkContext = sdkContext;
        this.bannerContext = bannerContext;
        this.bannerRequest = new BannerRequest(bannerContext);
    }

    public void setAdSize(StatusEntity adSize) {
        this.adSize = adSize;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerView(NoxBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ends in one of four ways: it requests at once, defers to a scheduled refresh, reports lack
     * of space through the listener, or waits for layout. For example, with an adSize of 320 by 50
     * and a shown view 300dp wide, 320 > 300, so onBannerFailed(-1, ...) fires and nothing is
     * requested.
     */
    public void checkAndLoad(){
        // With no size, or a size whose hasZeroCode() is true, the earlier desired values stay in
        // place, and these are 0 until a size has been copied.
        if (adSize != null && !adSize.hasZeroCode()){
            desiredWidth =  adSize.getPrimaryCode();
            desiredHeight = adSize.getSecondaryCode();
        }

        Logger.logDebug(tag, "loadBannerAd");
        // A banner fetched ahead of its view (shown later by NoxBannerView): no view to check.
        if (bannerView == null) {
            requestAd();
            return;
        }
        Logger.logDebug(tag, "bannerView show???" + bannerView.isShown() + bannerView.getGlobalVisibleRect(new Rect()));
        // The parent is logged only when it is a View; a missing or non-View parent is logged as "none".
        Logger.logDebug(tag, "bannerView parent show???" + (bannerView.getParent() instanceof View
                ? ((View) bannerView.getParent()).isShown() + "" + ((View) bannerView.getParent()).getGlobalVisibleRect(new Rect())
                : "none"));
        //判断当前Activity是否已经销毁
        Context context = bannerView.getContext();
        if (context instanceof Activity){
            Activity activity = (Activity) bannerView.getContext();
            boolean isScreenOn = ((PowerManager) bannerView.getContext().getSystemService(Context.POWER_SERVICE)).isScreenOn();
            Logger.logDebug(tag, "activity state:" + activity.isFinishing() + "---isScreenOn:" + isScreenOn);

            //新任务不需要重试
            if (!firstLoad) {
                // Deferral needs both a live activity and a dark screen; a finishing activity or a
                // lit screen falls through to the load below.
                if (!activity.isFinishing() && !isScreenOn) {
                    // Schedules another checkAndLoad after the placement's refresh interval and
                    // returns without loading. If that interval is -1, nothing is scheduled.
                    BannerManager.getInstance().scheduleRefresh(placementId);
                    return;
                }
            }
        }else if (context instanceof Service){
            boolean isScreenOn = ((PowerManager) bannerView.getContext().getSystemService(Context.POWER_SERVICE)).isScreenOn();
            Logger.logDebug(tag, "activity state:" + "---isScreenOn:" + isScreenOn);

            //新任务不需要重试
            if (!firstLoad) {
                // A Service has no finishing state, so only the screen state decides here.
                if (!isScreenOn) {
                    BannerManager.getInstance().scheduleRefresh(placementId);
                    return;
                }
            }
        }

        // Removes any refresh still pending for this placement before loading, so that earlier
        // scheduled checkAndLoad cannot start a second load.
        BannerManager.getInstance().cancelRefresh(placementId);

        // isShown() is true only when the view and all its ancestors are visible and attached, and
        // then its current size is measured right away.
        if (bannerView.isShown()){
            // Pixels become dp and the int cast truncates, so a width of 299.6dp counts as 299.
            int widthDp = (int) DensityUtils.pxToDp(bannerView.getContext(), bannerView.getWidth());
            int heightDp = (int) DensityUtils.pxToDp(bannerView.getContext(), bannerView.getHeight());
            Logger.logDebug(tag, "checkViewSize--child123--widthDp:" + widthDp + "--heightDp:" + heightDp);
            // Fails if either side is short: a desired size of 320 by 50 against a 360 by 40 view
            // fails on height, because 50 > 40.
            if (desiredWidth > widthDp || desiredHeight > heightDp) {
                Log.e(SdkConstants.sdkName, "The Banner Which PlacementId Is " + "\"" + placementId + "\"" +
                        " Don't Have Enough Space To Show!The Desired Width Is " + desiredWidth + "dp And The Desired Height Is " +
                        desiredHeight + "dp.But The Actual Width Is " + widthDp + "dp And The Actual Height Is " +
                        heightDp + "dp.");
                if (listener != null) {
                    listener.onBannerFailed(-1, "have not enough space to show");
                }
                return;
            }

            requestAd();
        }else {
            // A view that is not yet shown is measured on the next global layout pass instead.
            bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger.logDebug(tag, "checkParentView---globalLayout--child--width:" + bannerView.getWidth() + "--height:" + bannerView.getHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself before checking so it runs once; left in
                        // place, every later layout pass would repeat the check and send another
                        // request.
                        bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    int widthDp = (int) DensityUtils.pxToDp(bannerView.getContext(), bannerView.getWidth());
                    int heightDp = (int) DensityUtils.pxToDp(bannerView.getContext(), bannerView.getHeight());
                    Logger.logDebug(tag, "checkViewSize--child456--widthDp:" + widthDp + "--heightDp:" + heightDp);
                    if (desiredWidth > widthDp || desiredHeight > heightDp) {
                        Log.e(SdkConstants.sdkName, "The Banner Which PlacementId Is "
                                + "\"" + placementId + "\"" +
                                " Don't Have Enough Space To Show!The Desired Width Is "
                                + desiredWidth + "dp And The Desired Height Is " +
                                desiredHeight + "dp.But The Actual Width Is " + widthDp
                                + "dp And The Actual Height Is " +
                                heightDp + "dp.");
                        if (listener != null) {
                            listener.onBannerFailed(-1, "have not enough space to show");
                        }
                        return;
                    }

                    requestAd();
                }
            });
        }
    }

    /**
     * Sends one request carrying the desired size, the app key and token from the app config, the
     * placement id and the geo data. The result reaches the listener as either loaded or failed,
     * and every failure uses the code -1.
     */
    private void requestAd() {
        // Cleared before sending, so later checkAndLoad calls on this agent apply the screen-off
        // deferral even if this request fails.
        firstLoad = false;
        Context context = bannerContext.getContext();

        SDKRequestEntity requestEntity = new SDKRequestEntity();

        requestEntity.setW(desiredWidth);
        requestEntity.setH(desiredHeight);
        requestEntity.initRequestEntity(context, sdkContext.getAppConfig().getAppkey(), placementId,
                sdkContext.getAppConfig().getToken());
        requestEntity.setGeo(sdkContext.getGeo());

        // "success" is reported only when a BannerAd is built, so a failed request has a "start"
        // report but no second one.
        SaLogReporter.getInstance().reportAdRequest(placementId, "start");

        bannerRequest.requestBanner(requestEntity, new ResponseCallback<SDKBannerAdResponseEntity>() {
            @Override
            public void onSuccess(HttpResponse<SDKBannerAdResponseEntity> response) {
                if (bannerView != null) {
                    Logger.logDebug(tag, "bannerView getdata show???" + bannerView.isShown() + bannerView.getGlobalVisibleRect(new Rect()));
                }
                if (response != null) {
                    SDKBannerAdResponseEntity responseEntity = response.getData();
                    final BannerAd bannerAd = toBannerAd(responseEntity);
                    // Null data, or data without a banner part, yields null from toBannerAd and is
                    // reported as "no fill", the same as a null response.
                    if (bannerAd == null) {
                        if (listener != null) {
                            listener.onBannerFailed(-1, "no fill");
                        }
                    }else if (bannerAd != null) {
                        bannerAd.setSourceType("Noxmobi");
                        bannerAd.setPlacementId(placementId);

                        // The ad is stored and the success is reported before onBannerLoaded is
                        // called.
                        AdPlacementManager.getInstance().putBannerAdWithNewId(placementId, bannerAd);
                        SaLogReporter.getInstance().reportAdRequest(placementId, "success");
                        if (listener != null) {
                            listener.onBannerLoaded(bannerAd);
                        }
                    }
                }else {
                    if (listener != null) {
                        listener.onBannerFailed(-1, "no fill");
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse<SDKBannerAdResponseEntity> error) {
                if (listener != null) {
                    listener.onBannerFailed(-1, "request error");
                }
            }
        });
    }

    /**
     * Returns null when the entity or its banner part is missing. Otherwise it copies the bid and
     * impression ids from the top level, and the image, trackers and click data from the banner
     * part, into a new BannerAd.
     */
    private BannerAd toBannerAd(SDKBannerAdResponseEntity sdkNativeAdResponseEntity) {
        if (sdkNativeAdResponseEntity == null || sdkNativeAdResponseEntity.getBannerAd() == null) return null;

        BannerAd bannerAd = new BannerAd();
        bannerAd.setAdType(sdkNativeAdResponseEntity.getAdType());
        bannerAd.setBidid(sdkNativeAdResponseEntity.getBidid());
        bannerAd.setBidRequestId(sdkNativeAdResponseEntity.getBidRequestId());
        bannerAd.setImpId(sdkNativeAdResponseEntity.getImpid());
        bannerAd.setImgUrl(sdkNativeAdResponseEntity.getBannerAd().getImgUrl());
        bannerAd.setImptrackers(sdkNativeAdResponseEntity.getBannerAd().getImptrackers());
        bannerAd.setClickTrackings(sdkNativeAdResponseEntity.getBannerAd().getClickTrackings());
        bannerAd.setClickThrough(sdkNativeAdResponseEntity.getBannerAd().getClickThrough());
        return bannerAd;
    }
}
