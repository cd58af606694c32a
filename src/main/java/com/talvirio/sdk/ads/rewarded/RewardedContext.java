/*
 * Coordinates the rewarded and full-screen video placements: it starts loads through
 * RewardedAgent, fans load results out to listeners, starts playback of ads held by
 * AdPlacementManager and sends reward callbacks to the server. Each load from loadAd or
 * loadRewardDetail uses an agent whose listener forwards to notifyLoadSuccess or notifyLoadFailed.
 * Those tell the per-placement listener first and then the rewarded or full-screen listener chosen
 * by ad type 3 or 1. The preload methods use no-op listeners, so they only fill
 * AdPlacementManager's stores and states. Playback and readiness are delegated to the
 * VideoController2 and AdWebViewController singletons, and invokeServerCallback sends nothing
 * until setCallbackConfig enables it.
 */
package com.talvirio.sdk.ads.rewarded;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.actionlog.ActionLogManager;
import com.talvirio.sdk.ads.cache.AdLoadListener;
import com.talvirio.sdk.ads.init.ConfigInitializer;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.ads.listener.InitCallback;
import com.talvirio.sdk.ads.listener.InitListener;
import com.talvirio.sdk.ads.listener.VideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.VideoShowListener;
import com.talvirio.sdk.ads.videoplay.media.VideoController2;
import com.talvirio.sdk.ads.videoplay.web.AdWebViewController;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKCallBackRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.export.ErrorMessages;
import com.talvirio.sdk.export.callback.VideoPlacementListener;
import com.talvirio.sdk.export.entity.StatusEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Data processing center of reward advertising module , It's used for setting up adapter, loading
 * ad data, changing status , etc
 **/

public class RewardedContext extends SdkContext {
    private boolean enabled = true;
    private ConfigInitializer initContext;
    private RewardedRequester requester;
    /**
     * Holds at most one listener per placement id; a second setPlacementListener call for the same
     * id replaces the first.
     */
    private Map<String, AdLoadListener> listenersByPlacement = new HashMap<>();
    private AdLoadListener rewardedListener;
    private AdLoadListener fullScreenListener;
    /**
     * Gate for invokeServerCallback, off until setCallbackConfig turns it on; userId is sent with
     * each callback.
     */
    private boolean callbackSupported = false;
    private String userId = null;
    private InitCallback adapterListener;
    /**
     * Set by initAdapter and fired by notifyInitSuccess; it stays null until initAdapter runs.
     */
    private InitListener initListener;
    private static final String LOG_TAG = "RewardedContext";
    private final Context androidContext;
    private final SdkContext adContext;
    private boolean gdprConsent;
    private String consentString;

    public RewardedContext(SdkContext context, Context androidContext) {
        super(context, androidContext);
        this.androidContext = androidContext;
        this.adContext = context;
        // Looked up in the shared ContextRegistry and cast; an object of another type registered
        // under that key would throw ClassCastException here.
        this.initContext = (ConfigInitializer) ContextRegistry.getContext("aiad_init_context");
        // This requester serves only the reward callbacks, because each RewardedAgent builds its
        // own requester for ad loads.
        this.requester = new RewardedRequester(this);
    }


    /**
     * Setting up reward callback listener of game
     *
     * @param videoPlacementListener game render feedback listener
     **/
    public void setMediaCallback(VideoPlacementListener videoPlacementListener) {
        // The listener goes to the VideoController2 singleton, so every placement shares it.
        VideoController2.getInstance().setPlacementListener(videoPlacementListener);
    }

    /**
     * init adapter
     *
     * @param adapter      network
     * @param initListener ad network server init feedback listener
     **/
    public void initAdapter(AbstractAdapter adapter, InitListener initListener) {
        this.initListener = initListener;
        // The adapter is handed to the web controller before the controller is initialised and its
        // version checked.
        AdWebViewController.getInstance().setRewardAdapter(adapter);
        AdWebViewController.getInstance().initAndPrepare(androidContext);
        AdWebViewController.getInstance().checkControllerVersion();
    }

    /**
     * bridge layer adapter feedback
     **/
    public void setAdapterListener(AbstractAdapter adapter, InitCallback adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Registers the play callback of a placement
     *
     * @param placementId position
     * @param adapter     network
     **/
    public void registerPlayCallback(String placementId, AbstractAdapter adapter, VideoLoadListener loadVideoImpCom) {
        // Forwards the placement and its listener to VideoController2.loadRewardedAd.
        VideoController2.getInstance().loadRewardedAd(placementId, loadVideoImpCom);
    }

    public void unregisterPlayCallback(String placementId, AbstractAdapter adapter, VideoLoadListener loadVideoImpCom) {
        // Forwards the same placement and listener to VideoController2.preloadRewardedAd.
        VideoController2.getInstance().preloadRewardedAd(placementId, loadVideoImpCom);
    }

    /**
     * callback of successful initialization
     */
    public void notifyInitSuccess(String sourceTag) {
        // The source tag is not used, and the call does nothing when initAdapter has not set a
        // listener.
        if (initListener != null) {
            initListener.onInitSuccess();
        }
    }

    /**
     * judge whether it's ready or not
     */
    public boolean isReady() {
        // Readiness is the web controller's, not whether any placement holds an ad.
        return AdWebViewController.getInstance().isReady();
    }

    /**
     * Shows the stored rewarded video of the placement
     */
    public void showRewardedVideo(String placementId, VideoShowListener adListener) {
        Logger.logError(LOG_TAG, "showRewardedVideo");
        // Reads the secondary store, which RewardedAgent fills for responses of ad type 3.
        VideoAd videoAd = AdPlacementManager.getInstance().getSecondaryVideoAd(placementId);
        if (videoAd == null) {
            if (adListener != null) {
                // A missing ad fails the show at once with code 2008 and its ErrorMessages text,
                // and no load is started.
                adListener.onShowFailed(2008, ErrorMessages.describe(androidContext, 2008));
            }
        } else {
            // The mediation listener is set on the shared controller before the show starts.
            VideoController2.getInstance().setMediationListener(adListener);
            VideoController2.getInstance().showAdFullScreen(androidContext, videoAd);
        }
    }

    /**
     * Shows the stored full screen video of the placement
     */

    public void showFullScreenVideo(String placementId, VideoShowListener adListener) {
        // 获取存到manager中的advideo数据
        VideoAd videoAd = AdPlacementManager.getInstance().getVideoAd(placementId);
        // The ad comes from the store that RewardedAgent fills for ad type 1, and it plays through
        // showAd rather than showAdFullScreen.
        if (videoAd == null) {
            if (adListener != null) {
                adListener.onShowFailed(2008, ErrorMessages.describe(androidContext, 2008));
            }
        } else {
            VideoController2.getInstance().setMediationListener(adListener);
            VideoController2.getInstance().showAd(androidContext, videoAd);
        }

    }


    /**
     * Preloads the rewarded placements
     */
    public void preloadRewardedPlacements() {
        // Only type-3 placements of one fixed source are preloaded; a null list does nothing.
        List<PlacementEntity> entitieList = AdPlacementManager.getInstance().getTypeThreePlacementsForSource("Noxmobi");
        if (entitieList != null) {
            // One agent and one no-op listener serve every placement, so results reach
            // AdPlacementManager's stores and states but never notifyLoadSuccess or any registered
            // listener.
            RewardedAgent loadAgent = new RewardedAgent(adContext, this);
            //通过agent设置自己的listener
            loadAgent.setAdLoadListener(new AdLoadListener() {
                @Override
                public void loadSuccess(VideoAd videoAd) {
                    //no callback
                }

                @Override
                public void loadFailed(int code, String msg) {
                    //no callback
                }
            });
            for (int i = 0; i < entitieList.size(); i++) {
                boolean isAvailable = true;
                boolean isCached = true;
                // Each load allows retries and downloads the media before the placement's state is
                // set.
                loadAgent.loadAd(entitieList.get(i).getPlacementId(), isAvailable, isCached);
            }
        }
    }


    /**
     * Preloads the full screen placements
     */
    public void preloadFullScreenPlacements() {
        // Same flow as preloadRewardedPlacements, for the type-1 placements of the same source.
        List<PlacementEntity> entitieList = AdPlacementManager.getInstance().getTypeOnePlacementsForSource("Noxmobi");
        if (entitieList != null) {
            RewardedAgent loadAgent = new RewardedAgent(adContext, this);
            //通过agent设置自己的listener
            loadAgent.setAdLoadListener(new AdLoadListener() {
                @Override
                public void loadSuccess(VideoAd videoAd) {
                    //no callback
                }

                @Override
                public void loadFailed(int code, String msg) {
                    //no callback
                }
            });
            for (int i = 0; i < entitieList.size(); i++) {
                boolean isAvailable = true;
                boolean isCached = true;
                loadAgent.loadAd(entitieList.get(i).getPlacementId(), isAvailable, isCached);
            }
        }
    }


    /**
     * Ad loading network entry
     * distinguish between reward feed stream and full screen
     */
    public void loadAd(final String placementId, final boolean isAvailable, final boolean isCached) {
        // A fresh agent per call, so concurrent loads keep separate listeners.
        RewardedAgent loadAgent = new RewardedAgent(adContext, this);
        loadAgent.setAdLoadListener(new AdLoadListener() {
            @Override
            public void loadSuccess(VideoAd videoAd) {
                //*********************************广告数据返回
                if (videoAd != null){
                    // Success is routed by the placement id stored in the VideoAd, which
                    // RewardedAgent sets to the requested id.
                    notifyLoadSuccess(videoAd.getPlacementId(), videoAd);
                }
                //*********************************广告数据返回
            }

            @Override
            public void loadFailed(int code, String msg) {
                // The ad type used for routing comes from the placement configuration; for an
                // unknown placement no listener is told, not even the per-placement one.
                PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
                if (placementEntity != null){
                    notifyLoadFailed(placementId, placementEntity.getAdType(),code,msg);
                }
            }
        });
        loadAgent.loadAd(placementId, isAvailable, isCached);
    }

    /**
     * Loads the ad of a placement with the given status
     */
    public void loadRewardDetail(StatusEntity statusEntity, final String rewardId, final boolean isAvailable, final boolean isCached) {
        Logger.logError(LOG_TAG, "loadRewardDetail----placementId:" + rewardId);
        // Same flow as loadAd, except that the status entity's codes go into the request.
        final RewardedAgent loadAgent = new RewardedAgent(adContext, this);
        //通过agent设置自己的listener
        loadAgent.setAdLoadListener(new AdLoadListener() {
            @Override
            public void loadSuccess(VideoAd videoAd) {
                if (videoAd != null) {
                    notifyLoadSuccess(videoAd.getPlacementId(), videoAd);

                }
            }

            @Override
            public void loadFailed(int code, String msg) {
                PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(rewardId);
                if (placementEntity != null) {
                    notifyLoadFailed(rewardId, placementEntity.getAdType(), code, msg);
                }
            }
        });
        loadAgent.loadRewardDetail(statusEntity, rewardId, isAvailable, isCached);
    }


    /**
     * Setting up ad load listener
     */
    public void setPlacementListener(String placementId, AdLoadListener listener) {
        this.listenersByPlacement.put(placementId, listener);
    }


    /**
     * Setting reward advertising module
     */
    public void setRewardedListener(AdLoadListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * Set non reward full screen ads (game module)
     */
    public void setFullScreenListener(AdLoadListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * Ad loading success feedback, distinguish incentive flow or full screen
     */
    public void notifyLoadSuccess(String placementId, VideoAd videoAd) {
        if (videoAd != null) {
            // The per-placement listener is told before the type listener. Example: a type-3
            // placement with both a placement listener and a rewarded listener set gets two
            // loadSuccess calls, one to each.
            if (listenersByPlacement.get(placementId) != null) {
                listenersByPlacement.get(placementId).loadSuccess(videoAd);
            }
            // A placement unknown to AdPlacementManager reaches only the placement listener.
            PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(videoAd.getPlacementId());
            int adType = placementEntity != null ? placementEntity.getAdType() : 0;
            if (adType == 3) {
                if (rewardedListener != null) {
                    rewardedListener.loadSuccess(videoAd);
                }
            } else if (adType == 1) {
                if (fullScreenListener != null) {
                    fullScreenListener.loadSuccess(videoAd);
                }
            }
        }
    }

    /**
     * Ad loading failed feedback, distinguish incentive stream or full screen
     */
    public void notifyLoadFailed(String placementId, int adType, int code, String msg) {
        // Unlike notifyLoadSuccess, the ad type comes from the caller instead of a placement
        // lookup.
        if (listenersByPlacement.get(placementId) != null) {
            listenersByPlacement.get(placementId).loadFailed(code, msg);
        }
        if (adType == 3) {
            if (rewardedListener != null) {
                rewardedListener.loadFailed(code, msg);
            }
        } else if (adType == 1) {
            if (fullScreenListener != null) {
                fullScreenListener.loadFailed(code, msg);
            }
        }

    }


    /**
     * The user's GDPR consent, as the host app passed it to setUserConsent.
     */
    public void setGdprConsent(boolean gdprConsent, String consentString) {
        this.gdprConsent = gdprConsent;
        this.consentString = consentString;
    }

    /**
     * Setting up callback to parameters
     */
    public void setCallbackConfig(boolean callbackSupported, String userId) {
        this.callbackSupported = callbackSupported;
        this.userId = userId;
    }

    public void reportCallback(String placementId) {
        // Without a VideoAd, the transaction id is a fresh random UUID and the action-log entity
        // is built from null.
        invokeServerCallback(placementId, null);
    }

    /**
     * Reward completion callback to server
     */
    public void invokeServerCallback(final String placementId, VideoAd videoAd) {
        Logger.logError(LOG_TAG, "invokeServerCallback----isCallbackSupport:" + this.callbackSupported);
        // When callbacks are off, nothing is sent and nothing is reported.
        if (callbackSupported) {
            SDKCallBackRequestEntity requestEntity = new SDKCallBackRequestEntity();
            requestEntity.setAppkey(getAppConfig().getAppkey());
            requestEntity.setToken(getAppConfig().getToken());
            requestEntity.setPlacementId(placementId);
            // The impression id is the transaction id when present; otherwise each call sends a
            // new random UUID, so two calls for one reward carry different ids.
            if (videoAd != null && !TextUtils.isEmpty(videoAd.getImpId())) {
                requestEntity.setTransId(videoAd.getImpId());
            } else {
                requestEntity.setTransId(UUID.randomUUID().toString());
            }
            requestEntity.setUserId(userId);
            requestEntity.setSdkActionLogRequestEntity(ActionLogManager.getInstance().createRequestEntity(videoAd));
            // Both outcomes are ignored, so a failed callback is neither retried nor reported.
            requester.requestCallback(requestEntity, new ResponseCallback<SDKResponseEntity>() {
                @Override
                public void onSuccess(HttpResponse<SDKResponseEntity> result) { //successfully callback to server

                }


                @Override
                public void onFailure(HttpResponse<SDKResponseEntity> result) { //unsuccessfully callback to server
                }

            });
        }
    }


    /**
     * impression reporting
     */
    public void trackImpression(VideoAd videoAd) {
        // Uses the SdkContext's context and ignores both outcomes of the asynchronous open.
        AppUtils.openAdAsync(getContext(), videoAd, new AdLoadErrorListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdLoadFailed(int msg, String target) {
            }
        });
    }


}
