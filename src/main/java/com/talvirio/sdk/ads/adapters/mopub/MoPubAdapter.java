/*
 * Adapts the MoPub SDK to the mediation layer's AbstractAdapter contract for template native ads,
 * interstitials, full-screen videos and rewarded videos, and reports that banners are not
 * supported. Each load method logs a request-start step, checks the MoPub ad unit id taken from
 * adUnitConfig, starts an asynchronous MoPub request, and turns the MoPub callbacks into the SDK's
 * own ad objects, listener calls and logged steps. Load and show calls share the inherited
 * per-placement maps hasLoad and availableMap. A load sets hasLoad to true and availability to
 * false, and a success callback sets availability to true. A show sets hasLoad to false, so the
 * is*Available checks turn false and any late load callback is ignored. Rewarded callbacks come
 * through one static dispatcher on MoPub's static rewarded API and are routed by ad unit id to the
 * listener of the latest load.
 */
package com.talvirio.sdk.ads.adapters.mopub;

import com.talvirio.sdk.BuildConfig;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.R;
import com.talvirio.sdk.analytics.AdEventLogger;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.listener.BannerAdListener;
import com.talvirio.sdk.ads.listener.InterstitialLoadListener;
import com.talvirio.sdk.ads.listener.VideoStateListener;
import com.talvirio.sdk.ads.listener.VideoLoadListener;
import com.talvirio.sdk.ads.listener.VideoListener;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.NativeAdsListener;
import com.talvirio.sdk.ads.mediation.VideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.callback.VideoPlacementListener;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.talvirio.sdk.mediationlog.MediationActionLogger;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every map this class touches, whether its own or inherited (hasLoad, availableMap,
 * videoShowListeners, interstitialShowListeners), is keyed by placement id. The one exception is
 * the static rewardedListeners map, which is keyed by MoPub ad unit id.
 */
public class MoPubAdapter extends AbstractAdapter {
    private final String TAG = "MoPubAdapter";
    /**
     * Fixed at build time. It gates errorLog output and selects the MoPub log level in init.
     */
    private final boolean logable = BuildConfig.LOG_DEBUG;
    /**
     * Holds the MoPubInterstitial for a placement. Both loadInterstitialAd and loadFullScreenVideo
     * write here, and a new load for the same placement replaces the earlier object.
     */
    private Map<String , MoPubInterstitial> interstitialAds = new HashMap<>();
    /**
     * Maps placement id to MoPub ad unit id, because MoPub's rewarded API is addressed by ad unit
     * while showRewardedVideo only receives a placement id.
     */
    private Map<String , String> rewardedSourceAds = new HashMap<>();
    private Map<String ,Boolean> bannerLoad = new HashMap<>();
    /**
     * Rewarded listeners keyed by MoPub ad unit id. The dispatcher below is the one listener set
     * on MoPub's static rewarded API and routes each callback by the ad unit it names.
     */
    private static final Map<String, MoPubRewardedVideoListener> rewardedListeners = new HashMap<>();
    /**
     * MoPub keeps a single rewarded listener for the process, so this static instance is shared by
     * every adapter instance. Each callback looks up rewardedListeners by ad unit id. A callback
     * for an ad unit with no registered listener is dropped silently.
     */
    private static final MoPubRewardedVideoListener rewardedDispatcher = new MoPubRewardedVideoListener() {
        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            MoPubRewardedVideoListener l = rewardedListeners.get(adUnitId);
            if (l != null) {
                l.onRewardedVideoLoadSuccess(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            MoPubRewardedVideoListener l = rewardedListeners.get(adUnitId);
            if (l != null) {
                l.onRewardedVideoLoadFailure(adUnitId, errorCode);
            }
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            MoPubRewardedVideoListener l = rewardedListeners.get(adUnitId);
            if (l != null) {
                l.onRewardedVideoStarted(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            MoPubRewardedVideoListener l = rewardedListeners.get(adUnitId);
            if (l != null) {
                l.onRewardedVideoPlaybackError(adUnitId, errorCode);
            }
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            MoPubRewardedVideoListener l = rewardedListeners.get(adUnitId);
            if (l != null) {
                l.onRewardedVideoClicked(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            MoPubRewardedVideoListener l = rewardedListeners.get(adUnitId);
            if (l != null) {
                l.onRewardedVideoClosed(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            // A completion can name several ad units, and each one that has a listener gets the
            // full set. For example, with the set {A, B} and only A registered, A's listener runs
            // once and receives both ids.
            for (String adUnitId : adUnitIds) {
                MoPubRewardedVideoListener l = rewardedListeners.get(adUnitId);
                if (l != null) {
                    l.onRewardedVideoCompleted(adUnitIds, reward);
                }
            }
        }
    };

    public MoPubAdapter(String alitude) {
        super(alitude);
    }

    /**
     * Returns null when ConfigCheckHelper does not confirm the MoPub main class, so callers must
     * handle a null adapter.
     */
    public static MoPubAdapter setupAdapter(String alitude) {
        if(ConfigCheckHelper.checkIfPackageMainClass("com.mopub.common.MoPub")) {
            return new MoPubAdapter(alitude);
        }
        return null;
    }

    /**
     * Writes at error level under the given tag only when logable is true, so release builds log
     * nothing through this helper.
     */
    private void errorLog (String sdkTag , String message) {
        if(logable) {
            Log.e(sdkTag, message);
        }
    }

    /**
     * Runs the base init first and then starts MoPub initialization, using the configured source
     * id as the SdkConfiguration ad unit id.
     */
    @Override
    public void init(String placementId, SdkContext sdkContext, AdUnitEntity adUnitConfig, VideoPlacementListener listener) {
        super.init(placementId, sdkContext, adUnitConfig, listener);
        //init Mopub by sdkContext
        SdkConfiguration sdkConfiguration = null;
        // Debug builds get MoPub DEBUG logging; all other builds get NONE. The two builders differ
        // only in log level.
        if(logable) {
            sdkConfiguration = new SdkConfiguration.Builder(adUnitConfig.getSourceId()).withLogLevel(MoPubLog.LogLevel.DEBUG).build();
        } else{
            sdkConfiguration = new SdkConfiguration.Builder(adUnitConfig.getSourceId()).withLogLevel(MoPubLog.LogLevel.NONE).build();
        }
        MoPub.initializeSdk(sdkContext.getContext(), sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

            }
        });
    }

    /**
     * Always false. It pairs with loadBannerAd, which fails every banner request at once.
     */
    @Override
    public boolean isBannerAvailable() {
        return false;
    }

    @Override
    public void loadBannerAd(StatusEntity statusEntity, PlacementEntity placementEntity, NoxBannerView adView, BannerAdListener listener) {
        errorLog(TAG,"loadBannerAd");
        //不支持banner
        if(listener != null) {
            // Fails synchronously with code -1 and logs no mediation step.
            listener.onBannerFailed(-1 , "not support");
        }
    }

    /**
     * Loads one native ad and hands it back through NativeAdsListener. The nativeType value
     * selects the layout that MoPub binds and the assets it requests, and the loaded MoPub ad is
     * stored in AdPlacementManager for later display.
     */
    @Override
    public void loadTemplateNative(boolean mNeedLoadMain , StatusEntity statusEntity, final PlacementEntity placementEntity, final int nativeType, final NativeAdsListener listener) {
        // Types 1 and -1 are rejected before anything is logged, so no request-start step is
        // recorded for them.
        if (nativeType == 1 || nativeType == -1) {
            if(listener != null) {
                listener.onFailed();
            }
            return;
        }
        errorLog(TAG,"loadTemplateNative");
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = adUnitConfig.getSourceId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        // The start step is logged before the source id is checked. An empty id therefore records
        // a start with no matching fail step.
        MediationActionLogger.getInstance().logPlacementAction(3000, 4, placementEntity, sourceId, bidRequestId, sessionId);
        AdEventLogger.getInstance().logMediationStep(4, "mediation_request_start", placementEntity, sourceId);
        if(TextUtils.isEmpty(sourceId)) {
            if(listener != null) {
                listener.onFailed();
            }
        } else {
            // Created before the request and filled in only on a successful load, inside the
            // callback.
            final NativeAd noxNativeAd = new NativeAd();
            MoPubNative moPubNative = new MoPubNative(context, sourceId , new MoPubNative.MoPubNativeNetworkListener() {

                @Override
                public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd ) {
                    errorLog(TAG, "mopub native load finish : " + nativeAd );
                    // A null ad is treated as a failure, but unlike onNativeFail it logs no
                    // request-fail step.
                    if(nativeAd == null) {
                        if(listener != null) {
                            listener.onFailed();
                        }
                    } else {
                        noxNativeAd.setPlacementId(placementId);
                        noxNativeAd.setSourceType("MoPub");
                        noxNativeAd.setTemplateType(nativeType);
                        // Stamped when the load completes, not when it was requested.
                        noxNativeAd.setCreateTime(System.currentTimeMillis());
                        noxNativeAd.setBidRequestId(bidRequestId);
                        noxNativeAd.setSessionId(sessionId);
                        List<NativeAd> nativeAdList = new ArrayList<>();
                        nativeAdList.add(noxNativeAd);
                        // Keeps the wrapper and the MoPub ad together under the placement id, so
                        // later display code can reach the MoPub ad that backs the wrapper.
                        AdPlacementManager.getInstance().putMopubNativeAd(placementId, noxNativeAd, nativeAd);
                        if(listener != null) {
                            // The listener always gets a list with exactly one ad, and it is
                            // called before the success steps are logged.
                            listener.onLoaded(nativeAdList);
                        }
                        MediationActionLogger.getInstance().logPlacementAction(3001, 4, placementEntity, sourceId, bidRequestId, sessionId);
                        AdEventLogger.getInstance().logMediationStep(4, "mediation_request_success", placementEntity, sourceId);

                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    errorLog(TAG, "onNativeFail--- errorCode : " + errorCode.getIntCode() + "---message:" + errorCode.toString());
                    if(listener != null) {
                        listener.onFailed();
                    }
                    AdEventLogger.getInstance().logMediationStep(4, "mediation_request_fail", placementEntity, sourceId, errorCode.getIntCode(), errorCode.toString());

                }

            });
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = null;
            ViewBinder viewBinder = null;
            // Types 6 and 3 use the simple layout, which binds no main image, so MAIN_IMAGE is
            // also left out of the requested assets. The binder and the asset set are kept in
            // step.
            if(nativeType == 6 || nativeType == 3) {
                viewBinder = new ViewBinder.Builder(R.layout.noxmobi_mopub_simple_native)
                        .iconImageId(R.id.nox_ad_simple_app_icon)
                        .titleId(R.id.nox_ad_simple_headline)
                        .textId(R.id.nox_ad_simple_body)
                        .privacyInformationIconImageId(R.id.nox_ad_simple_choices_image)
                        .callToActionId(R.id.nox_ad_simple_call_to_action)
                        .build();
                desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE
                );
            } else if(nativeType == 7 ) {
                // Type 7 uses the float layout and binds a main image as well as the icon.
                viewBinder = new ViewBinder.Builder(R.layout.nox_magic_float_view)
                        .mainImageId(R.id.ad_float_main_image)
                        .iconImageId(R.id.ad_float_app_icon)
                        .titleId(R.id.ad_float_headline)
                        .textId(R.id.ad_float_body)
                        .privacyInformationIconImageId(R.id.ad_float_choices_image)
                        .callToActionId(R.id.ad_float_call_to_action)
                        .build();
                desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.ICON_IMAGE
                );
            } else if(nativeType == 8 ) {
                // Type 8 uses the auto-fill bottom layout. Its call-to-action view id follows a
                // different naming pattern from the other ids in this binder.
                viewBinder = new ViewBinder.Builder(R.layout.auto_fill_bottom_view)
                        .mainImageId(R.id.ad_auto_fill_main_image)
                        .iconImageId(R.id.ad_auto_fill_app_icon)
                        .titleId(R.id.ad_auto_fill_headline)
                        .textId(R.id.ad_auto_fill_body)
                        .privacyInformationIconImageId(R.id.ad_auto_fill_choices_image)
                        .callToActionId(R.id.nox_ad_auto_fill_call_to_action)
                        .build();
                desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.ICON_IMAGE
                );
            } else {
                // Any other type, for example 2 or 5, falls through to this default layout.
                viewBinder = new ViewBinder.Builder(R.layout.noxmobi_mopub_bottom_install_2).            //指定layout
                        mainImageId(R.id.ad_main_image).                        //关联View(用于显示媒体资源如图像或视频)
                        iconImageId(R.id.nox_ad_app_icon).                        //关联View(用于显示图标资源)
                        titleId(R.id.nox_ad_headline).                            //关联View(用于显示 ad_title 资源)
                        textId(R.id.nox_ad_body).                            //关联View(用于显示 ad_text 资源)
                        privacyInformationIconImageId(R.id.nox_ad_choices_image). //关联View(用于显示隐私信息图标)
                        callToActionId(R.id.nox_ad_call_to_action)
                        .build();                    //关联View(用于显示 ad_call_to_action 资源)
                desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.ICON_IMAGE
                ); //指定需要请求的资源类型: ad_title | ad_text | ad_call_to_action | main_image | icon_image
            }
            // The renderer is registered before makeRequest, so the ad returned by the request is
            // rendered with the binder chosen above.
            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
            moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

            // The request asks only for the assets chosen above. The result arrives in
            // onNativeLoad or onNativeFail.
            moPubNative.makeRequest(
                    new RequestParameters
                            .Builder()
                            .desiredAssets(desiredAssets)
                            .build()
            );
        }
    }

    @Override
    public void loadVideo(StatusEntity statusEntity, final PlacementEntity placementEntity, final VideoListener listener) {
    }

    /**
     * Loads a MoPubInterstitial for the placement and reports the result through
     * InterstitialLoadListener. Later display events go to the VideoStateListener registered by
     * showInterstitialAd.
     */
    @Override
    public void loadInterstitialAd(StatusEntity statusEntity, final PlacementEntity placementEntity, final InterstitialLoadListener loadListener) {
        final String placementId = placementEntity.getPlacementId();
        // Marks a load as in flight and clears any earlier readiness. For example, a placement
        // that was available reads as unavailable again until onInterstitialLoaded runs.
        hasLoad.put(placementId, true);
        availableMap.put(placementId, false);
        final String sourceId = adUnitConfig.getSourceId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        MediationActionLogger.getInstance().logPlacementAction(3000, 4, placementEntity, sourceId, bidRequestId, sessionId);
        AdEventLogger.getInstance().logMediationStep(4, "mediation_request_start", placementEntity, sourceId);
        // MoPubInterstitial needs an Activity. Any other context fails with -1 after the start
        // step has already been logged.
        if(!(getContext() instanceof Activity)) {
            if(loadListener != null) {
                loadListener.onInterstitialLoadFailed(-1, "third not support");
            }
        } else {
            if(TextUtils.isEmpty(sourceId)) {
                if(loadListener != null) {
                    loadListener.onInterstitialLoadFailed(-1, "params error");
                }
            } else {
                final MoPubInterstitial interstitialAd = new MoPubInterstitial((Activity) getContext() , sourceId);
                // Stored before load() so that showInterstitialAd can find it by placement id. It
                // replaces any earlier interstitial for the same placement.
                interstitialAds.put(placementId , interstitialAd);
                interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        errorLog(TAG, "loadInterstitialAd onInterstitialLoaded");
                        // Passes when hasLoad is missing or true. Once showInterstitialAd has set
                        // it to false, a late load result changes neither availability nor the
                        // listener.
                        if (!hasLoad.containsKey(placementId) || hasLoad.get(placementId)) {
                            availableMap.put(placementId, true);
                            if(loadListener != null) {
                                InterstitialAd aiadInterstitialAd = new InterstitialAd();
                                aiadInterstitialAd.setPlacementId(placementId);
                                aiadInterstitialAd.setSourceType("MoPub");
                                aiadInterstitialAd.setBidRequestId(bidRequestId);
                                aiadInterstitialAd.setSessionId(sessionId);
                                loadListener.onInterstitialLoadSuccess(aiadInterstitialAd);
                            }
                            MediationActionLogger.getInstance().logPlacementAction(3001, 4, placementEntity, sourceId, bidRequestId, sessionId);
                            AdEventLogger.getInstance().logMediationStep(4, "mediation_request_success", placementEntity, sourceId);

                        }
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        errorLog(TAG, "loadInterstitialAd onInterstitialFailed");
                        // Clears availability. Unlike the rewarded path, it does not notify
                        // availableListener.
                        availableMap.put(placementId, false);
                        if (loadListener != null) {
                            loadListener.onInterstitialLoadFailed(errorCode.getIntCode(), errorCode.toString());
                        }
                        AdEventLogger.getInstance().logMediationStep(4, "mediation_request_fail", placementEntity, sourceId, errorCode.getIntCode(), errorCode.toString());

                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        errorLog(TAG, "loadInterstitialAd onInterstitialShown");
                        // The show listener is looked up when the callback fires, so it is
                        // whichever listener showInterstitialAd stored most recently for this
                        // placement.
                        if(interstitialShowListeners.get(placementId) != null) {
                            interstitialShowListeners.get(placementId).onPlayStart();
                        }
                        MediationActionLogger.getInstance().logPlacementAction(3002, 4, placementEntity, sourceId, bidRequestId, sessionId);
                        AdEventLogger.getInstance().logMediationStep(4, "mediation_ad_event_impression", placementEntity, sourceId);

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        errorLog(TAG, "loadInterstitialAd onInterstitialClicked");
                        if (interstitialShowListeners.get(placementId) != null) {
                            interstitialShowListeners.get(placementId).onPlayEnd();
                        }
                        MediationActionLogger.getInstance().logPlacementAction(3003, 4, placementEntity, sourceId, bidRequestId, sessionId);
                        AdEventLogger.getInstance().logMediationStep(4, "mediation_ad_event_click", placementEntity, sourceId);
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        errorLog(TAG, "loadInterstitialAd onInterstitialDismissed");
                        if (interstitialShowListeners.get(placementId) != null) {
                            interstitialShowListeners.get(placementId).onVideoClosed();
                        }
                        // On dismiss, the capping impression is recorded first, and then the
                        // placement is reset in AdapterManager.
                        AdPlacementManager.getInstance().recordCappingImpression(context, placementId);
                        AdapterManager.getInstance().resetPlacement(placementId);
                    }
                });
                // Asynchronous. The outcome arrives only through the listener set above.
                interstitialAd.load();
            }
        }
    }

    /**
     * Uses the same MoPubInterstitial flow as loadInterstitialAd. It differs in reporting a
     * VideoAd through VideoLoadListener and in sending display events to videoShowListeners.
     */
    @Override
    public void loadFullScreenVideo(StatusEntity statusEntity, final PlacementEntity placementEntity, final VideoLoadListener listener) {
        final String placementId = placementEntity.getPlacementId();
        hasLoad.put(placementId, true);
        availableMap.put(placementId, false);
        final String sourceId = adUnitConfig.getSourceId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        MediationActionLogger.getInstance().logPlacementAction(3000, 4, placementEntity, sourceId, bidRequestId, sessionId);
        AdEventLogger.getInstance().logMediationStep(4, "mediation_request_start", placementEntity, sourceId);
        if(!(getContext() instanceof Activity)) {
            if(listener != null) {
                listener.onLoadFailed(-1, "third not support");
            }
        } else {
            if(TextUtils.isEmpty(sourceId)) {
                if(listener != null) {
                    listener.onLoadFailed(-1, "params error");
                }
            } else {
                final MoPubInterstitial videoAd = new MoPubInterstitial((Activity) getContext() , sourceId);
                // Shares interstitialAds with interstitial loads, so a full-screen video and an
                // interstitial for the same placement id replace each other.
                interstitialAds.put(placementId , videoAd);
                videoAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        errorLog(TAG, "loadFullScreenVideo onInterstitialLoaded");
                        // This is the same guard as for interstitials: a result that arrives after
                        // showFullScreenVideo has set hasLoad to false is ignored.
                        if (!hasLoad.containsKey(placementId) || hasLoad.get(placementId)) {
                            availableMap.put(placementId, true);
                            if (listener != null) {
                                VideoAd aiadVideoAd = new VideoAd();
                                aiadVideoAd.setPlacementId(placementId);
                                aiadVideoAd.setSourceType("MoPub");
                                aiadVideoAd.setBidRequestId(bidRequestId);
                                aiadVideoAd.setSessionId(sessionId);
                                listener.onLoadSuccess(aiadVideoAd);
                            }
                            MediationActionLogger.getInstance().logPlacementAction(3001, 4, placementEntity, sourceId, bidRequestId, sessionId);
                            AdEventLogger.getInstance().logMediationStep(4, "mediation_request_success", placementEntity, sourceId);

                        }
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        errorLog(TAG, "loadFullScreenVideo onInterstitialFailed");
                        availableMap.put(placementId, false);
                        if (listener != null) {
                            listener.onLoadFailed(errorCode.getIntCode(), errorCode.toString());
                        }
                        AdEventLogger.getInstance().logMediationStep(4, "mediation_request_fail", placementEntity, sourceId, errorCode.getIntCode(), errorCode.toString());

                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        errorLog(TAG, "loadFullScreenVideo onInterstitialShown");
                        // Uses the listener that showFullScreenVideo stored for this placement, if
                        // there is one.
                        if (videoShowListeners.get(placementId) != null) {
                            videoShowListeners.get(placementId).onVideoStart();
                        }
                        MediationActionLogger.getInstance().logPlacementAction(3002, 4, placementEntity, sourceId, bidRequestId, sessionId);
                        AdEventLogger.getInstance().logMediationStep(4, "mediation_ad_event_impression", placementEntity, sourceId);

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        errorLog(TAG, "loadInterstitialAd onInterstitialClicked");
                        if (videoShowListeners.get(placementId) != null) {
                            videoShowListeners.get(placementId).onRewarded();
                        }
                        MediationActionLogger.getInstance().logPlacementAction(3003, 4, placementEntity, sourceId, bidRequestId, sessionId);
                        AdEventLogger.getInstance().logMediationStep(4, "mediation_ad_event_click", placementEntity, sourceId);
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        errorLog(TAG, "loadFullScreenVideo onInterstitialDismissed");
                        if (videoShowListeners.get(placementId) != null) {
                            videoShowListeners.get(placementId).onVideoEnd();
                        }
                        // Dismiss handling mirrors the interstitial path: the capping impression
                        // is recorded, and then the placement is reset.
                        AdPlacementManager.getInstance().recordCappingImpression(context, placementId);
                        AdapterManager.getInstance().resetPlacement(placementId);
                    }
                });
                videoAd.load();
            }
        }
    }

    /**
     * Loads a rewarded video through MoPub's static rewarded API. Unlike the interstitial paths,
     * it needs no Activity context.
     */
    @Override
    public void loadRewardedVideo(StatusEntity statusEntity, final PlacementEntity placementEntity, final VideoLoadListener loadListener) {
        errorLog(TAG, "loadRewardedVideo");
        final String placementId = placementEntity.getPlacementId();
        // Resets the same state as the other loads, so availability reads false until
        // onRewardedVideoLoadSuccess runs.
        hasLoad.put(placementId, true);
        availableMap.put(placementId, false);
        final String sourceId = adUnitConfig.getSourceId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        MediationActionLogger.getInstance().logPlacementAction(3000, 4, placementEntity, sourceId, bidRequestId, sessionId);
        AdEventLogger.getInstance().logMediationStep(4, "mediation_request_start", placementEntity, sourceId);

        // An empty ad unit id fails at once with -1 and registers no listener.
        if (TextUtils.isEmpty(sourceId)) {
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "params error");
            }
        } else {
            // The rewarded listener is kept per ad unit id, so a load replaces only the one from
            // an earlier load of the same ad unit. Rewarded callbacks go to the placement and
            // listeners captured by the most recent loadRewardedVideo for the ad unit they name.
            rewardedListeners.put(sourceId, new MoPubRewardedVideoListener() {
                @Override
                public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                    errorLog(TAG, "loadRewardedVideo onRewardedVideoLoadSuccess");
                    // Unlike the interstitial guard, this one needs hasLoad to be present and
                    // true. A success that arrives after showRewardedVideo is ignored.
                    if (hasLoad.get(placementId)) {
                        availableMap.put(placementId, true);
                        if (loadListener != null) {
                            VideoAd aiadVideoAd = new VideoAd();
                            aiadVideoAd.setPlacementId(placementId);
                            aiadVideoAd.setSourceType("MoPub");
                            aiadVideoAd.setBidRequestId(bidRequestId);
                            aiadVideoAd.setSessionId(sessionId);
                            loadListener.onLoadSuccess(aiadVideoAd);
                        }
                        MediationActionLogger.getInstance().logPlacementAction(3001, 4, placementEntity, sourceId, bidRequestId, sessionId);
                        AdEventLogger.getInstance().logMediationStep(4, "mediation_request_success", placementEntity, sourceId);

                    }
                }

                @Override
                public void onRewardedVideoStarted(@NonNull String adUnitId) {
                    errorLog(TAG, "loadRewardedVideo onRewardedVideoStarted");
                    // The impression step is logged before the show listener is told that the
                    // video started.
                    MediationActionLogger.getInstance().logPlacementAction(3002, 4, placementEntity, sourceId, bidRequestId, sessionId);
                    AdEventLogger.getInstance().logMediationStep(4, "mediation_ad_event_impression", placementEntity, sourceId);

                    if(videoShowListeners.get(placementId) != null) {
                        videoShowListeners.get(placementId).onVideoStart();
                    }
                }

                @Override
                public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                    errorLog(TAG, "loadRewardedVideo onRewardedVideoPlaybackError");
                    // Playback errors go to the show listener as a show failure, carrying MoPub's
                    // int code and error name.
                    if(videoShowListeners.get(placementId) != null) {
                        videoShowListeners.get(placementId).onShowFailed(errorCode.getIntCode() , errorCode.toString() );
                    }
                    AdEventLogger.getInstance().logMediationStep(4, "mediation_ad_event_error", placementEntity, sourceId, errorCode.getIntCode(), errorCode.toString());
                }

                @Override
                public void onRewardedVideoLoadFailure(@NonNull String adUnitId ,  @NonNull MoPubErrorCode errorCode) {
                    errorLog(TAG, "loadRewardedVideo onRewardedVideoLoadFailure");
                    // Clears availability and tells availableListener the placement is
                    // unavailable. The load listener gets a fixed message, while the logged step
                    // carries MoPub's error name.
                    availableMap.put(placementId, false);
                    if(availableListener != null) {
                        availableListener.onVideoPlacementAvailableListener(placementId, false);
                    }
                    if (loadListener != null) {
                        loadListener.onLoadFailed(errorCode.getIntCode(), "third load failed");
                    }
                    AdEventLogger.getInstance().logMediationStep(4, "mediation_request_fail", placementEntity, sourceId, errorCode.getIntCode(), errorCode.toString());

                }

                @Override
                public void onRewardedVideoClicked(@NonNull String adUnitId) {
                    errorLog(TAG, "loadRewardedVideo onRewardedVideoClicked");
                    if(videoShowListeners.get(placementId) != null) {
                        videoShowListeners.get(placementId).onRewarded();
                    }
                    MediationActionLogger.getInstance().logPlacementAction(3003, 4, placementEntity, sourceId, bidRequestId, sessionId);
                    AdEventLogger.getInstance().logMediationStep(4, "mediation_ad_event_click", placementEntity, sourceId);

                }

                @Override
                public void onRewardedVideoClosed(@NonNull String adUnitId) {
                    errorLog(TAG, "loadRewardedVideo onRewardedVideoClosed");
                    if(videoShowListeners.get(placementId) != null) {
                        videoShowListeners.get(placementId).onVideoEnd();
                    }
                }

                @Override
                public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                    errorLog(TAG, "loadRewardedVideo onRewardedVideoCompleted");
                    // Passes the reward amount as a string; an amount of 10 becomes "10". The
                    // placement id is passed along with it.
                    if (videoShowListeners.get(placementId) != null) {
                        int amount = reward.getAmount();
                        videoShowListeners.get(placementId).onShowEvent(String.valueOf(amount), placementId);
                    }
                    // The rewarded context is fetched from ContextRegistry by key, and the
                    // callback is reported only when that context is registered.
                    RewardedContext rewardedContext = (RewardedContext)ContextRegistry.getContext("aiad_rewarded_context");
                    if(rewardedContext != null) {
                        rewardedContext.reportCallback(placementId);
                    }
                }
            });
            // Every load sets the same static dispatcher, so repeated calls leave one router in
            // place. The listener for this ad unit is already in the map before the load starts.
            MoPubRewardedVideos.setRewardedVideoListener(rewardedDispatcher);
            // Recorded so that showRewardedVideo can find the ad unit for this placement.
            rewardedSourceAds.put(placementId, sourceId);
            MoPubRewardedVideos.loadRewardedVideo(sourceId);
        }
    }

    /**
     * Shows the rewarded video for a placement by looking up its MoPub ad unit, which the last
     * load recorded.
     */
    @Override
    public void showRewardedVideo(String placementId, VideoShowListener showListener) {
        errorLog(TAG, "showRewardedVideo");
        // hasLoad is cleared first, so availability checks now return false and a late load
        // success is ignored. The show listener is stored before showing, so the start callbacks
        // can find it.
        hasLoad.put(placementId, false);
        videoShowListeners.put(placementId, showListener);
        String source = rewardedSourceAds.get(placementId);
        // If MoPub has no cached video for the ad unit, the placement is marked unavailable, and
        // both availableListener and the show listener are told with code -1.
        if(MoPubRewardedVideos.hasRewardedVideo(source)) {
            MoPubRewardedVideos.showRewardedVideo(source);
        } else {
            availableMap.put(placementId, false);
            if(availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (videoShowListeners.get(placementId) != null) {
                videoShowListeners.get(placementId).onShowFailed(-1, "third source error");
            }
        }
    }

    /**
     * Although named source, the parameter is used as the key into maps keyed by placement id, so
     * callers pass the placement id.
     */
    @Override
    public void showInterstitialAd(String source, VideoStateListener showListener) {
        errorLog(TAG, "showInterstitialAd");
        hasLoad.put(source, false);
        interstitialShowListeners.put(source , showListener);
        MoPubInterstitial moPubInterstitial = interstitialAds.get(source);
        // A missing interstitial or one that is not ready takes the failure path. That path marks
        // the placement unavailable and calls onVideoFailed with -1.
        if(moPubInterstitial != null && moPubInterstitial.isReady()) {
            moPubInterstitial.show();
        } else {
            availableMap.put(source, false);
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(source, false);
            }
            if (interstitialShowListeners.get(source) != null) {
                interstitialShowListeners.get(source).onVideoFailed(-1, "third source error");
            }
        }
    }

    /**
     * This follows the same steps as showInterstitialAd, but it uses videoShowListeners and
     * reports failure through onShowFailed. Here too, source is a placement id.
     */
    @Override
    public void showFullScreenVideo(String source, VideoShowListener showListener) {
        errorLog(TAG, "showFullScreenVideo");
        hasLoad.put(source, false);
        videoShowListeners.put(source, showListener);
        MoPubInterstitial moPubInterstitial = interstitialAds.get(source);
        if(moPubInterstitial != null && moPubInterstitial.isReady()) {
            moPubInterstitial.show();
        } else {
            availableMap.put(source, false);
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(source, false);
            }
            if (videoShowListeners.get(source) != null) {
                videoShowListeners.get(source).onShowFailed(-1, "third source error");
            }
        }
    }

    /**
     * True only when a load is pending display and has succeeded. For example, hasLoad true with
     * availableMap true gives true; after a show sets hasLoad to false it gives false, even though
     * availableMap still holds true.
     */
    @Override
    public boolean isVideoAvailable(String source) {
        return (hasLoad.containsKey(source) && hasLoad.get(source) && availableMap.containsKey(source)) ? availableMap.get(source) : false ;
    }

    @Override
    public boolean isRewardedVideoAvailable(String source) {
        // Logs the raw map values, which print as null for a placement that was never loaded.
        errorLog(TAG, "isRewardedVideoAvailable  hasLoad----" + hasLoad.get(source) + "----available:" + availableMap.get(source));
        return (hasLoad.containsKey(source) && hasLoad.get(source) && availableMap.containsKey(source)) ? availableMap.get(source) : false ;
    }

    @Override
    public boolean isInterstitialAvailable(String source) {
        errorLog(TAG, "isInterstitialAvailable  hasLoad----" + hasLoad.get(source) + "----available:" + availableMap.get(source));
        // This applies the same rule as isVideoAvailable, so a missing key in either map gives
        // false.
        return (hasLoad.containsKey(source) && hasLoad.get(source) && availableMap.containsKey(source)) ? availableMap.get(source) : false;
    }
}
