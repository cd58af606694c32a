/*
 * Base class for mediation adapters. It keeps the adapter's name, a lifecycle state, the context
 * and configuration handed over by init, and per-placement maps keyed by placement id. It also
 * declares the load, show and availability operations each subclass implements for full-screen
 * video, rewarded video, interstitial, banner, generic video and template native ads. Listeners
 * and the flags in availableMap and hasLoad live in protected fields, so subclasses read and
 * update them directly, while the reset methods here only write false.
 */
package com.talvirio.sdk.ads.mediation;

import android.content.Context;
import android.support.annotation.Keep;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.listener.BannerAdListener;
import com.talvirio.sdk.ads.listener.BannerListener;
import com.talvirio.sdk.ads.listener.InterstitialLoadListener;
import com.talvirio.sdk.ads.listener.VideoListener;
import com.talvirio.sdk.ads.listener.VideoLoadListener;
import com.talvirio.sdk.ads.listener.VideoStateListener;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.callback.VideoPlacementListener;
import com.talvirio.sdk.export.entity.StatusEntity;

import java.util.HashMap;
import java.util.Map;

@Keep
public abstract class AbstractAdapter {
    /**
     * Banner state listeners keyed by placement id; registerNativeStateListener adds to this map,
     * and a later registration for the same id replaces the earlier one.
     */
    protected Map<String, BannerListener> templateListeners = new HashMap<>();
    protected Map<String, VideoShowListener> videoShowListeners = new HashMap<>();
    protected Map<String, VideoStateListener> interstitialShowListeners = new HashMap<>();
    protected Context context;
    protected VideoPlacementListener availableListener;
    protected AdUnitEntity adUnitConfig;
    protected String noxPlacementId;
    private String adapterName;
    /**
     * Starts as NOT_INITED and changes only through setState; init does not touch it.
     */
    private MediationState state = MediationState.NOT_INITED;

    //Mark the ad placementid
    protected Map<String, Boolean> availableMap = new HashMap<>();
    /**
     * Per-placement flag that resetProcessingResult sets to false. As with availableMap, an id
     * that was never reset has no entry, so a lookup returns null rather than false.
     */
    protected Map<String, Boolean> hasLoad = new HashMap<>();

    public AbstractAdapter(String adapterName) {
        this.adapterName = adapterName;
    }

    public String getAdapterName() {
        return adapterName;
    }

    /**
     * Stores the arguments and the Context taken from sdkContext. Until this runs, these fields
     * stay null unless setContext supplied the context. sdkContext must not be null, because its
     * getContext is called.
     */
    public void init(String noxPlacementId, SdkContext sdkContext, AdUnitEntity config, VideoPlacementListener availableListener) {
        this.noxPlacementId = noxPlacementId;
        this.context = sdkContext.getContext();
        this.adUnitConfig = config;
        this.availableListener = availableListener;

    }

    public void resetPlacementState(String placementId) {
        availableMap.put(placementId,false);
    }

    public void resetProcessingResult(String placementId) {
        Logger.logError("AbstractAdapter","resetProcessingResult---placementId:"+placementId);
        hasLoad.put(placementId,false);

    }


    public void registerNativeStateListener(String placementId, BannerListener listener) {
        templateListeners.put(placementId, listener);

    }


    public MediationState getState() {
        return state;
    }

    public void setState(MediationState state) {
        this.state = state;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Full-screen video is handled in three steps: load with the status and placement, show by id,
     * and check availability by placement id. Rewarded video and interstitial below follow the
     * same pattern.
     */
    public abstract void loadFullScreenVideo(final StatusEntity status, final PlacementEntity placementEntity, final VideoLoadListener loadListener);


    public abstract void showFullScreenVideo(final String id, final VideoShowListener listener);


    public abstract boolean isVideoAvailable(final String placementId);

    public abstract void loadRewardedVideo(final StatusEntity status, final PlacementEntity placementEntity, final VideoLoadListener loadListener);


    public abstract void showRewardedVideo(final String id, final VideoShowListener listener);


    public abstract boolean isRewardedVideoAvailable(final String placementId);


    public abstract void loadInterstitialAd(final StatusEntity status, final PlacementEntity placementEntity, final InterstitialLoadListener listener);

    public abstract void showInterstitialAd(final String id, final VideoStateListener listener);


    public abstract boolean isInterstitialAvailable(final String placementId);


    /**
     * Unlike the other formats, banner loading also takes the view to fill, and availability is
     * checked without a placement id.
     */
    public abstract void loadBannerAd(final StatusEntity status, final PlacementEntity placementEntity, final NoxBannerView bannerView, final BannerAdListener listener);

    public abstract boolean isBannerAvailable();

    public abstract void loadVideo(final StatusEntity status, final PlacementEntity placementEntity, final VideoListener listener);

    /**
     * Template natives report through NativeAdsListener, with either the list of loaded ads or a
     * failure that carries no details.
     */
    public abstract void loadTemplateNative(boolean isStaticTemplate, final StatusEntity status, final PlacementEntity placementEntity, int templateType, final NativeAdsListener listener);


}
