/*
 * Routes ad requests for one mediation network to SDK-wide context objects that are looked up by
 * key in ContextRegistry. Interstitials go to the interstitial context; rewarded, full-screen and
 * plain video go to the rewarded context; template natives go to the native manager; and banners
 * go to the banner context. Two per-placement maps tie the calls together. hasLoad is set true by
 * the interstitial, full-screen and rewarded loads and false by each show, while availableMap
 * records readiness reported by an interstitial load success or by the rewarded media callback
 * that init installs. The availability checks answer true only when both maps agree, so a shown
 * placement reads as unavailable until it is loaded again.
 */
package com.talvirio.sdk.ads.adapters.noxmobi;

import android.support.annotation.Keep;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.cache.AdLoadListener;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.interstitial.InterstitialContext;
import com.talvirio.sdk.ads.listener.BannerAdListener;
import com.talvirio.sdk.ads.listener.InitCallback;
import com.talvirio.sdk.ads.listener.InitListener;
import com.talvirio.sdk.ads.listener.InterstitialLoadListener;
import com.talvirio.sdk.ads.listener.NativeLoadListener;
import com.talvirio.sdk.ads.listener.VideoListener;
import com.talvirio.sdk.ads.listener.VideoLoadListener;
import com.talvirio.sdk.ads.listener.VideoStateListener;
import com.talvirio.sdk.ads.banner.BannerContext;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.MediationState;
import com.talvirio.sdk.ads.mediation.NativeAdsListener;
import com.talvirio.sdk.ads.mediation.VideoShowListener;
import com.talvirio.sdk.ads.nativead.NativeAdManager;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.callback.VideoPlacementListener;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.entity.StatusEntity;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NoxmobiAdapter extends AbstractAdapter {
    /**
     * Never changed in this class, so banners always report as available.
     */
    private boolean isBannerAvailable = true;

    public NoxmobiAdapter(String adapterName) {
        super(adapterName);
    }


    /**
     * Static factory that builds an adapter with the given name, the same as calling the
     * constructor.
     */
    public static NoxmobiAdapter setupAdapter(String className) {
        return new NoxmobiAdapter(className);
    }


    @Override
    public void init(final String appKey, SdkContext context, AdUnitEntity unit,
                     VideoPlacementListener listener) {
        // The base init runs first, then the rewarded availability callback is installed so that
        // readiness reports start filling availableMap.
        super.init(appKey, context, unit,listener);
        registerVideoPlacementAvailable(listener);

    }

    public void registerVideoPlacementAvailable(VideoPlacementListener listener) {
        // The rewarded context is fetched by key and cast without a null check, so it must already
        // be registered before this runs.
        RewardedContext rewardedContext = (RewardedContext) ContextRegistry.getContext
                ("aiad_rewarded_context");
        // Each call replaces the context's media callback with one bound to this listener, and the
        // context then reports readiness per placement.
        rewardedContext.setMediaCallback(new VideoPlacementListener() {

            @Override
            public void onVideoPlacementAvailableListener(String placementId, boolean available) {
                Logger.logError("NoxmobiAdapter", "available----placementId:"+ placementId+"---available:"+available);
                // Rewarded and full-screen loads never write this map themselves, so these reports
                // decide what isRewardedVideoAvailable and isVideoAvailable return.
                availableMap.put(placementId, available);
                if (listener != null) {
                    listener.onVideoPlacementAvailableListener(placementId, available);
                }
            }

        });
    }


    @Override
    public void loadInterstitialAd(StatusEntity statusEntity, PlacementEntity entity,
                                   final InterstitialLoadListener listener) {
        final String placementId = entity.getPlacementId();
        // Marks the placement as loading so that a success reaching the callback is forwarded and
        // the availability check can pass; showInterstitialAd clears the flag.
        hasLoad.put(placementId, true);
        InterstitialContext interstitialContext = (InterstitialContext) ContextRegistry.getContext
                ("aiad_interstitial_context");
        interstitialContext.loadInterstitial(placementId, new InterstitialLoadListener() {
            @Override
            public void onInterstitialLoadSuccess(InterstitialAd ad) {
                // Readiness is recorded even when the success below is not forwarded.
                availableMap.put(placementId, true);
                // A false flag means the placement was shown after this load began, so the stale
                // success is dropped; a missing key still forwards.
                if (!hasLoad.containsKey(placementId) || hasLoad.get(placementId)) {
                    if (listener != null)
                        listener.onInterstitialLoadSuccess(ad);
                }
            }

            @Override
            public void onInterstitialLoadFailed(int code, String message) {
                // Failures are forwarded whatever the flag holds.
                if (listener != null)
                    listener.onInterstitialLoadFailed(code, message);
            }
        });

    }

    @Override
    public void loadFullScreenVideo(StatusEntity statusEntity, PlacementEntity entity,
                                    final VideoLoadListener listener) {

        final String placementId = entity.getPlacementId();
        // Same flag as on the interstitial path; showFullScreenVideo clears it.
        hasLoad.put(placementId, true);
        RewardedContext rewardedContext = (RewardedContext) ContextRegistry.getContext
                ("aiad_rewarded_context");
        // The callback is registered per placement together with this adapter, while availability
        // arrives separately through the media callback set in init.
        rewardedContext.registerPlayCallback(placementId, this, new VideoLoadListener() {
            @Override
            public void onLoadSuccess(VideoAd ad) {
                Logger.logError("NoxmobiAdapter", "loadVideo Success ");
                // Drops a success that arrives after the placement was shown.
                if (!hasLoad.containsKey(placementId) || hasLoad.get(placementId)) {
                    if (listener != null)
                        listener.onLoadSuccess(ad);
                }
            }

            @Override
            public void onLoadFailed(int code, String message) {
                if (listener != null)
                    listener.onLoadFailed(code, message);
            }
        });
    }

    @Override
    public void loadRewardedVideo(StatusEntity statusEntity, PlacementEntity entity,
                                  final VideoLoadListener listener) {

        final String placementId = entity.getPlacementId();
        // Same flag as above; showRewardedVideo clears it.
        hasLoad.put(placementId, true);
        RewardedContext rewardedContext = (RewardedContext) ContextRegistry.getContext
                ("aiad_rewarded_context");
        rewardedContext.registerPlayCallback(placementId, this, new VideoLoadListener() {
            @Override
            public void onLoadSuccess(VideoAd ad) {
                Logger.logError("NoxmobiAdapter", "loadRewarded Success");
                // Drops a success that arrives after the placement was shown.
                if (!hasLoad.containsKey(placementId) || hasLoad.get(placementId)) {
                    if (listener != null)
                        listener.onLoadSuccess(ad);
                }
            }

            @Override
            public void onLoadFailed(int code, String message) {
                if (listener != null)
                    listener.onLoadFailed(code, message);
            }
        });
    }

    private void initVideo() {
        RewardedContext rewardedContext = (RewardedContext) ContextRegistry.getContext
                ("aiad_rewarded_context");

        rewardedContext.setAdapterListener(this, new InitCallback() {

            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailed() {
                setState(MediationState.NOT_AVAILABLE);

            }
        });
    }

    /**
     * Hands this adapter to the rewarded context for initialization; only failure has an effect,
     * and it marks the adapter NOT_AVAILABLE through setState.
     */
    public void initRewardedVideo() {
        RewardedContext rewardedContext = (RewardedContext) ContextRegistry.getContext
                ("aiad_rewarded_context");

        rewardedContext.initAdapter(this, new InitListener() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailed() {
                setState(MediationState.NOT_AVAILABLE);

            }
        });
    }


    @Override
    public void loadVideo(StatusEntity statusEntity, PlacementEntity entity, final VideoListener
            listener) {
        final String placementId = entity.getPlacementId();
        RewardedContext rewardedContext = (RewardedContext) ContextRegistry.getContext
                ("aiad_rewarded_context");
        // The listener is set before loadRewardDetail runs, so a result reported during the load
        // already has a receiver.
        rewardedContext.setPlacementListener(placementId, new AdLoadListener() {
            @Override
            public void loadSuccess(VideoAd ad) {
                // A null ad is passed on to onVideoLoaded unchanged.
                if (ad != null)
                    ad.setSourceType("Noxmobi");
                if (listener != null)
                    listener.onVideoLoaded(ad);
            }

            @Override
            public void loadFailed(int code, String message) {
                // Every failure is reported with code 1 and a fixed message; the original code and
                // message are dropped.
                if (listener != null)
                    listener.onVideoFailed(1, "load ad failed");
            }
        });
        rewardedContext.loadRewardDetail(statusEntity, placementId, false, false);
    }

    @Override
    public void loadTemplateNative(boolean auto, StatusEntity statusEntity, PlacementEntity entity,
                                   int num, final NativeAdsListener listener) {
        final String placementId = entity.getPlacementId();

        NativeAdManager nativeAdManager = (NativeAdManager) ContextRegistry.getContext
                ("aiad_native_context");
        // Without a registered native manager the request fails at once and nothing is requested.
        if (nativeAdManager == null) {
            if (listener != null)
                listener.onFailed();
            return;
        }

        // The manager takes a list of placements, and this adapter always sends a list holding
        // just this one.
        List<String> placementIdList = new ArrayList<String>();
        placementIdList.add(placementId);
        nativeAdManager.requestTemplateNativeAds(statusEntity, placementIdList, num, new
                NativeLoadListener() {
            @Override
            public void onNativeAdLoadSuccess(List<NativeAd> ad) {
                if (listener != null) {
                    listener.onLoaded(ad);
                }
            }

            @Override
            public void onNativeAdLoadFailed(NoxEvent error) {
                // The NoxEvent error is not passed on, so the listener only learns that loading
                // failed.
                if (listener != null)
                    listener.onFailed();
            }
        });

    }


    @Override
    public void loadBannerAd(StatusEntity statusEntity, PlacementEntity entity,
                             NoxBannerView bannerView, final BannerAdListener listener) {
        // Passes the listener straight through, so banner callbacks come from the banner context
        // itself.
        BannerContext bannerContext = (BannerContext) ContextRegistry.getContext("aiad_banner_context");
        bannerContext.loadBanner(statusEntity, entity.getPlacementId(), bannerView, listener);
    }

    @Override
    public void showRewardedVideo(String placementId, VideoShowListener listener) {
        // Clearing the flag makes isRewardedVideoAvailable return false and drops late load
        // successes until the next load sets the flag again.
        hasLoad.put(placementId, false);
        RewardedContext rewardedContext = (RewardedContext) ContextRegistry.getContext
                ("aiad_rewarded_context");
        rewardedContext.showRewardedVideo(placementId, listener);
    }

    @Override
    public void showInterstitialAd(String placementId, VideoStateListener listener) {
        // Clearing the flag makes isInterstitialAvailable return false until the next
        // loadInterstitialAd.
        hasLoad.put(placementId, false);
        InterstitialContext interstitialContext = (InterstitialContext) ContextRegistry.getContext
                ("aiad_interstitial_context");

        interstitialContext.showInterstitial(placementId, listener);
    }

    @Override
    public void showFullScreenVideo(String placementId, VideoShowListener listener) {
        // Clearing the flag makes isVideoAvailable return false until the next loadFullScreenVideo
        // or loadRewardedVideo.
        hasLoad.put(placementId, false);
        RewardedContext rewardedContext = (RewardedContext) ContextRegistry.getContext
                ("aiad_rewarded_context");

        rewardedContext.showFullScreenVideo(placementId, listener);
    }

    @Override
    public boolean isRewardedVideoAvailable(String placementId) {
        Logger.logError("NoxmobiAdapter","isRewardedVideoAvailable"+String.valueOf(hasLoad.get(placementId)));
        Logger.logError("NoxmobiAdapter","isRewardedVideoAvailable"+String.valueOf(availableMap.get(placementId)));
        // Parsed as (hasLoad present and true and availableMap present) ? availableMap value :
        // false. For example, hasLoad true with availableMap false gives false, and hasLoad false
        // gives false whatever availableMap holds.
        return hasLoad.containsKey(placementId) && hasLoad.get(placementId) && availableMap
                .containsKey(placementId) ? availableMap.get(placementId) : false;
    }

    @Override
    public boolean isVideoAvailable(String placementId) {
        // Same rule as isRewardedVideoAvailable, without the logging.
        return hasLoad.containsKey(placementId) && hasLoad.get(placementId) && availableMap
                .containsKey(placementId) ? availableMap.get(placementId) : false;
    }

    @Override
    public boolean isInterstitialAvailable(String placementId) {
        // availableMap is set true by a successful interstitial load, so this turns true after
        // that load and false again after showInterstitialAd.
        return hasLoad.containsKey(placementId) && hasLoad.get(placementId) && availableMap
                .containsKey(placementId) ? availableMap.get(placementId) : false;

    }

    @Override
    public boolean isBannerAvailable() {
        return isBannerAvailable;
    }
}
