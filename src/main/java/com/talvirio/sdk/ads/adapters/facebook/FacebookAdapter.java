/*
 * Connects the Facebook Audience Network SDK to this SDK's mediation layer for interstitial,
 * full-screen video, rewarded video, native, native-video and banner placements. Each load method
 * builds a network ad object for one placement, attaches an anonymous listener that turns network
 * callbacks into calls on the SDK's listeners plus paired log entries, then calls loadAd. For the
 * three full-screen kinds, per-placement state is shared: the hasLoad flag is set true by a load
 * and false by a show, and availableMap is false from load start until onAdLoaded. The
 * availability queries need both to be true. Show methods store their show listener in a
 * per-placement map before calling show, so the callbacks created at load time find it. Loaded
 * native ads and banner views go to AdPlacementManager for later rendering.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import com.talvirio.sdk.BuildConfig;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.listener.BannerAdListener;
import com.talvirio.sdk.ads.listener.BannerListener;
import com.talvirio.sdk.ads.listener.InterstitialLoadListener;
import com.talvirio.sdk.ads.listener.VideoStateListener;
import com.talvirio.sdk.ads.listener.VideoListener;
import com.talvirio.sdk.ads.listener.VideoLoadListener;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.NativeAdsListener;
import com.talvirio.sdk.ads.mediation.VideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.analytics.AdEventLogger;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.callback.VideoPlacementListener;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.talvirio.sdk.mediationlog.MediationActionLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kept intact by the Keep annotation. Instances come from the constructor or from setupAdapter,
 * which returns null when the network SDK's Ad class is not reported present, so callers of the
 * factory must handle null.
 */
@Keep
public class FacebookAdapter extends AbstractAdapter {

    /**
     * Log tag for most diagnostic output; loadVideo and loadTemplateNative also pass the same text
     * as a literal.
     */
    private static final String TAG = "FacebookAdapter";

    /**
     * The most recent RewardedVideoAd per placement ID. Each loadRewardedVideo replaces the entry,
     * and showRewardedVideo reads it, so only the newest request for a placement can be shown.
     */
    private Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();
    /**
     * Holds InterstitialAd objects from both loadInterstitialAd and loadFullScreenVideo under the
     * placement ID. A load of either kind for the same ID overwrites the other's entry, and either
     * show method will show whatever entry is there.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Per-placement guard for banner loads: reset to false at the start of loadBannerAd and set
     * true by the first onAdLoaded. Any later onAdLoaded for that placement is ignored until the
     * next loadBannerAd.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();

    /**
     * Factory that checks for the network SDK before building an adapter. Example: without the
     * com.facebook.ads.Ad class the check fails and the caller gets null instead of an adapter
     * that would fail on first use.
     */
    public static FacebookAdapter setupAdapter(String unitId) {
        if (!ConfigCheckHelper.checkIfPackageMainClass("com.facebook.ads.Ad")) {
            return null;
        } else {
            return new FacebookAdapter(unitId);
        }
    }

    /**
     * Only delegates to the superclass; it adds no adapter-specific name.
     */
    @Override
    public String getAdapterName() {
        return super.getAdapterName();
    }

    /**
     * Copied from the build configuration when the instance is created. When it is false, errorLog
     * drops every message, so none of the diagnostic strings below reach the log.
     */
    private final boolean logable = BuildConfig.LOG_DEBUG;

    public FacebookAdapter(String unitId) {
        super(unitId);
    }

    /**
     * Every diagnostic message in the adapter goes through here and is written at error level, but
     * only when logable is true.
     */
    private void errorLog(String tag, String msg) {
        if (logable) {
            Log.e(tag, msg);
        }
    }

    /**
     * Calls the superclass first, then starts Audience Network only if it is not already
     * initialized, so creating several adapters does not initialize the SDK again.
     */
    @Override
    public void init(String info, SdkContext sdkContext, AdUnitEntity adUnitEntity, final VideoPlacementListener availableListener) {
        super.init(info, sdkContext, adUnitEntity, availableListener);
        if (!AudienceNetworkAds.isInitialized(sdkContext.getContext())) {
            AudienceNetworkAds.initialize(sdkContext.getContext());
        }
    }

    /**
     * Requests an interstitial for the placement. The load listener gets success or failure, and
     * show events go to whichever VideoStateListener is registered for the placement when
     * each event fires.
     */
    @Override
    public void loadInterstitialAd(StatusEntity statusEntity, PlacementEntity placementEntity, final InterstitialLoadListener listener) {

        // The placement ID is the key for every per-placement map and is captured by the listener
        // below, so callbacks update the right entries.
        final String placementId = placementEntity.getPlacementId();
        // Marks a load as pending for this placement. A later show sets it false so that an
        // onAdLoaded arriving after the show attempt is dropped.
        hasLoad.put(placementId, true);
        // Cleared until the network reports a load, so the availability checks return false while
        // the request is in flight.
        availableMap.put(placementId, false);
        final String sourceId = adUnitConfig.getSourceId();
        final String adxtraId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        // Request-start logging happens before the source ID check, so a configuration failure is
        // still recorded as a started request.
        MediationActionLogger.getInstance().logPlacementAction(3000, 2, placementEntity, sourceId, adxtraId, sessionId);
        AdEventLogger.getInstance().logMediationStep(2, "mediation_request_start", placementEntity, sourceId);

        // With no source ID no network object is created, and the failure is reported at once with
        // code -1. Unlike the onError path, availableListener is not told here.
        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }

        // context comes from the superclass state. The source ID set on the ad unit is the
        // network's placement identifier for the request.
        InterstitialAd interstitialAd = new InterstitialAd(context, sourceId);
        // Stored before loadAd so that showInterstitialAd can find the object once it reports
        // loaded. A repeat load replaces the previous object.
        interstitialAds.put(placementId, interstitialAd);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                errorLog(TAG, "loadInterstitialAd onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                errorLog(TAG, "loadInterstitialAd onInterstitialDismissed");
                // The show listener is looked up when the event fires, not when the load starts,
                // so it reaches whatever showInterstitialAd registered last. Before any show there
                // is none, and the event is only logged.
                if (interstitialShowListeners.get(placementId) != null) {
                    interstitialShowListeners.get(placementId).onVideoClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                errorLog(TAG, "loadInterstitialAd  onError--code:" + adError.getErrorCode() + "---message:" + adError.getErrorMessage());

                // A failed load leaves the placement unavailable, and the listener passed to init
                // is told, as well as the load listener.
                availableMap.put(placementId, false);

                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }

                if (listener != null) {
                    // The network's error code is passed through, but the message is replaced with
                    // a fixed string. The original message goes only to the event logger.
                    listener.onInterstitialLoadFailed(adError.getErrorCode(), "third load failed");
                }

                AdEventLogger.getInstance().logMediationStep(2, "mediation_request_fail", placementEntity, sourceId, adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(TAG, "loadInterstitialAd  onAdLoaded");
                // Drops a load that completes after a show was already attempted. Example: load,
                // then showInterstitialAd before onAdLoaded, so show fails and hasLoad becomes
                // false. The late onAdLoaded then returns here, availableMap stays false and no
                // success is reported.
                if (hasLoad.containsKey(placementId) && !hasLoad.get(placementId)) {
                    return;
                }

                // Set before the listener is called, so a caller that checks
                // isInterstitialAvailable from inside onInterstitialLoadSuccess already sees true.
                availableMap.put(placementId, true);
                if (listener != null) {
                    // Fully qualified because the imported InterstitialAd is the network class.
                    // This entity carries the IDs the mediation layer uses to match the result to
                    // its request.
                    com.talvirio.sdk.ads.entity.InterstitialAd interstitialAd1 = new com.talvirio.sdk.ads.entity.InterstitialAd();
                    interstitialAd1.setPlacementId(placementId);
                    interstitialAd1.setSourceType("Facebook");
                    interstitialAd1.setBidRequestId(adxtraId);
                    interstitialAd1.setSessionId(sessionId);
                    listener.onInterstitialLoadSuccess(interstitialAd1);
                }
                errorLog(TAG, "rewarded loaded sourceId:" + sourceId);

                MediationActionLogger.getInstance().logPlacementAction(3001, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_request_success", placementEntity, sourceId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                errorLog(TAG, "loadInterstitialAd  onAdClicked");
                if (interstitialShowListeners.get(placementId) != null) {
                    interstitialShowListeners.get(placementId).onPlayEnd();
                }

                MediationActionLogger.getInstance().logPlacementAction(3003, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_click", placementEntity, sourceId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(TAG, "onAdImpression");
                if (interstitialShowListeners.get(placementId) != null) {
                    // An impression maps to onPlayStart on the registered show listener, so
                    // playback-start reporting depends on the network logging the impression.
                    interstitialShowListeners.get(placementId).onPlayStart();
                }

                MediationActionLogger.getInstance().logPlacementAction(3002, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_impression", placementEntity, sourceId);
            }
        });
        // Starts the asynchronous request. Every result, success or failure, arrives only through
        // the listener set above.
        interstitialAd.loadAd();
    }

    /**
     * Same flow as loadInterstitialAd, including the stale-load guard. The network object is again
     * an InterstitialAd, but results go to a VideoLoadListener and show events go to
     * videoShowListeners.
     */
    @Override
    public void loadFullScreenVideo(StatusEntity statusEntity, PlacementEntity placementEntity, final VideoLoadListener listener) {

        final String placementId = placementEntity.getPlacementId();
        // Shares hasLoad and availableMap with interstitial and rewarded loads, so the state of
        // any full-screen load for this placement ID is overwritten here.
        hasLoad.put(placementId, true);
        availableMap.put(placementId, false);
        final String sourceId = adUnitConfig.getSourceId();
        final String adxtraId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        MediationActionLogger.getInstance().logPlacementAction(3000, 2, placementEntity, sourceId, adxtraId, sessionId);
        AdEventLogger.getInstance().logMediationStep(2, "mediation_request_start", placementEntity, sourceId);

        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }

        InterstitialAd interstitialAd = new InterstitialAd(context, sourceId);
        // Same map as loadInterstitialAd, so showFullScreenVideo and showInterstitialAd can both
        // reach this object for the placement.
        interstitialAds.put(placementId, interstitialAd);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                errorLog(TAG, "loadFullScreenVideo onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                errorLog(TAG, "loadFullScreenVideo onInterstitialDismissed");
                // Dismissing the full-screen ad is reported as the end of the video to the
                // listener registered by showFullScreenVideo.
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onVideoEnd();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                errorLog(TAG, "loadFullScreenVideo  onError--code:" + adError.getErrorCode() + "---message:" + adError.getErrorMessage());

                availableMap.put(placementId, false);

                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }

                if (listener != null) {
                    listener.onLoadFailed(adError.getErrorCode(), "third load failed");
                }

                AdEventLogger.getInstance().logMediationStep(2, "mediation_request_fail", placementEntity, sourceId, adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(TAG, "loadInterstitialAd  onAdLoaded");
                // Same guard as the interstitial path: once showFullScreenVideo has set the flag
                // false, a late load is ignored.
                if (hasLoad.containsKey(placementId) && !hasLoad.get(placementId)) {
                    return;
                }
                availableMap.put(placementId, true);

                if (listener != null) {
                    VideoAd videoAd = new VideoAd();
                    videoAd.setPlacementId(placementId);
                    videoAd.setSourceType("Facebook");
                    videoAd.setBidRequestId(adxtraId);
                    videoAd.setSessionId(sessionId);
                    // The VideoAd carries the placement ID, source type and the request and
                    // session IDs, so the mediation layer can tell which bid this result answers.
                    listener.onLoadSuccess(videoAd);
                }

                errorLog(TAG, "rewarded loaded sourceId:" + sourceId);

                MediationActionLogger.getInstance().logPlacementAction(3001, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_request_success", placementEntity, sourceId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                errorLog(TAG, "loadInterstitialAd  onAdClicked");
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onRewarded();
                }

                MediationActionLogger.getInstance().logPlacementAction(3003, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_click", placementEntity, sourceId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(TAG, "onAdImpression");
                if (videoShowListeners.get(placementId) != null) {
                    // An impression is the only start signal for full-screen video, so
                    // onVideoStart fires when the network logs the impression.
                    videoShowListeners.get(placementId).onVideoStart();
                }

                MediationActionLogger.getInstance().logPlacementAction(3002, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_impression", placementEntity, sourceId);
            }
        });
        // Asynchronous; the outcome arrives only through the listener above.
        interstitialAd.loadAd();
    }

    @Override
    public void showFullScreenVideo(String placementId, VideoShowListener listener) {

        // Cleared before showing so that availability checks return false from now on and a late
        // onAdLoaded from the earlier load is ignored.
        hasLoad.put(placementId, false);
        errorLog(TAG, "showRewardedVideo - put pid false");

        // Registered before show so that impression and dismissal callbacks from the load listener
        // can find it. It replaces any listener from an earlier show.
        videoShowListeners.put(placementId, listener);

        InterstitialAd interstitialAd = interstitialAds.get(placementId);
        // Shows only an object that reports loaded. A missing entry or an unfinished load takes
        // the failure branch instead.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            // A failed show marks the placement unavailable and tells both the init listener and
            // the show listener, with code -1.
            availableMap.put(placementId, false);

            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }

            if (videoShowListeners.get(placementId) != null) {
                videoShowListeners.get(placementId).onShowFailed(-1, "third source error");
            }
        }
    }


    /**
     * Same load pattern as the interstitial path, using a RewardedVideoAd stored in
     * rewardedVideoAds. Show-time events go to the VideoShowListener that showRewardedVideo
     * registers.
     */
    @Override
    public void loadRewardedVideo(StatusEntity statusEntity, PlacementEntity placementEntity, final VideoLoadListener listener) {


        final String placementId = placementEntity.getPlacementId();
        hasLoad.put(placementId, true);
        availableMap.put(placementId, false);
        final String sourceId = adUnitConfig.getSourceId();
        final String adxtraId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        MediationActionLogger.getInstance().logPlacementAction(3000, 2, placementEntity, sourceId, adxtraId, sessionId);
        AdEventLogger.getInstance().logMediationStep(2, "mediation_request_start", placementEntity, sourceId);

        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }

        // Built from the ad unit's source ID and kept per placement, so showRewardedVideo can show
        // the newest one.
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, sourceId);
        rewardedVideoAds.put(placementId, rewardedVideoAd);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoStarted");

                if (videoShowListeners.get(placementId) != null) {
                    // A logged impression is reported as the start of the video. Only the event
                    // logger records it here.
                    videoShowListeners.get(placementId).onVideoStart();
                }

                AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_impression", placementEntity, sourceId);
            }

            @Override
            public void onRewardedVideoCompleted() {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoCompleted");
                errorLog(TAG, "loadRewardedVideo  onRewarded");

                if (videoShowListeners.get(placementId) != null) {
                    // On completion the listener gets onVideoClose and then onShowEvent with "0"
                    // and the placement ID, in that order, and the rewarded context is told last.
                    videoShowListeners.get(placementId).onVideoClose();
                }

                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onShowEvent(String.valueOf(0), placementId);
                }
                ((RewardedContext) ContextRegistry.getContext("aiad_rewarded_context")).reportCallback(placementId);
            }

            @Override
            public void onRewardedVideoClosed() {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdClosed");
                if (videoShowListeners.get(placementId) != null) {
                    // Closing the rewarded video is reported as onVideoEnd, separately from
                    // completion, which may have fired before it.
                    videoShowListeners.get(placementId).onVideoEnd();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdFailedToLoad---code:" + adError.getErrorCode());

                // A failed load marks the placement unavailable and tells both the init listener
                // and the load listener.
                availableMap.put(placementId, false);

                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }

                if (listener != null) {
                    listener.onLoadFailed(adError.getErrorCode(), "third load failed");
                }

                AdEventLogger.getInstance().logMediationStep(2, "mediation_request_fail", placementEntity, sourceId, adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdLoaded");
                errorLog(TAG, "loadRewardedVideo on loaded hasload:" + hasLoad.get(placementId));

                // Success is reported only while the flag set by loadRewardedVideo is still true.
                // After showRewardedVideo has set it false, a late load changes nothing and sends
                // no callback.
                if (hasLoad.get(placementId)) {
                    // Set before the load listener is called, so isRewardedVideoAvailable already
                    // returns true inside onLoadSuccess.
                    availableMap.put(placementId, true);

                    if (listener != null) {
                        VideoAd videoAd = new VideoAd();
                        videoAd.setPlacementId(placementId);
                        videoAd.setSourceType("Facebook");
                        videoAd.setBidRequestId(adxtraId);
                        videoAd.setSessionId(sessionId);
                        listener.onLoadSuccess(videoAd);
                    }

                    errorLog(TAG, "rewarded loaded sourceId:" + sourceId);

                    MediationActionLogger.getInstance().logPlacementAction(3001, 2, placementEntity, sourceId, adxtraId, sessionId);
                    AdEventLogger.getInstance().logMediationStep(2, "mediation_request_success", placementEntity, sourceId);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                errorLog(TAG, "loadRewardedVideo  onAdClicked");
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onRewarded();
                }
                MediationActionLogger.getInstance().logPlacementAction(3003, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_click", placementEntity, sourceId);

            }
        });
        // Starts the asynchronous rewarded request; completion and reward events arrive through
        // the listener above.
        rewardedVideoAd.loadAd();
    }

    @Override
    public void showRewardedVideo(String placementId, VideoShowListener listener) {

        // Cleared first so that isRewardedVideoAvailable returns false after any show attempt and
        // a late onAdLoaded is dropped.
        hasLoad.put(placementId, false);
        errorLog(TAG, "showRewardedVideo - put pid false");

        // Must be stored before show: impression, completion and close events are sent to whatever
        // is in this map when they fire.
        videoShowListeners.put(placementId, listener);

        RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(placementId);
        // Only a stored object that reports loaded is shown. Otherwise the placement is marked
        // unavailable and the show listener gets onShowFailed with -1.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        } else {
            availableMap.put(placementId, false);

            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }

            if (videoShowListeners.get(placementId) != null) {
                videoShowListeners.get(placementId).onShowFailed(-1, "third source error");
            }
        }
    }

    /**
     * Same sequence as the other show methods, but the listener goes into
     * interstitialShowListeners and a failure arrives as onVideoFailed with -1.
     */
    @Override
    public void showInterstitialAd(String placementId, VideoStateListener listener) {

        // Clearing the flag here stops a late interstitial load from being reported and makes
        // isInterstitialAvailable return false.
        hasLoad.put(placementId, false);
        errorLog(TAG, "showRewardedVideo - put pid false");

        interstitialShowListeners.put(placementId, listener);

        InterstitialAd interstitialAd = interstitialAds.get(placementId);
        // Reads interstitialAds, so it shows the entry left by the most recent loadInterstitialAd
        // or loadFullScreenVideo for this placement.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            availableMap.put(placementId, false);

            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }

            if (interstitialShowListeners.get(placementId) != null) {
                interstitialShowListeners.get(placementId).onVideoFailed(-1, "third source error");
            }
        }
    }

    /**
     * Loads a network NativeAd for a video placement. Unlike the full-screen loads, it does not
     * touch hasLoad or availableMap. The result is reported only through videoListener and stored
     * in AdPlacementManager.
     */
    @Override
    public void loadVideo(StatusEntity statusEntity, PlacementEntity placementEntity, VideoListener videoListener) {
        final String sourceId = adUnitConfig.getSourceId();
        final String placementId = placementEntity.getPlacementId();
        final String adxtraId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        errorLog("FacebookAdapter", "loadTemplateNative");

        MediationActionLogger.getInstance().logPlacementAction(3000, 2, placementEntity, sourceId, adxtraId, sessionId);
        AdEventLogger.getInstance().logMediationStep(2, "mediation_request_start", placementEntity, sourceId);


        // An empty source ID fails at once with -1 and no network request.
        if (TextUtils.isEmpty(sourceId)) {
            if (videoListener != null) {
                videoListener.onVideoFailed(-1, "params error");
            }
            return;
        }

        final NativeAd nativeAd = new NativeAd(getContext(), sourceId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                errorLog(TAG, "onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                errorLog(TAG, "onError:errorCode:" + adError.getErrorCode() + "---message:" + adError.getErrorMessage());
                if (videoListener != null) {
                    // The listener always gets -1 here. The network's own code and message reach
                    // only the event logger.
                    videoListener.onVideoFailed(-1, "ad loadFailed");
                }

                AdEventLogger.getInstance().logMediationStep(2, "mediation_request_fail", placementEntity, sourceId, adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(TAG, "onAdLoaded:" + ad);
                boolean success = false;
                VideoAd ad1 = new VideoAd();
                // The identity check ties the callback to this request's object. If another Ad is
                // passed, success stays false and the listener gets "no source".
                if (ad != null && nativeAd == ad) {
                    errorLog(TAG, "onAdLoaded:placementId:::" + ad.getPlacementId());
                    errorLog(TAG, "onAdLoaded:isAdInvalidated:::" + ad.isAdInvalidated());
                    errorLog(TAG, "onAdLoaded:adBodyText:::" + nativeAd.getAdBodyText());
                    errorLog(TAG, "onAdLoaded:adHeadLine:::" + nativeAd.getAdHeadline());
                    errorLog(TAG, "onAdLoaded:advertiserName:::" + nativeAd.getAdvertiserName());
                    errorLog(TAG, "onAdLoaded:adsocialContext:::" + nativeAd.getAdSocialContext());
                    errorLog(TAG, "onAdLoaded:sponsoredTranslation:::" + nativeAd.getSponsoredTranslation());
                    errorLog(TAG, "onAdLoaded:hasCallToAction:::" + nativeAd.hasCallToAction());
                    errorLog(TAG, "onAdLoaded:adCallToAction:::" + nativeAd.getAdCallToAction());
                    errorLog(TAG, "onAdLoaded:adChoicesImageUrl:::" + nativeAd.getAdChoicesImageUrl());
                    errorLog(TAG, "onAdLoaded:adChoicesText:::" + nativeAd.getAdChoicesText());
                    errorLog(TAG, "onAdLoaded:adChoicesImage:::" + nativeAd.getAdChoicesIcon());
                    errorLog(TAG, "onAdLoaded:adChoicesLinkUrl:::" + nativeAd.getAdChoicesLinkUrl());
                    errorLog(TAG, "onAdLoaded:adLinkDescription:::" + nativeAd.getAdLinkDescription());

                    ad1.setPlacementId(placementId);
                    ad1.setSourceType("Facebook");
                    ad1.setBidRequestId(adxtraId);
                    ad1.setSessionId(sessionId);
                    // Registered with AdPlacementManager before the listener is notified, so code
                    // reacting to onVideoLoaded can already fetch the network ad for the
                    // placement.
                    AdPlacementManager.getInstance().putVideoFacebookNativeAd(placementId, ad1, nativeAd);
                    success = true;
                }

                if (success && nativeAd != null && videoListener != null) {
                    // Success is logged only on this branch. The "no source" failure below is not
                    // logged to either logger.
                    videoListener.onVideoLoaded(ad1);

                    MediationActionLogger.getInstance().logPlacementAction(3001, 2, placementEntity, sourceId, adxtraId, sessionId);
                    AdEventLogger.getInstance().logMediationStep(2, "mediation_request_success", placementEntity, sourceId);
                } else {
                    if (videoListener != null) {
                        videoListener.onVideoFailed(-1, "no source");
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                errorLog(TAG, "onAdClicked");

                MediationActionLogger.getInstance().logPlacementAction(3003, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_click", placementEntity, sourceId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(TAG, "onLoggingImpression");

                MediationActionLogger.getInstance().logPlacementAction(3002, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_impression", placementEntity, sourceId);
            }
        });
        // Asynchronous; onAdLoaded or onError reports the outcome.
        nativeAd.loadAd();
    }

    /**
     * Chooses the network object by template type: 3, 6 and 7 use NativeBannerAd, 1 fails without
     * a request, and any other value uses NativeAd. Click and impression events go to
     * templateListeners.
     */
    @Override
    public void loadTemplateNative(boolean needNotify, StatusEntity statusEntity, PlacementEntity placementEntity, final int nativeType, final NativeAdsListener nativeAdsListener) {

        final String sourceId = adUnitConfig.getSourceId();
        final String placementId = placementEntity.getPlacementId();
        final String adxtraId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        errorLog("FacebookAdapter", "loadTemplateNative");

        MediationActionLogger.getInstance().logPlacementAction(3000, 2, placementEntity, sourceId, adxtraId, sessionId);
        AdEventLogger.getInstance().logMediationStep(2, "mediation_request_start", placementEntity, sourceId);


        // Needs both IDs. The placement ID is also the key under which AdPlacementManager stores
        // the loaded ad.
        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(placementId)) {
            if (nativeAdsListener != null) {
                nativeAdsListener.onFailed();
            }
            return;
        }
        // Template types 3, 6 and 7 are served by a native banner ad, type 1 is not supported
        if (nativeType == 3
                || nativeType == 6
                || nativeType == 7) {
            // Final so the listener can compare the callback's Ad with it by identity.
            final NativeBannerAd nativeAd = new NativeBannerAd(context, sourceId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    errorLog(TAG, "onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    errorLog(TAG, "onError:errorCode:" + adError.getErrorCode() + "---message:" + adError.getErrorMessage());
                    if (nativeAdsListener != null) {
                        nativeAdsListener.onFailed();
                    }
                    AdEventLogger.getInstance().logMediationStep(2, "mediation_request_fail", placementEntity, sourceId, adError.getErrorCode(), adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    errorLog(TAG, "onAdLoaded:" + ad);
                    if (ad != null && nativeAd == ad) {
                        errorLog(TAG, "onAdLoaded:placementId:::" + ad.getPlacementId());
                        errorLog(TAG, "onAdLoaded:isAdInvalidated:::" + ad.isAdInvalidated());
                        errorLog(TAG, "onAdLoaded:adBodyText:::" + nativeAd.getAdBodyText());
                        errorLog(TAG, "onAdLoaded:adHeadLine:::" + nativeAd.getAdHeadline());
                        errorLog(TAG, "onAdLoaded:advertiserName:::" + nativeAd.getAdvertiserName());
                        errorLog(TAG, "onAdLoaded:adsocialContext:::" + nativeAd.getAdSocialContext());
                        errorLog(TAG, "onAdLoaded:sponsoredTranslation:::" + nativeAd.getSponsoredTranslation());
                        errorLog(TAG, "onAdLoaded:hasCallToAction:::" + nativeAd.hasCallToAction());
                        errorLog(TAG, "onAdLoaded:adCallToAction:::" + nativeAd.getAdCallToAction());
                        errorLog(TAG, "onAdLoaded:adChoicesImageUrl:::" + nativeAd.getAdChoicesImageUrl());
                        errorLog(TAG, "onAdLoaded:adChoicesText:::" + nativeAd.getAdChoicesText());
                        errorLog(TAG, "onAdLoaded:adChoicesImage:::" + nativeAd.getAdChoicesIcon());
                        errorLog(TAG, "onAdLoaded:adChoicesLinkUrl:::" + nativeAd.getAdChoicesLinkUrl());
                        errorLog(TAG, "onAdLoaded:adLinkDescription:::" + nativeAd.getAdLinkDescription());
                        com.talvirio.sdk.ads.entity.NativeAd ad1 = new com.talvirio.sdk.ads.entity.NativeAd();
                        ad1.setPlacementId(placementId);
                        // The "Facebook_banner" source type tells these entries apart from full
                        // native ads, which use "Facebook" and are stored through
                        // putFacebookNativeAd.
                        ad1.setSourceType("Facebook_banner");
                        // The load time is recorded on the entity, so whatever reads it from
                        // AdPlacementManager can tell how old the ad is.
                        ad1.setCreateTime(System.currentTimeMillis());
                        ad1.setTemplateType(nativeType);
                        ad1.setBidRequestId(adxtraId);
                        ad1.setSessionId(sessionId);
                        // Exactly one ad is ever delivered, but the listener takes a list.
                        List<com.talvirio.sdk.ads.entity.NativeAd> nativeAds = new ArrayList<>();
                        nativeAds.add(ad1);
                        // Stored before onLoaded so the consumer can fetch the network object for
                        // this placement while handling the callback.
                        AdPlacementManager.getInstance().putFacebookBannerAd(placementId, ad1, nativeAd);

                        if (nativeAd != null && nativeAdsListener != null) {
                            errorLog(TAG, "load result success report");
                            nativeAdsListener.onLoaded(nativeAds);

                            MediationActionLogger.getInstance().logPlacementAction(3001, 2, placementEntity, sourceId, adxtraId, sessionId);
                            AdEventLogger.getInstance().logMediationStep(2, "mediation_request_success", placementEntity, sourceId);
                        } else if (nativeAdsListener != null) {
                            errorLog(TAG, "load result failed");
                            nativeAdsListener.onFailed();
                        }
                    } else if (nativeAdsListener != null) {
                        nativeAdsListener.onFailed();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    errorLog(TAG, "onAdClicked");
                    // Looked up when the event fires, so a listener registered after loading still
                    // gets the click.
                    if (templateListeners.get(placementId) != null) {
                        templateListeners.get(placementId).onBannerClicked();
                    }

                    MediationActionLogger.getInstance().logPlacementAction(3003, 2, placementEntity, sourceId, adxtraId, sessionId);
                    AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_click", placementEntity, sourceId);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    errorLog(TAG, "onLoggingImpression");
                    if (templateListeners.get(placementId) != null) {
                        templateListeners.get(placementId).onBannerShown();
                    }

                    MediationActionLogger.getInstance().logPlacementAction(3002, 2, placementEntity, sourceId, adxtraId, sessionId);
                    AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_impression", placementEntity, sourceId);

                }
            });
            nativeAd.loadAd();
        } else if (nativeType == 1) {
            if (nativeAdsListener != null) {
                nativeAdsListener.onFailed();
            }
        } else {
            // Covers every type other than 1, 3, 6 and 7, using a full NativeAd stored through
            // putFacebookNativeAd.
            final NativeAd nativeAd = new NativeAd(getContext(), sourceId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    errorLog(TAG, "onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    errorLog(TAG, "onError:errorCode:" + adError.getErrorCode() + "---message:" + adError.getErrorMessage());
                    if (nativeAdsListener != null) {
                        nativeAdsListener.onFailed();
                    }
                    AdEventLogger.getInstance().logMediationStep(2, "mediation_request_fail", placementEntity, sourceId, adError.getErrorCode(), adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    errorLog(TAG, "onAdLoaded:" + ad);
                    if (ad != null && nativeAd == ad) {
                        errorLog(TAG, "onAdLoaded:placementId:::" + ad.getPlacementId());
                        errorLog(TAG, "onAdLoaded:isAdInvalidated:::" + ad.isAdInvalidated());
                        errorLog(TAG, "onAdLoaded:adBodyText:::" + nativeAd.getAdBodyText());
                        errorLog(TAG, "onAdLoaded:adHeadLine:::" + nativeAd.getAdHeadline());
                        errorLog(TAG, "onAdLoaded:advertiserName:::" + nativeAd.getAdvertiserName());
                        errorLog(TAG, "onAdLoaded:adsocialContext:::" + nativeAd.getAdSocialContext());
                        errorLog(TAG, "onAdLoaded:sponsoredTranslation:::" + nativeAd.getSponsoredTranslation());
                        errorLog(TAG, "onAdLoaded:hasCallToAction:::" + nativeAd.hasCallToAction());
                        errorLog(TAG, "onAdLoaded:adCallToAction:::" + nativeAd.getAdCallToAction());
                        errorLog(TAG, "onAdLoaded:adChoicesImageUrl:::" + nativeAd.getAdChoicesImageUrl());
                        errorLog(TAG, "onAdLoaded:adChoicesText:::" + nativeAd.getAdChoicesText());
                        errorLog(TAG, "onAdLoaded:adChoicesImage:::" + nativeAd.getAdChoicesIcon());
                        errorLog(TAG, "onAdLoaded:adChoicesLinkUrl:::" + nativeAd.getAdChoicesLinkUrl());
                        errorLog(TAG, "onAdLoaded:adLinkDescription:::" + nativeAd.getAdLinkDescription());
                        com.talvirio.sdk.ads.entity.NativeAd ad1 = new com.talvirio.sdk.ads.entity.NativeAd();
                        ad1.setPlacementId(placementId);
                        ad1.setSourceType("Facebook");
                        ad1.setCreateTime(System.currentTimeMillis());
                        ad1.setTemplateType(nativeType);
                        ad1.setBidRequestId(adxtraId);
                        ad1.setSessionId(sessionId);
                        List<com.talvirio.sdk.ads.entity.NativeAd> nativeAds = new ArrayList<>();
                        nativeAds.add(ad1);
                        // Stored before the listener is notified, under the same placement key
                        // used for banner-type natives, so a later load of either kind for that
                        // placement replaces it there.
                        AdPlacementManager.getInstance().putFacebookNativeAd(placementId, ad1, nativeAd);

                        if (nativeAd != null && nativeAdsListener != null) {
                            errorLog(TAG, "load result success report");
                            nativeAdsListener.onLoaded(nativeAds);

                            MediationActionLogger.getInstance().logPlacementAction(3001, 2, placementEntity, sourceId, adxtraId, sessionId);
                            AdEventLogger.getInstance().logMediationStep(2, "mediation_request_success", placementEntity, sourceId);
                        } else if (nativeAdsListener != null) {
                            nativeAdsListener.onFailed();
                            errorLog(TAG, "load result failed");
                        }
                    } else if (nativeAdsListener != null) {
                        nativeAdsListener.onFailed();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    errorLog(TAG, "onAdClicked");
                    // Clicks and impressions go to the same banner-style callbacks as the
                    // native-banner branch.
                    if (templateListeners.get(placementId) != null) {
                        templateListeners.get(placementId).onBannerClicked();
                    }

                    MediationActionLogger.getInstance().logPlacementAction(3003, 2, placementEntity, sourceId, adxtraId, sessionId);
                    AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_click", placementEntity, sourceId);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    errorLog(TAG, "onLoggingImpression");
                    if (templateListeners.get(placementId) != null) {
                        templateListeners.get(placementId).onBannerShown();
                    }

                    MediationActionLogger.getInstance().logPlacementAction(3002, 2, placementEntity, sourceId, adxtraId, sessionId);
                    AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_impression", placementEntity, sourceId);
                }
            });
            nativeAd.loadAd();
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void registerNativeStateListener(String placementId, BannerListener bannerListener) {
        super.registerNativeStateListener(placementId, bannerListener);
    }

    /**
     * Loads an AdView sized from statusEntity's primary and secondary codes, used as width and
     * height.
     */
    @Override
    public void loadBannerAd(StatusEntity statusEntity, PlacementEntity placementEntity, NoxBannerView noxBannerView, final BannerAdListener listener) {
        final String placementId = placementEntity.getPlacementId();
        // Reset before any validation, so a second onAdLoaded from an earlier AdView for this
        // placement is ignored until this request's own load arrives first.
        bannerLoad.put(placementId, false);
        final String sourceId = adUnitConfig.getSourceId();
        final String adxtraId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onBannerFailed(-1, "params error");
            }
            return;
        }
        errorLog(TAG, "loadBannerAd");
        // Checked after the source ID, so a missing source ID is reported as "params error" even
        // when statusEntity is null.
        if (statusEntity == null) {
            if (listener != null) {
                listener.onBannerFailed(-1, "size error");
            }
            return;
        }

        AdSize adSize = null;
        // Exactly three size pairs are accepted. Example: primary 320 and secondary 100 map to
        // BANNER_HEIGHT_90, not a 100-high banner; 320 by 50 maps to BANNER_HEIGHT_50 and 300 by
        // 250 to RECTANGLE_HEIGHT_250.
        if (statusEntity.getPrimaryCode().intValue() == 320 && statusEntity.getSecondaryCode().intValue() == 50) {
            adSize = AdSize.BANNER_HEIGHT_50;
            errorLog(TAG, "loadBannerAd----size50");
        } else if (statusEntity.getPrimaryCode().intValue() == 320 && statusEntity.getSecondaryCode().intValue() == 100) {
            adSize = AdSize.BANNER_HEIGHT_90;
            errorLog(TAG, "loadBannerAd----size90");
        } else if (statusEntity.getPrimaryCode().intValue() == 300 && statusEntity.getSecondaryCode().intValue() == 250) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
            errorLog(TAG, "loadBannerAd----size250");
        } else {
            // Any other pair, for example 728 by 90, fails with "size not support" before any
            // network object is made.
            errorLog(TAG, "loadBannerAd----size---width:" + statusEntity.getPrimaryCode() + "---height:" + statusEntity.getSecondaryCode());
            if (listener != null) {
                listener.onBannerFailed(-1, "size not support");
            }
            return;
        }

        // Unlike the other loads, request start is logged only after the ID and size checks pass,
        // so rejected banners leave no start entry.
        MediationActionLogger.getInstance().logPlacementAction(3000, 2, placementEntity, sourceId, adxtraId, sessionId);
        AdEventLogger.getInstance().logMediationStep(2, "mediation_request_start", placementEntity, sourceId);

        // Final so the load callback can hand this exact view to AdPlacementManager.
        final AdView adView = new AdView(context, sourceId, adSize);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    // Unlike the full-screen loads, the network's own code and message are passed
                    // straight to the banner listener.
                    listener.onBannerFailed(adError.getErrorCode(), adError.getErrorMessage());
                }
                errorLog(TAG, "banner onError");

                AdEventLogger.getInstance().logMediationStep(2, "mediation_request_fail", placementEntity, sourceId, adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Reports only the first load per loadBannerAd call. An absent key, meaning no
                // banner request was started for the placement, is also ignored.
                if (!bannerLoad.containsKey(placementId) || bannerLoad.get(placementId)) {
                    errorLog(TAG, "banner onAdLoaded");
                    return;
                } else {
                    bannerLoad.put(placementId, true);
                }
                BannerAd ad1 = new BannerAd();
                ad1.setPlacementId(placementId);
                ad1.setSourceType("Facebook");
                ad1.setCreateTime(System.currentTimeMillis());
                ad1.setBidRequestId(adxtraId);
                ad1.setSessionId(sessionId);

                // The view is stored before onBannerLoaded, so the listener can fetch it from
                // AdPlacementManager for display.
                AdPlacementManager.getInstance().putFacebookBannerView(placementId, ad1, adView);

                if (listener != null) {
                    listener.onBannerLoaded(ad1);
                }

                MediationActionLogger.getInstance().logPlacementAction(3001, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_request_success", placementEntity, sourceId);
                errorLog(TAG, "banner onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onBannerClosed();
                }

                errorLog(TAG, "banner onAdClicked");

                MediationActionLogger.getInstance().logPlacementAction(3003, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_click", placementEntity, sourceId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (listener != null) {
                    // A logged impression is reported as the banner being shown, and both loggers
                    // record it.
                    listener.onBannerShown();
                }

                errorLog(TAG, "banner onLoggingImpression");

                MediationActionLogger.getInstance().logPlacementAction(3002, 2, placementEntity, sourceId, adxtraId, sessionId);
                AdEventLogger.getInstance().logMediationStep(2, "mediation_ad_event_impression", placementEntity, sourceId);
            }
        });
        // Starts the asynchronous banner request; results arrive only through the listener above.
        adView.loadAd();
    }

    @Override
    public boolean isRewardedVideoAvailable(String placementId) {
        // String concatenation prints null for a placement never loaded, so this log line works
        // before any load.
        errorLog(TAG, "isRewardedVideoAvailable  hasLoad----" + hasLoad.get(placementId) + "----available:" + availableMap.get(placementId));
        // True only when a load has started and not been followed by a show, and that load has
        // reported success. Example: after onAdLoaded both flags are true, so this returns true.
        // After showRewardedVideo hasLoad is false, so it returns false. An unknown placement has
        // no keys, so it returns false.
        return hasLoad.containsKey(placementId) && hasLoad.get(placementId) && availableMap.containsKey(placementId) ? availableMap.get(placementId) : false;
    }

    @Override
    public boolean isVideoAvailable(String placementId) {
        // Same test on the same shared maps, so a rewarded or interstitial load for this placement
        // ID also decides the result.
        return hasLoad.containsKey(placementId) && hasLoad.get(placementId) && availableMap.containsKey(placementId) ? availableMap.get(placementId) : false;
    }

    @Override
    public boolean isInterstitialAvailable(String placementId) {
        errorLog(TAG, "isInterstitialAvailable  hasLoad----" + hasLoad.get(placementId) + "----available:" + availableMap.get(placementId));
        // Same flags as the video checks. Any full-screen load or show for this placement ID
        // changes the result.
        return hasLoad.containsKey(placementId) && hasLoad.get(placementId) && availableMap.containsKey(placementId) ? availableMap.get(placementId) : false;
    }

    @Override
    public boolean isBannerAvailable() {
        // Always false; banner readiness is reported only through BannerAdListener.onBannerLoaded.
        return false;
    }
}
