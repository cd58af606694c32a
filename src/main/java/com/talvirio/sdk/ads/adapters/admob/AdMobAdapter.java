/*
 * Connects the SDK's mediation layer to Google Mobile Ads. Each load method builds an AdMob object
 * for one placement id, routes its callbacks into the SDK listener interfaces and the two event
 * loggers, and each show method plays an ad that an earlier load stored. Interstitial and
 * full-screen video loads share one InterstitialAd map and rewarded loads keep a RewardedVideoAd
 * map, while native and banner loads hand their AdMob objects to AdPlacementManager. Per-placement
 * flags inherited from the base class carry state between calls: a load sets hasLoad true and
 * availableMap false, a reported load sets availableMap true, and a show sets hasLoad false.
 * Availability queries therefore answer true only between a reported load and the next show, and a
 * show with no loaded ad for its placement id reports a show failure.
 */
package com.talvirio.sdk.ads.adapters.admob;

import com.talvirio.sdk.BuildConfig;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.listener.InterstitialLoadListener;
import com.talvirio.sdk.ads.listener.VideoStateListener;
import com.talvirio.sdk.ads.listener.BannerListener;
import com.talvirio.sdk.ads.listener.VideoLoadListener;
import com.talvirio.sdk.ads.listener.VideoListener;
import com.talvirio.sdk.ads.listener.BannerAdListener;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.VideoShowListener;
import com.talvirio.sdk.ads.mediation.NativeAdsListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.mediationlog.MediationActionLogger;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.analytics.AdEventLogger;
import com.talvirio.sdk.export.callback.VideoPlacementListener;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class AdMobAdapter extends AbstractAdapter {
    private static final String TAG = "AdMobAdapter";


    /**
     * Read once when the class loads. When it is false, errorLog drops every message, so all
     * diagnostics in this adapter depend on the build's debug flag.
     */
    private static boolean logable = BuildConfig.LOG_DEBUG;
    /**
     * Holds one AdMob InterstitialAd per placement id. Both loadInterstitialAd and
     * loadFullScreenVideo write here, so the latest load of either kind replaces the entry, and
     * both showFullScreenVideo and showInterstitialAd read from it.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Holds one rewarded ad per placement id. It is filled only when loadRewardedVideo has a
     * non-empty source id; showRewardedVideo treats a missing entry the same as an ad that has not
     * loaded.
     */
    private Map<String,RewardedVideoAd> rewardedVideoAds = new HashMap<>();
    /**
     * Is false from the moment a banner request starts until that AdView's first onAdLoaded, then
     * true. Later loads from the same view are therefore not reported a second time.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();

    /**
     * Only passes the key on to the base class and does not check whether the AdMob library is
     * present.
     */
    public AdMobAdapter(String adapterKey) {
        super(adapterKey);
    }

    /**
     * Returns a new adapter only when ConfigCheckHelper accepts the fully qualified MobileAds
     * class name, and returns null otherwise, so every caller must null-check the result.
     */
    public static AdMobAdapter setupAdapter(String adapterKey) {
        if (ConfigCheckHelper.checkIfPackageMainClass("com.google.android.gms.ads.MobileAds")){
            return new AdMobAdapter(adapterKey);
        }
        return null;
    }

    /**
     * Runs the base-class setup first and then initializes the AdMob library with the Android
     * context and the network app id from the ad unit. Both sdkContext and adUnitEntity are
     * dereferenced, so neither may be null.
     */
    @Override
    public void init(String placementId, SdkContext sdkContext, AdUnitEntity adUnitEntity, VideoPlacementListener listener) {
        super.init(placementId, sdkContext, adUnitEntity, listener);
        MobileAds.initialize(sdkContext.getContext(), adUnitEntity.getNetworkAppId());
    }

    /**
     * Requests one interstitial for the placement and reports the outcome through loadListener,
     * which may be null. An empty source id fails with -1 and "params error", an AdMob failure
     * passes AdMob's error code through, and a success delivers an SDK InterstitialAd entity that
     * carries the placement, bid request and session ids.
     */
    @Override
    public void loadInterstitialAd(StatusEntity statusEntity, final PlacementEntity placementEntity, final InterstitialLoadListener loadListener) {
        final String placementId = placementEntity.getPlacementId();
        // Marks a load as in progress and the placement as unavailable. onAdLoaded later reports
        // only while hasLoad is still true, and the availability checks need both flags.
        hasLoad.put(placementId, true);
        availableMap.put(placementId, false);
        // The AdMob ad unit id comes from the adapter's own config rather than from the placement
        // entity; the placement supplies only the ids that are attached to results and logs.
        final String sourceId = adUnitConfig.getSourceId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();

        // The request start is logged before the source id is checked, so an empty id still
        // produces a start entry, followed only by the params-error callback.
        MediationActionLogger.getInstance().logPlacementAction(3000, 1,placementEntity,sourceId,bidRequestId,configSessionId);
        AdEventLogger.getInstance().logMediationStep(1, "mediation_request_start", placementEntity, sourceId);

        // The AdMob object is created and stored even when the source id is empty, and it replaces
        // any earlier entry for this placement. In the empty case it never gets an ad unit and is
        // never loaded, so a later show finds it not loaded and takes the failure branch.
        final InterstitialAd interstitialAd = new InterstitialAd(getContext());
        interstitialAds.put(placementId,interstitialAd);
        if (TextUtils.isEmpty(sourceId)){
            if (loadListener != null) {
                loadListener.onInterstitialLoadFailed(-1, "params error");
            }
        }else{
            interstitialAd.setAdUnitId(sourceId);
            // Each callback looks up the show listener at event time, because showInterstitialAd
            // registers it only when the ad is shown, well after this load was set up.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    errorLog(TAG, "loadInterstitialAd  onAdClosed");
                    if (interstitialShowListeners.get(placementId) != null) {
                        interstitialShowListeners.get(placementId).onVideoClosed();
                    }
                    // Closing records a capping impression for the placement through
                    // AdPlacementManager and then asks AdapterManager to reset the placement.
                    // hasLoad and availableMap are left as showInterstitialAd set them.
                    AdPlacementManager.getInstance().recordCappingImpression(context,placementId);
                    AdapterManager.getInstance().resetPlacement(placementId);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    errorLog(TAG, "loadInterstitialAd  onAdFailedToLoad---i:" + i);
                    // Keeps the placement unavailable after a failure. The error code i reaches
                    // loadListener and the failure log unchanged.
                    availableMap.put(placementId, false);
                    if (loadListener != null) {
                        loadListener.onInterstitialLoadFailed(i, "third load failed");
                    }

                    AdEventLogger.getInstance().logMediationStep(1, "mediation_request_fail", placementEntity, sourceId, i, "admob load error");

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                    errorLog(TAG, "loadInterstitialAd  onAdLeftApplication");
                    if (interstitialShowListeners.get(placementId) != null) {
                        interstitialShowListeners.get(placementId).onPlayEnd();
                    }
                    MediationActionLogger.getInstance().logPlacementAction(3003, 1,placementEntity,sourceId,bidRequestId,configSessionId);

                    AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_click", placementEntity, sourceId);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    errorLog(TAG, "loadInterstitialAd  onAdOpened");
                    if (interstitialShowListeners.get(placementId) != null) {
                        interstitialShowListeners.get(placementId).onPlayStart();
                    }
                    MediationActionLogger.getInstance().logPlacementAction(3002, 1,placementEntity,sourceId,bidRequestId,configSessionId);
                    AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_impression", placementEntity, sourceId);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    errorLog(TAG, "loadInterstitialAd  onAdLoaded");

                    // A missing hasLoad entry counts as a fresh load. A false entry means a show
                    // was called after this request, so a late load is neither marked available
                    // nor reported. For example, if the load sets true and AdMob then loads,
                    // availableMap becomes true and loadListener fires; if showInterstitialAd has
                    // already set the flag false, this whole block is skipped.
                    if (!hasLoad.containsKey(placementId) || hasLoad.get(placementId)) {
                        availableMap.put(placementId, true);
                        if (loadListener != null) {
                            // The name is fully qualified because AdMob's InterstitialAd is
                            // imported under the same simple name. This is the SDK's result
                            // entity, and inside this block it hides the outer local that holds
                            // the AdMob object.
                            com.talvirio.sdk.ads.entity.InterstitialAd interstitialAd = new com.talvirio.sdk.ads.entity.InterstitialAd();
                            interstitialAd.setPlacementId(placementId);
                            interstitialAd.setSourceType("AdMob");
                            interstitialAd.setBidRequestId(bidRequestId);
                            interstitialAd.setSessionId(configSessionId);
                            loadListener.onInterstitialLoadSuccess(interstitialAd);
                        }
                        errorLog(TAG, "rewarded loaded sourceId:" + sourceId);

                        MediationActionLogger.getInstance().logPlacementAction(3001, 1,placementEntity,sourceId,bidRequestId,configSessionId);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    errorLog(TAG, "loadInterstitialAd  onAdClicked");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    errorLog(TAG,"onAdImpression");
                }
            });
            // Sends a plain request with no extra targeting. The listener was attached above,
            // before loadAd, so no callback from this request can arrive without it.
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Follows the same flow as loadInterstitialAd with the same AdMob InterstitialAd type, but
     * reports a VideoAd to a VideoLoadListener. Playback events go to the VideoShowListener that
     * showFullScreenVideo registers, not to interstitialShowListeners.
     */
    @Override
    public void loadFullScreenVideo(StatusEntity statusEntity, final PlacementEntity placementEntity, final VideoLoadListener loadListener) {
        final String placementId = placementEntity.getPlacementId();
        hasLoad.put(placementId, true);
        availableMap.put(placementId, false);
        final String sourceId = adUnitConfig.getSourceId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();


        MediationActionLogger.getInstance().logPlacementAction(3000, 1,placementEntity,sourceId,bidRequestId,sessionId);
        AdEventLogger.getInstance().logMediationStep(1, "mediation_request_start", placementEntity, sourceId);

        // Shares interstitialAds with loadInterstitialAd, so loading a full-screen video for a
        // placement id replaces any interstitial already loaded for that id, and the other show
        // method would then play this one.
        final InterstitialAd interstitialAd = new InterstitialAd(getContext());
        interstitialAds.put(placementId,interstitialAd);
        if (TextUtils.isEmpty(sourceId)){
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "params error");
            }
        }else{
            interstitialAd.setAdUnitId(sourceId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    errorLog(TAG, "loadInterstitialAd  onAdClosed");
                    // The listener is read from videoShowListeners at event time because
                    // showFullScreenVideo puts it there only when the ad is shown.
                    if (videoShowListeners.get(placementId) != null) {
                        videoShowListeners.get(placementId).onVideoEnd();
                    }
                    // Closing is recorded and reset in the same way as an interstitial close,
                    // through AdPlacementManager and then AdapterManager.
                    AdPlacementManager.getInstance().recordCappingImpression(context,placementId);
                    AdapterManager.getInstance().resetPlacement(placementId);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    errorLog(TAG, "loadInterstitialAd  onAdFailedToLoad---i:" + i);
                    // The placement stays unavailable, and AdMob's error code i is passed to
                    // loadListener and to the failure log.
                    availableMap.put(placementId, false);
                    if (loadListener != null) {
                        loadListener.onLoadFailed(i, "third load failed");
                    }

                    AdEventLogger.getInstance().logMediationStep(1, "mediation_request_fail", placementEntity, sourceId, i, "admob load error");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    errorLog(TAG, "loadInterstitialAd  onAdLeftApplication");

                    if (videoShowListeners.get(placementId) != null) {
                        videoShowListeners.get(placementId).onRewarded();
                    }
                    MediationActionLogger.getInstance().logPlacementAction(3003, 1,placementEntity,sourceId,bidRequestId,sessionId);
                    AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_click", placementEntity, sourceId);

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    errorLog(TAG, "loadInterstitialAd  onAdOpened");

                    if (videoShowListeners.get(placementId) != null) {
                        videoShowListeners.get(placementId).onVideoStart();
                    }
                    MediationActionLogger.getInstance().logPlacementAction(3002, 1,placementEntity,sourceId,bidRequestId,sessionId);
                    AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_impression", placementEntity, sourceId);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    errorLog(TAG, "loadInterstitialAd  onAdLoaded");
                    // The same late-load guard as the interstitial path: a false hasLoad, set by a
                    // show, suppresses both the availability flag and the success callback. Unlike
                    // the interstitial path, this one also logs the request-success step.
                    if (!hasLoad.containsKey(placementId) || hasLoad.get(placementId)) {
                        availableMap.put(placementId, true);
                        if (loadListener != null) {
                            VideoAd videoAd = new VideoAd();
                            videoAd.setPlacementId(placementId);
                            videoAd.setSourceType("AdMob");
                            videoAd.setBidRequestId(bidRequestId);
                            videoAd.setSessionId(sessionId);
                            loadListener.onLoadSuccess(videoAd);
                        }
                        errorLog(TAG, "rewarded loaded sourceId:" + sourceId);

                        MediationActionLogger.getInstance().logPlacementAction(3001, 1,placementEntity,sourceId,bidRequestId,sessionId);

                        AdEventLogger.getInstance().logMediationStep(1, "mediation_request_success", placementEntity, sourceId);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    errorLog(TAG, "loadInterstitialAd  onAdClicked");

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    errorLog(TAG,"onAdImpression");
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Clears hasLoad first, so the availability checks turn false as soon as a show is attempted.
     * The listener is registered before show() so that the opened and closed callbacks from the
     * load can find it.
     */
    @Override
    public void showFullScreenVideo(String placementId, VideoShowListener listener) {
        hasLoad.put(placementId, false);
        videoShowListeners.put(placementId,listener);
        InterstitialAd interstitialAd =  interstitialAds.get(placementId);
        // isLoaded() is false for an ad that is still loading, for one whose request failed, and
        // for one that was never sent a request, so all three cases take the failure branch.
        if (interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{
            // On failure the placement is marked unavailable, availableListener hears false if one
            // is set, and the show listener just registered receives code -1.
            availableMap.put(placementId, false);
            if (availableListener != null){
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (videoShowListeners.get(placementId) != null){
                videoShowListeners.get(placementId).onShowFailed(-1,"third source error");
            }
        }
    }

    /**
     * Loads a rewarded video for the placement and maps the rewarded callbacks onto the
     * VideoShowListener that showRewardedVideo registers. Unlike the interstitial paths, start
     * logging happens only once the source id is known to be non-empty, and load failures also
     * notify availableListener.
     */
    @Override
    public void loadRewardedVideo(StatusEntity statusEntity, final PlacementEntity placementEntity, final VideoLoadListener loadListener) {
        final String placementId = placementEntity.getPlacementId();
        // Set before anything else, so a show racing this request can switch the flag to false and
        // stop the later load from being reported.
        hasLoad.put(placementId, true);
        availableMap.put(placementId, false);
        errorLog(TAG, "loadRewardedVideo put load pid true");

        final String sourceId = adUnitConfig.getSourceId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        if (TextUtils.isEmpty(sourceId)){
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "params error");
            }
        }else{
            // The instance is obtained from MobileAds rather than constructed, and it is stored
            // under the placement id for showRewardedVideo to find.
            RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
            rewardedVideoAds.put(placementId,rewardedVideoAd);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdLoaded");
                    errorLog(TAG, "loadRewardedVideo on loaded hasload:" + hasLoad.get(placementId));
                    // hasLoad was put true at the start of this method. If showRewardedVideo has
                    // since set it false, the load is left unreported and the placement stays
                    // unavailable.
                    if (hasLoad.get(placementId)){
                        availableMap.put(placementId, true);
                        if (loadListener != null) {
                            VideoAd videoAd = new VideoAd();
                            videoAd.setPlacementId(placementId);
                            videoAd.setSourceType("AdMob");
                            videoAd.setBidRequestId(bidRequestId);
                            videoAd.setSessionId(sessionId);
                            loadListener.onLoadSuccess(videoAd);
                        }
                        errorLog(TAG, "rewarded loaded sourceId:" + sourceId);

                        MediationActionLogger.getInstance().logPlacementAction(3001, 1,placementEntity,sourceId,bidRequestId,sessionId);

                        AdEventLogger.getInstance().logMediationStep(1, "mediation_request_success", placementEntity, sourceId);
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdOpened");
                    MediationActionLogger.getInstance().logPlacementAction(3002, 1,placementEntity,sourceId,bidRequestId,sessionId);

                    AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_impression", placementEntity, sourceId);
                }

                @Override
                public void onRewardedVideoStarted() {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoStarted");
                    // Start and close events are forwarded only when showRewardedVideo has
                    // registered a listener for this placement.
                    if (videoShowListeners.get(placementId) != null){
                        videoShowListeners.get(placementId).onVideoStart();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdClosed");
                    if (videoShowListeners.get(placementId) != null){
                        videoShowListeners.get(placementId).onVideoEnd();
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    errorLog(TAG, "loadRewardedVideo  onRewarded");
                    if (videoShowListeners.get(placementId) != null){
                        // The reward amount is sent as a string together with the placement id;
                        // the reward type carried by RewardItem is not forwarded.
                        int amount = rewardItem.getAmount();
                        videoShowListeners.get(placementId).onShowEvent(String.valueOf(amount),placementId);
                    }
                    // Inside this method the local name context hides the adapter's context field.
                    // The rewarded context is fetched from ContextRegistry by key, and the report
                    // is skipped when nothing is registered under that key.
                    RewardedContext context = (RewardedContext)ContextRegistry.getContext("aiad_rewarded_context");
                    if (context != null){
                        context.reportCallback(placementId);
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdLeftApplication");
                    if (videoShowListeners.get(placementId) != null){
                        videoShowListeners.get(placementId).onRewarded();
                    }

                    MediationActionLogger.getInstance().logPlacementAction(3003, 1,placementEntity,sourceId,bidRequestId,sessionId);

                    AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_click", placementEntity, sourceId);

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdFailedToLoad---i:" + i);
                    // A load failure marks the placement unavailable and, unlike the interstitial
                    // load paths, also notifies availableListener before passing AdMob's error
                    // code to loadListener.
                    availableMap.put(placementId, false);
                    if (availableListener != null){
                        availableListener.onVideoPlacementAvailableListener(placementId, false);
                    }
                    if (loadListener != null) {
                        loadListener.onLoadFailed(i, "third load failed");
                    }

                    AdEventLogger.getInstance().logMediationStep(1, "mediation_request_fail", placementEntity, sourceId, i, "admob load error");

                }

                @Override
                public void onRewardedVideoCompleted() {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoCompleted");
                    if (videoShowListeners.get(placementId) != null){
                        videoShowListeners.get(placementId).onVideoClose();
                    }
                }
            });
            // Placed after the listener is set and just before loadAd, so an empty source id
            // produces no start step from this method.
            MediationActionLogger.getInstance().logPlacementAction(3000, 1,placementEntity,sourceId,bidRequestId,sessionId);
            AdEventLogger.getInstance().logMediationStep(1, "mediation_request_start", placementEntity, sourceId);

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            // The ad unit id is passed with each load call here, whereas the interstitial and
            // banner paths set it on the object itself.
            rewardedVideoAd.loadAd(sourceId, adRequest);
        }
    }

    /**
     * Follows the same pattern as showFullScreenVideo but works against rewardedVideoAds. hasLoad
     * is cleared and the listener is registered before the ad is checked, so callbacks and
     * availability queries see the show straight away.
     */
    @Override
    public void showRewardedVideo(String placementId, VideoShowListener videoShowListener) {
        hasLoad.put(placementId, false);
        errorLog(TAG, "showRewardedVideo - put pid false");
        videoShowListeners.put(placementId, videoShowListener);

        RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(placementId);
        // A missing entry means no rewarded load with a source id ever ran for this placement.
        // Both that case and a not-yet-loaded ad end in onShowFailed with -1.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()){
            rewardedVideoAd.show();
        }else{
            availableMap.put(placementId, false);
            if (availableListener != null){
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (videoShowListeners.get(placementId) != null){
                videoShowListeners.get(placementId).onShowFailed(-1,"third source error");
            }

        }
    }

    /**
     * Registers a VideoStateListener in interstitialShowListeners, which the interstitial load
     * callbacks read for open, close and leave events. If the ad is missing or not loaded, it
     * marks the placement unavailable and reports onVideoFailed with -1.
     */
    @Override
    public void showInterstitialAd(String placementId, VideoStateListener videoStateListener) {
        // As in the other show methods, clearing hasLoad here makes isInterstitialAvailable return
        // false from this point until the next load.
        hasLoad.put(placementId, false);
        errorLog(TAG, "showRewardedVideo - put pid false");
        interstitialShowListeners.put(placementId, videoStateListener);

        InterstitialAd interstitialAd = interstitialAds.get(placementId);
        if (interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{
            availableMap.put(placementId, false);
            if (availableListener != null){
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (interstitialShowListeners.get(placementId) != null){
                interstitialShowListeners.get(placementId).onVideoFailed(-1,"third source error");
            }
        }
    }

    /**
     * Loads a unified native ad and treats it as a video result. The loaded ad is stored with a
     * VideoAd in AdPlacementManager under the placement id, and then listener receives
     * onVideoLoaded. This path sets hasLoad true but never writes availableMap.
     */
    @Override
    public void loadVideo(StatusEntity statusEntity, final PlacementEntity placementEntity, final VideoListener listener) {
        final String placementId = placementEntity.getPlacementId();
        // Only hasLoad is set here, and nothing in this method reads it back; it matters only to
        // isVideoAvailable.
        hasLoad.put(placementId, true);
        final String sourceId = adUnitConfig.getSourceId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        MediationActionLogger.getInstance().logPlacementAction(3000, 1,placementEntity,sourceId,bidRequestId,sessionId);
        AdEventLogger.getInstance().logMediationStep(1, "mediation_request_start", placementEntity, sourceId);

        // An empty source id is reported through onVideoFailed after the start step has already
        // been logged.
        if (TextUtils.isEmpty(sourceId)){
            if (listener != null) {
                listener.onVideoFailed(-1, "params error");
            }
        }else{
            // The builder is given the source id up front. The native-ad callback delivers the
            // content, while the AdListener below delivers failure, click and impression events
            // for the same request.
            AdLoader adLoader = new AdLoader.Builder(getContext(),sourceId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                            // A null ad is reported as a failure with -1, and no failure step is
                            // logged for it.
                            if(unifiedNativeAd != null){
                                errorLog(TAG, "adload finish:"+unifiedNativeAd);
                                errorLog(TAG, "adload finish:headline:::"+unifiedNativeAd.getHeadline());
                                errorLog(TAG, "adload finish:icon:::"+unifiedNativeAd.getIcon());
                                errorLog(TAG, "adload finish:images:::"+unifiedNativeAd.getImages());
                                errorLog(TAG, "adload finish:starRating:::"+unifiedNativeAd.getStarRating());
                                errorLog(TAG, "adload finish:adChoicesInfo:::text::::"+unifiedNativeAd.getAdChoicesInfo());
                                errorLog(TAG, "adload finish:body::::"+unifiedNativeAd.getBody());
                                errorLog(TAG, "adload finish:calltoAction::::"+unifiedNativeAd.getCallToAction());
                                VideoAd videoAd = new VideoAd();
                                videoAd.setPlacementId(placementId);
                                videoAd.setSourceType("AdMob");
                                videoAd.setBidRequestId(bidRequestId);
                                videoAd.setSessionId(sessionId);
                                // The native ad is stored before the listener fires, so a listener
                                // that renders immediately can fetch it by placement id.
                                AdPlacementManager.getInstance().putVideoUnifiedAd(placementId,videoAd,unifiedNativeAd);
                                if (listener != null) {
                                    listener.onVideoLoaded(videoAd);
                                }

                                MediationActionLogger.getInstance().logPlacementAction(3001, 1,placementEntity,sourceId,bidRequestId,sessionId);
                                AdEventLogger.getInstance().logMediationStep(1, "mediation_request_success", placementEntity, sourceId);
                            }else {
                                if (listener != null) {
                                    listener.onVideoFailed(-1,"no source");
                                }
                            }


                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            errorLog(TAG,"onAdClosed");
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            errorLog(TAG,"onAdFailedToLoad");
                            if (listener != null) {
                                listener.onVideoFailed(-1, "load source failed");
                            }

                            AdEventLogger.getInstance().logMediationStep(1, "mediation_request_fail", placementEntity, sourceId, i, "admob load error");

                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            errorLog(TAG,"onAdClosed");
                            MediationActionLogger.getInstance().logPlacementAction(3003, 1,placementEntity,sourceId,bidRequestId,sessionId);

                            AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_click", placementEntity, sourceId);

                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            errorLog(TAG,"onAdOpened");
                            MediationActionLogger.getInstance().logPlacementAction(3002, 1,placementEntity,sourceId,bidRequestId,sessionId);

                            AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_impression", placementEntity, sourceId);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            errorLog(TAG,"onAdLoaded");


                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            errorLog(TAG,"onAdClicked");
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            errorLog(TAG,"onAdImpression");

                        }
                    }).build();
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Loads one unified native ad for template rendering and returns it as a one-element list;
     * shouldRender and statusEntity are not read. Click and impression events go to whatever
     * BannerListener is registered in templateListeners for the placement when the event occurs,
     * so a template attached after the load still receives them.
     */
    @Override
    public void loadTemplateNative(boolean shouldRender, StatusEntity statusEntity, final PlacementEntity placementEntity, final int nativeType, final NativeAdsListener nativeAdsListener) {
        // A nativeType of 1 is refused before any logging or request, with a bare onFailed call
        // that carries no code.
        if (nativeType == 1) {
            if (nativeAdsListener != null) {
                nativeAdsListener.onFailed();
            }
            return;
        }
        // The ids are captured as finals because the callbacks built below use them after this
        // method has returned.
        final String placementId = placementEntity.getPlacementId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        errorLog(TAG,"loadTemplateNative");

        final String sourceId = adUnitConfig.getSourceId();
        MediationActionLogger.getInstance().logPlacementAction(3000, 1,placementEntity,sourceId,bidRequestId, sessionId);
        AdEventLogger.getInstance().logMediationStep(1, "mediation_request_start", placementEntity, sourceId);

        // An empty source id fails through onFailed after the start step is logged, so the log
        // shows a start with no matching success or failure step.
        if (TextUtils.isEmpty(sourceId)){
            if (nativeAdsListener != null) {
                nativeAdsListener.onFailed();
            }
        }else{
            AdLoader adLoader = new AdLoader.Builder(getContext(),sourceId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                            if(unifiedNativeAd != null){
                                errorLog(TAG, "adload finish:"+unifiedNativeAd);
                                errorLog(TAG, "adload finish:headline:::"+unifiedNativeAd.getHeadline());
                                errorLog(TAG, "adload finish:icon:::"+unifiedNativeAd.getIcon());
                                errorLog(TAG, "adload finish:images:::"+unifiedNativeAd.getImages());
                                errorLog(TAG, "adload finish:starRating:::"+unifiedNativeAd.getStarRating());
                                errorLog(TAG, "adload finish:adChoicesInfo:::text::::"+unifiedNativeAd.getAdChoicesInfo());
                                errorLog(TAG, "adload finish:body::::"+unifiedNativeAd.getBody());
                                errorLog(TAG, "adload finish:calltoAction::::"+unifiedNativeAd.getCallToAction());
                                NativeAd nativeAd = new NativeAd();
                                nativeAd.setPlacementId(placementId);
                                nativeAd.setSourceType("AdMob");
                                nativeAd.setTemplateType(nativeType);
                                // The entity records its creation time and the template type that
                                // was requested, along with the placement, bid request and session
                                // ids.
                                nativeAd.setCreateTime(System.currentTimeMillis());
                                nativeAd.setBidRequestId(bidRequestId);
                                nativeAd.setSessionId(sessionId);

                                // The listener API takes a list, but this path always fills it
                                // with exactly the one ad that AdMob delivered.
                                List<NativeAd> nativeAds = new ArrayList<>();
                                nativeAds.add(nativeAd);

                                // The native ad is stored before onLoaded fires, so the listener
                                // can look it up by placement id at once.
                                AdPlacementManager.getInstance().putUnifiedNativeAd(placementId,nativeAd,unifiedNativeAd);
                                if (nativeAdsListener != null) {
                                    nativeAdsListener.onLoaded(nativeAds);
                                }

                                MediationActionLogger.getInstance().logPlacementAction(3001, 1,placementEntity,sourceId, bidRequestId, sessionId);
                                AdEventLogger.getInstance().logMediationStep(1, "mediation_request_success", placementEntity, sourceId);
                            }else {
                                if (nativeAdsListener != null) {
                                    nativeAdsListener.onFailed();
                                }
                            }


                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            errorLog(TAG,"onAdClosed");
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            errorLog(TAG,"onAdFailedToLoad");
                            // The listener gets a bare onFailed; AdMob's error code i reaches only
                            // the failure log.
                            if (nativeAdsListener !=null) {
                                nativeAdsListener.onFailed();
                            }

                            AdEventLogger.getInstance().logMediationStep(1, "mediation_request_fail", placementEntity, sourceId, i, "admob load error");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            errorLog(TAG,"onAdClosed");
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            errorLog(TAG,"onAdOpened");
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            errorLog(TAG,"onAdLoaded");



                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            errorLog(TAG,"onAdClicked");
                            // Fetched on each event, so a null result just means no template has
                            // registered a listener for this placement yet, and the click is still
                            // logged.
                            BannerListener bannerListener = templateListeners.get(placementId);
                            if (bannerListener != null){
                                bannerListener.onBannerClicked();
                            }

                            MediationActionLogger.getInstance().logPlacementAction(3003, 1,placementEntity,sourceId, bidRequestId, sessionId);
                            AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_click", placementEntity, sourceId);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            errorLog(TAG,"onAdImpression");
                            errorLog(TAG,"impression sessionId:"+sessionId+"---bidRequestId:"+bidRequestId);
                            // Impressions reach the template's listener through onBannerShown and
                            // are logged with the ids captured when the load started.
                            BannerListener bannerListener = templateListeners.get(placementId);
                            if (bannerListener != null){
                                bannerListener.onBannerShown();
                            }
                            MediationActionLogger.getInstance().logPlacementAction(3002, 1,placementEntity,sourceId, bidRequestId, sessionId);
                            AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_impression", placementEntity, sourceId);
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE).build())
                    .build();
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Builds an AdView for the placement, chooses its size from the two codes in statusEntity, and
     * hands the first successful load to AdPlacementManager together with a BannerAd entity before
     * calling onBannerLoaded.
     */
    @Override
    public void loadBannerAd(StatusEntity statusEntity, final PlacementEntity placementEntity, NoxBannerView bannerView, final BannerAdListener bannerAdListener) {
        errorLog(TAG,"loadBannerAd");
        final String placementId = placementEntity.getPlacementId();
        // Reset before the request so that only the first onAdLoaded that follows is reported; a
        // new call to this method resets it again.
        bannerLoad.put(placementId,false);
        final String sourceId = adUnitConfig.getSourceId();
        final String bidReuestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        // An empty source id fails before any AdView is created or any start step is logged.
        if (TextUtils.isEmpty(sourceId)){
            if (bannerAdListener != null) {
                bannerAdListener.onBannerFailed(-1, "params error");
            }
        }else{
            Context context = getContext();
            com.google.android.gms.ads.AdView adView = new AdView(context);
            adView.setAdUnitId(sourceId);

            AdSize adSize;
            // A null statusEntity fails with "size error" and returns. Known code pairs map to
            // fixed sizes, and every other pair falls back to SMART_BANNER. For example, 320 and
            // 100 give LARGE_BANNER, while 728 and 90 give SMART_BANNER.
            if (statusEntity == null){
                if (bannerAdListener != null) {
                    bannerAdListener.onBannerFailed(-1, "size error");
                }
                return;
            }else if (statusEntity.getPrimaryCode() == 320 && statusEntity.getSecondaryCode() == 50){
                adSize = AdSize.BANNER;
            }else if (statusEntity.getPrimaryCode() == 320 && statusEntity.getSecondaryCode() == 100){
                adSize = AdSize.LARGE_BANNER;
            }else if (statusEntity.getPrimaryCode() == 300 && statusEntity.getSecondaryCode() == 250){
                adSize = AdSize.MEDIUM_RECTANGLE;
            }else{
                adSize = AdSize.SMART_BANNER;
            }

            // Logged only after a size has been chosen, so both the params-error and the
            // size-error cases leave no start entry.
            MediationActionLogger.getInstance().logPlacementAction(3000, 1,placementEntity,sourceId,bidReuestId, sessionId);
            AdEventLogger.getInstance().logMediationStep(1, "mediation_request_start", placementEntity, sourceId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    errorLog(TAG,"banner onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (bannerAdListener != null) {
                        bannerAdListener.onBannerFailed(-1, "third load error");
                    }
                    errorLog(TAG,"banner onAdFailedToLoad");

                    AdEventLogger.getInstance().logMediationStep(1, "mediation_request_fail", placementEntity, sourceId, i, "admob load error");

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    errorLog(TAG,"banner onAdLeftApplication");
                    if (bannerAdListener != null) {
                        bannerAdListener.onBannerClosed();
                    }
                    MediationActionLogger.getInstance().logPlacementAction(3003, 1,placementEntity,sourceId,bidReuestId, sessionId);
                    AdEventLogger.getInstance().logMediationStep(1, "mediation_ad_event_click", placementEntity, sourceId);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    errorLog(TAG,"banner onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Only the first load after a request is reported
                    if (bannerLoad.containsKey(placementId) && !bannerLoad.get(placementId)) {


                        MediationActionLogger.getInstance().logPlacementAction(3001, 1,placementEntity,sourceId,bidReuestId, sessionId);
                        AdEventLogger.getInstance().logMediationStep(1, "mediation_request_success", placementEntity, sourceId);


                        // Set before the entity is built and stored, so a later onAdLoaded from
                        // the same AdView skips this block.
                        bannerLoad.put(placementId, true);
                        BannerAd bannerAd = new BannerAd();
                        bannerAd.setPlacementId(placementId);
                        bannerAd.setSourceType("AdMob");
                        bannerAd.setCreateTime(System.currentTimeMillis());
                        bannerAd.setBidRequestId(bidReuestId);
                        bannerAd.setSessionId(sessionId);
                        // The AdView itself is kept by AdPlacementManager under the placement id,
                        // together with the entity that the listener receives.
                        AdPlacementManager.getInstance().putAdMobBannerView(placementId, bannerAd, adView);
                        if (bannerAdListener != null) {
                            bannerAdListener.onBannerLoaded(bannerAd);
                        }
                        errorLog(TAG, "banner onAdLoaded");
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    errorLog(TAG,"banner onAdClicked");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    errorLog(TAG,"banner onAdImpression");
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            // The size is set just before loadAd; the ad unit id was set when the view was
            // created.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

        }
    }

    /**
     * Returns true only when hasLoad is true and availableMap holds true for the placement. After
     * a reported load both are true, so the result is true. After showRewardedVideo, hasLoad is
     * false and the result is false even though availableMap may still be true. If no load was
     * ever made, neither key exists and the result is false.
     */
    @Override
    public boolean isRewardedVideoAvailable(String placementId) {
        errorLog(TAG,"isRewardedVideoAvailable  hasLoad----"+hasLoad.get(placementId) +"----available:"+availableMap.get(placementId) );
        if (hasLoad.containsKey(placementId) && hasLoad.get(placementId) && availableMap.containsKey(placementId)){
            return availableMap.get(placementId);
        }
        return false;
    }

    /**
     * Uses the same three-part test as isRewardedVideoAvailable but writes no debug log. A key
     * missing from either map returns false rather than unboxing a null.
     */
    @Override
    public boolean isVideoAvailable(String placementId) {
        if (hasLoad.containsKey(placementId) && hasLoad.get(placementId) && availableMap.containsKey(placementId)){
            return availableMap.get(placementId);
        }
        return false;
    }

    /**
     * Answers for both interstitial and full-screen video placements, since both load paths set
     * the same two flags for a placement id.
     */
    @Override
    public boolean isInterstitialAvailable(String placementId) {
        errorLog(TAG,"isInterstitialAvailable  hasLoad----"+hasLoad.get(placementId) +"----available:"+availableMap.get(placementId) );
        if (hasLoad.containsKey(placementId) && hasLoad.get(placementId) && availableMap.containsKey(placementId)){
            return availableMap.get(placementId);
        }
        return false;
    }

    /**
     * Always returns false; banner readiness is reported only through the BannerAdListener
     * callbacks.
     */
    @Override
    public boolean isBannerAvailable() {

        return false;
    }

    /**
     * Writes at error level through android.util.Log, and only when logable is true; the two
     * strings are passed through as tag and message.
     */
    private void errorLog(String text1,String text2){
        if (logable){
            Log.e(text1,text2);
        }
    }
}
