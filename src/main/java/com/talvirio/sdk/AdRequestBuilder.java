/*
 * Turns sizes and placement IDs set on the builder into ad requests, and passes each outcome to
 * the caller's listener while recording progress through AdEventLogger. Setters fill the builder's
 * fields and return the builder so calls can be chained. Each load method logs a status, checks
 * the shared main context through isInitialized, and asks AdFetcherDispatcher to load placement
 * config. Only that config's success callback starts the ad fetch. Results go to the caller's
 * listener first and are logged afterwards. Failures before the fetch are reported to the listener
 * as code -1 or 1 with a short message rather than thrown.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.analytics.AdEventLogger;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.export.callback.BannerEventListener;
import com.talvirio.sdk.export.callback.BannerListener;
import com.talvirio.sdk.export.callback.InterstitialListener;
import com.talvirio.sdk.export.callback.NativeEventListener;
import com.talvirio.sdk.export.callback.NativeListEventListener;
import com.talvirio.sdk.export.callback.VideoEventListener;
import com.talvirio.sdk.export.callback.VideoListener;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.entity.StatusEntity;

import java.util.List;

/**
 * Builds and dispatches ad requests for banner, video, native and interstitial placements.
 * Each request first checks SDK initialization, then loads the placement config and
 * finally fetches the ad, logging every step.
 */
public class AdRequestBuilder {

    /**
     * Width and height for video requests, held as primary and secondary codes. loadVideo and
     * requestVideo copy it before loading config and set it back to null when they finish.
     */
    private StatusEntity videoSize;
    /**
     * Size for every native request path. loadNative and loadNativeInternal clear it when they
     * finish, while loadNativeAdByType and loadNativeAd leave it set for later calls.
     */
    private StatusEntity nativeSize;
    /**
     * Banner size read by loadBanner and loadBannerView. No method clears it, so it carries over
     * to later banner requests until one of the banner setters replaces it.
     */
    private StatusEntity bannerSize;
    /**
     * Placement used by loadVideo and requestVideo for the status log, the config load, the fetch
     * and every logged step. It stays null until setVideoPlacementId is called.
     */
    private String videoPlacementId;
    /**
     * Placement list for the batch native paths, loadNative and loadNativeInternal. Each logging
     * call and the config load receive the whole list at once. It stays null until
     * setNativePlacementIds is called.
     */
    private List<String> nativePlacementIds;

    /**
     * Read only by loadBannerView. loadBanner takes a parameter with the same name, which shadows
     * this field inside that method.
     */
    private String placementId;

    private static AdRequestBuilder instance;

    /**
     * Each call builds a new builder with empty fields and stores it in the static field,
     * replacing the one held there before. Builders returned earlier keep their own state.
     */
    public static AdRequestBuilder create() {
        instance = new AdRequestBuilder();
        return instance;
    }

    /**
     * The width goes into the primary code and the height into the secondary code. Each call
     * replaces the whole entity rather than editing the previous one.
     */
    public AdRequestBuilder setVideoSize(int width, int height) {
        videoSize = new StatusEntity();
        videoSize.setPrimaryCode(width);
        videoSize.setSecondaryCode(height);
        return this;
    }

    /**
     * Uses the same width-to-primary and height-to-secondary mapping as setVideoSize, for the
     * native paths.
     */
    public AdRequestBuilder setNativeSize(int width, int height) {
        nativeSize = new StatusEntity();
        nativeSize.setPrimaryCode(width);
        nativeSize.setSecondaryCode(height);
        return this;
    }

    /**
     * Uses the same mapping for banners. A later setBannerWidth call discards this entity.
     */
    public AdRequestBuilder setBannerSize(int width, int height) {
        bannerSize = new StatusEntity();
        bannerSize.setPrimaryCode(width);
        bannerSize.setSecondaryCode(height);
        return this;
    }

    /**
     * Specify the width of the Banner
     *
     * @param width The width of the Banner
     * @return AdRequestBuilder
     */
    public AdRequestBuilder setBannerWidth(int width) {
        // Replaces bannerSize with a new entity that carries the width only in its status. A width
        // and height set earlier through setBannerSize are lost, and a later setBannerSize
        // discards this width in the same way.
        bannerSize = new StatusEntity();
        bannerSize.setStatus(width);
        return this;
    }

    /**
     * Set placement ID for video
     *
     * @param videoPlacementId String
     * @return this for chain calling
     */
    public AdRequestBuilder setVideoPlacementId(String videoPlacementId) {
        this.videoPlacementId = videoPlacementId;
        return this;
    }

    /**
     * Copies the arguments into a new list, so each call replaces earlier IDs instead of adding to
     * them. Calling it with no arguments leaves an empty list. Passing a null array assigns the
     * empty list and then throws NullPointerException when length is read.
     */
    public AdRequestBuilder setNativePlacementIds(String... nativePlacementIds) {
        this.nativePlacementIds = new java.util.ArrayList<>();
        for (int i = 0; i < nativePlacementIds.length; i++) {
            this.nativePlacementIds.add(nativePlacementIds[i]);
        }
        return this;
    }

    public AdRequestBuilder setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * load banner ad
     */
    public AdRequestBuilder loadBanner(final String placementId, final BannerEventListener listener) {
        // The status log records the request before the initialization check, so uninitialized
        // attempts are logged too. The second argument fills the slot that other methods fill from
        // their adType variable.
        try {
            //log - start banner request
            AdEventLogger.getInstance().logSdkStatus(placementId, 4);

            // When the SDK is not initialized, the listener gets code -1 with a null banner. The
            // method returns before any config load, so nothing else is logged beyond the status
            // and the no-init event.
            if (!isInitialized()) {
                if (listener != null) {
                    listener.onEvent(createErrorEvent(-1, "not init"), null);
                }
                return this;
            }

            // The placement config must load before the ad can be requested. The fetch starts only
            // inside onSuccess, so a config failure ends the request with a "get config error"
            // event and no fetch.
            AdFetcherDispatcher.getInstance().initConfigWithKey(placementId, new AdFetcherDispatcher.InitCallback() {
                @Override
                public void onSuccess() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_success", placementId);

                    AdEventLogger.getInstance().logExecuteStep("sdk_step_request_start", placementId);

                    // bannerSize is read when onSuccess runs, not when loadBanner was called. If a
                    // banner setter runs in between and the dispatcher calls back later, the
                    // request uses the newer size.
                    AdFetcherDispatcher.getInstance().loadTypeFourAd(bannerSize, placementId, new BannerEventListener() {
                        @Override
                        public void onEvent(NoxEvent event, AiadBanner entity) {
                            //log - banner request end
                            if (listener != null) {
                                // The caller is notified before the result is logged. If the
                                // listener throws, the success or failure step below is not
                                // recorded. A code of 0 counts as success, and any other code is
                                // logged as a failure with its code and message.
                                listener.onEvent(event, entity);
                            }
                            if (event.getCode() == 0) {
                                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_success", placementId);
                            } else {
                                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_fail",
                                        placementId, event.getCode(), event.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    //logger failAction
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_fail", placementId);

                    if (listener != null) {
                        // A config load failure carries no detail from the dispatcher, so the
                        // caller always sees the fixed code -1 and "get config error".
                        listener.onEvent(createErrorEvent(-1, "get config error"), null);
                    }
                }
            });
        } catch (Exception e) {
            // The catch only covers exceptions raised while this call is running. That includes a
            // ClassCastException from isInitialized and anything the dispatcher throws before
            // returning. The builder is returned either way.
            if (listener != null) {
                listener.onEvent(createErrorEvent(-1, "sdk inner error"), null);
            }
        }
        return this;
    }

    /**
     * The placement ID comes from the field set by setPlacementId, not from a parameter. Without
     * that call, null is passed to the status log, the config load and every step log.
     */
    public AdRequestBuilder loadBannerView(final NoxBannerView bannerView, final BannerListener listener) {
        try {
            //log - start banner request
            AdEventLogger.getInstance().logSdkStatus(placementId, 4);

            if (!isInitialized()) {
                if (listener != null) {
                    listener.onError(-1, "not init");
                }
                return this;
            }

            AdFetcherDispatcher.getInstance().initConfigWithKey(placementId, new AdFetcherDispatcher.InitCallback() {
                @Override
                public void onSuccess() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_success", placementId);

                    AdEventLogger.getInstance().logExecuteStep("sdk_step_request_start", placementId);

                    // Each of the four callbacks is forwarded first and then logged: onLoad as
                    // request_success, onShow as ad_impression, onClick as ad_click, and onError
                    // as request_error with its code and message. The view is handed to the
                    // dispatcher unchanged.
                    AdFetcherDispatcher.getInstance().loadBannerAd(bannerSize, placementId, bannerView, new BannerListener() {
                        @Override
                        public void onLoad(AiadBanner banner) {

                            if (listener != null) {
                                listener.onLoad(banner);
                            }

                            AdEventLogger.getInstance().logExecuteStep("sdk_step_request_success", placementId);
                        }

                        @Override
                        public void onShow() {
                            if (listener != null) {
                                listener.onShow();
                            }

                            AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_impression", placementId);
                        }

                        @Override
                        public void onClick() {
                            if (listener != null) {
                                listener.onClick();
                            }

                            AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_click", placementId);
                        }

                        @Override
                        public void onError(int i, String s) {
                            if (listener != null) {
                                listener.onError(i, s);
                            }
                            AdEventLogger.getInstance().logExecuteStep("sdk_step_request_error", placementId, i, s);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    //logger failAction
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_fail", placementId);

                    if (listener != null) {
                        listener.onError(-1, "get config error");
                    }

                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(-1, "sdk inner error");
            }
        }
        return this;
    }

    /**
     * Requests a rewarded video through the dispatcher's loadRewardedVideo, using videoPlacementId
     * and the size copied below. requestVideo follows the same flow through a template loader.
     */
    @Deprecated
    public AdRequestBuilder loadVideo(final VideoEventListener listener) {
        try {
            int adType = 1;
            AdEventLogger.getInstance().logSdkStatus(videoPlacementId, adType);
            if (!isInitialized()) {
                if (listener != null) {
                    // The not-initialized case reports code 1 here, while config and internal
                    // failures in this method report -1.
                    listener.onEvent(createErrorEvent(1, "not init"), null);
                }
                return this;
            }

            final StatusEntity requestSize = videoSize;
            AdFetcherDispatcher.getInstance().initConfigWithKey(videoPlacementId, new AdFetcherDispatcher.InitCallback() {
                @Override
                public void onSuccess() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_success", videoPlacementId);

                    AdEventLogger.getInstance().logExecuteStep("sdk_step_request_start", videoPlacementId);
                    //SDK request
                    AdFetcherDispatcher.getInstance().loadRewardedVideo(requestSize, videoPlacementId, new VideoEventListener() {
                        @Override
                        public void onEvent(NoxEvent event, AiadVideo video) {

                            VideoEventListener videoEventListener = listener;
                            if (videoEventListener != null) {
                                videoEventListener.onEvent(event, video);
                            }
                            //log - video request end
                            if (event.getCode() == 0) {
                                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_success", videoPlacementId);
                            } else {
                                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_fail",
                                        videoPlacementId, event.getCode(), event.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_fail", videoPlacementId);
                    if (listener != null) {
                        listener.onEvent(createErrorEvent(-1, "get config error"), null);
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onEvent(createErrorEvent(-1, "sdk inner error"), null);
            }
        }

        // Clears the size so the next request starts without one. The size for this request was
        // copied before the config load, so loadRewardedVideo gets it whenever onSuccess runs.
        // The not-init return skips this reset, so the size stays set for the next call.
        videoSize = null;
        return this;
    }

    /**
     * Batch variant: every ID in nativePlacementIds goes through one config load and one fetch.
     * Each step is logged for the whole list at once.
     */
    @Deprecated
    public AdRequestBuilder loadNative(final NativeListEventListener listener) {
        int adType = 2;
        try {
            AdEventLogger.getInstance().logSdkStatuses(nativePlacementIds, adType);
            if (!isInitialized()) {
                if (listener != null) {
                    listener.onEvent(createErrorEvent(1, "not init"), null);
                }
                return this;
            }

            AdFetcherDispatcher.getInstance().initConfig(nativePlacementIds, new AdFetcherDispatcher.InitCallback() {
                // Unlike the video paths, nativeSize is not copied before the config load. It is
                // read from the field when this callback runs.
                @Override
                public void onSuccess() {
                    // Logger - config success, start request
                    AdEventLogger.getInstance().logConfigSteps("sdk_step_config_success", nativePlacementIds);
                    AdEventLogger.getInstance().logExecuteSteps("sdk_step_request_start", nativePlacementIds);
                    //SDK request
                    AdFetcherDispatcher.getInstance().loadNativeAds(nativeSize, nativePlacementIds, new NativeListEventListener() {
                        @Override
                        public void onEvent(NoxEvent event, List<AiadNative> entities) {

                            // As in the other paths, the caller receives the event and list before
                            // the step is logged. A code of 0 logs success for all IDs, and any
                            // other code logs failure with the code and message.
                            NativeListEventListener nativeListEventListener = listener;
                            if (nativeListEventListener != null) {
                                nativeListEventListener.onEvent(event, entities);
                            }
                            //Logger - native request back
                            if (event.getCode() == 0) {
                                AdEventLogger.getInstance().logExecuteSteps("sdk_step_request_success", nativePlacementIds);
                            } else {
                                AdEventLogger.getInstance().logExecuteSteps("sdk_step_request_fail",
                                        nativePlacementIds, event.getCode(), event.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // Logger - config fail
                    AdEventLogger.getInstance().logConfigSteps("sdk_step_config_fail", nativePlacementIds);
                    if (listener != null) {
                        listener.onEvent(createErrorEvent(-1, "get config error"), null);
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onEvent(createErrorEvent(-1, "sdk inner error"), null);
            }
        }

        // Runs after initConfig returns, whichever callback fired. The not-initialized return
        // skips it, so the size stays set for the next call.
        nativeSize = null;
        return this;
    }

    /**
     * Same flow, logging and size handling as loadVideo, but the fetch goes through
     * loadTemplateVideo. Not-initialized is reported as code 1, and config and internal errors as
     * -1.
     */
    public AdRequestBuilder requestVideo(final VideoEventListener listener) {
        try {
            //Logger - start video request
            int adType = 1;
            AdEventLogger.getInstance().logSdkStatus(videoPlacementId, adType);
            if (!isInitialized()) {
                if (listener != null) {
                    listener.onEvent(createErrorEvent(1, "not init"), null);
                }
                return this;
            }
            final StatusEntity requestSize = videoSize;
            AdFetcherDispatcher.getInstance().initConfigWithKey(videoPlacementId, new AdFetcherDispatcher.InitCallback() {
                @Override
                public void onSuccess() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_success", videoPlacementId);
                    AdEventLogger.getInstance().logExecuteStep("sdk_step_request_start", videoPlacementId);
                    //SDK request
                    AdFetcherDispatcher.getInstance().loadTemplateVideo(requestSize, videoPlacementId, new VideoEventListener() {
                        @Override
                        public void onEvent(NoxEvent event, AiadVideo video) {

                            VideoEventListener videoEventListener = listener;
                            if (videoEventListener != null) {
                                videoEventListener.onEvent(event, video);
                            }
                            //Logger - video request end
                            if (event.getCode() == 0) {
                                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_success", videoPlacementId);
                            } else {
                                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_fail",
                                        videoPlacementId, event.getCode(), event.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    //Logger - config fail
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_fail", videoPlacementId);

                    if (listener != null) {
                        listener.onEvent(createErrorEvent(-1, "get config error"), null);
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onEvent(createErrorEvent(-1, "sdk inner error"), null);
            }
        }

        // The same reset applies here: the size for this request was copied before the config
        // load, and the not-init return leaves the size in place.
        videoSize = null;
        return this;
    }

    /**
     * Delegates with needMap set to false and discards the builder returned by loadNativeInternal,
     * returning this instead. It is the same object.
     */
    public AdRequestBuilder loadNativeCount(int adNum, final NativeListEventListener listener) {
        loadNativeInternal(false, adNum, listener);
        return this;
    }

    /**
     * Follows the batch flow of loadNative. adNum and needMap are passed unchanged to
     * loadNativeAdsWithFlag, with needMap as the argument after the listener. nativeSize is
     * cleared at the end except on the not-initialized return.
     */
    public AdRequestBuilder loadNativeInternal(final boolean needMap, final int adNum, final NativeListEventListener listener) {
        int adType = 2;
        try {
            AdEventLogger.getInstance().logSdkStatuses(nativePlacementIds, adType);
            if (!isInitialized()) {
                if (listener != null) {
                    listener.onEvent(createErrorEvent(1, "not init"), null);
                }
                return this;
            }
            AdFetcherDispatcher.getInstance().initConfig(nativePlacementIds, new AdFetcherDispatcher.InitCallback() {
                @Override
                public void onSuccess() {
                    // Logger - config success, start request
                    AdEventLogger.getInstance().logConfigSteps("sdk_step_config_success", nativePlacementIds);
                    AdEventLogger.getInstance().logExecuteSteps("sdk_step_request_start", nativePlacementIds);
                    //SDK request
                    AdFetcherDispatcher.getInstance().loadNativeAdsWithFlag(adNum, nativeSize, nativePlacementIds, new NativeListEventListener() {
                        @Override
                        public void onEvent(NoxEvent event, List<AiadNative> nativeList) {

                            NativeListEventListener nativeListEventListener = listener;
                            if (nativeListEventListener != null) {
                                nativeListEventListener.onEvent(event, nativeList);
                            }
                            //Logger - native request back
                            if (event.getCode() == 0) {
                                AdEventLogger.getInstance().logExecuteSteps("sdk_step_request_success", nativePlacementIds);
                            } else {
                                // As in loadNative, failures are logged with the code and message.
                                AdEventLogger.getInstance().logExecuteSteps("sdk_step_request_fail",
                                        nativePlacementIds, event.getCode(), event.getMessage());
                            }
                        }
                    }, needMap);
                }

                @Override
                public void onFailure() {
                    // Logger - config fail
                    AdEventLogger.getInstance().logConfigSteps("sdk_step_config_fail", nativePlacementIds);
                    if (listener != null) {
                        listener.onEvent(createErrorEvent(-1, "get config error"), null);
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onEvent(createErrorEvent(-1, "sdk inner error"), null);
            }
        }

        nativeSize = null;
        return this;
    }

    /**
     * load RewardedVideo
     */
    public AdRequestBuilder loadRewardedVideo(final String pid, final VideoListener listener) {
        // Uses only pid. No builder field is read, so sizes set on the builder have no effect, and
        // videoSize is not reset here.
        try {
            int adType = 1;
            AdEventLogger.getInstance().logSdkStatus(pid, adType);

            if (!isInitialized()) {
                if (listener != null) {
                    listener.onError(-1, "not init");
                }
                return this;
            }

            AdFetcherDispatcher.getInstance().initConfigWithKey(pid, new AdFetcherDispatcher.InitCallback() {
                @Override
                public void onSuccess() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_success", pid);

                    AdEventLogger.getInstance().logExecuteStep("sdk_step_request_start", pid);
                    //SDK request
                    AdFetcherDispatcher.getInstance().loadVideo(pid, new VideoListener() {


                        @Override
                        public void onLoad(AiadVideo ad) {
                            if (listener != null) {
                                listener.onLoad(ad);
                            }

                            AdEventLogger.getInstance().logExecuteStep("sdk_step_request_success", pid);

                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            if (listener != null) {
                                listener.onError(errorCode, msg);
                            }

                            // A failure is logged with the step name only. The code and message go
                            // to the listener but not to the log, unlike loadInterstitial, which
                            // logs both.
                            AdEventLogger.getInstance().logExecuteStep("sdk_step_request_fail", pid);

                        }
                    });
                }

                @Override
                public void onFailure() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_fail", pid);


                    if (listener != null) {
                        listener.onError(-1, "get config error");
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(-1, "sdk inner error");
            }
        }

        return this;
    }

    /**
     * Same shape as loadRewardedVideo, but logs ad type 3 and fetches through loadVideoAlt. Its
     * failures are likewise logged without code or message.
     */
    public AdRequestBuilder playRewardedVideo(final String pid, final VideoListener listener) {
        try {
            int adType = 3;
            AdEventLogger.getInstance().logSdkStatus(pid, adType);

            if (!isInitialized()) {
                if (listener != null) {
                    listener.onError(-1, "not init");
                }
                return this;
            }

            AdFetcherDispatcher.getInstance().initConfigWithKey(pid, new AdFetcherDispatcher.InitCallback() {
                @Override
                public void onSuccess() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_success", pid);

                    AdEventLogger.getInstance().logExecuteStep("sdk_step_request_start", pid);
                    //SDK request
                    AdFetcherDispatcher.getInstance().loadVideoAlt(pid, new VideoListener() {
                        @Override
                        public void onLoad(AiadVideo ad) {
                            if (listener != null) {
                                listener.onLoad(ad);
                            }

                            AdEventLogger.getInstance().logExecuteStep("sdk_step_request_success", pid);

                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            if (listener != null) {
                                listener.onError(errorCode, msg);
                            }

                            AdEventLogger.getInstance().logExecuteStep("sdk_step_request_fail", pid);

                        }
                    });
                }

                @Override
                public void onFailure() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_fail", pid);

                    if (listener != null) {
                        listener.onError(-1, "get config error");
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(-1, "sdk inner error");

            }
        }

        return this;
    }

    /**
     * load Interstitial
     */
    public AdRequestBuilder loadInterstitial(final String pid, final InterstitialListener listener) {
        // Logs ad type 5 and uses only pid. All three early failures are reported through onError
        // with code -1.
        try {
            int adType = 5;
            AdEventLogger.getInstance().logSdkStatus(pid, adType);

            if (!isInitialized()) {
                if (listener != null) {
                    listener.onError(-1, "not init");
                }
                return this;
            }

            AdFetcherDispatcher.getInstance().initConfigWithKey(pid, new AdFetcherDispatcher.InitCallback() {
                @Override
                public void onSuccess() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_success", pid);

                    AdEventLogger.getInstance().logExecuteStep("sdk_step_request_start", pid);
                    //SDK request
                    AdFetcherDispatcher.getInstance().loadInterstitial(pid, new InterstitialListener() {
                        @Override
                        public void onLoad(AiadInterstitial ad) {
                            if (listener != null) {
                                listener.onLoad(ad);
                            }

                            AdEventLogger.getInstance().logExecuteStep("sdk_step_request_success", pid);

                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            if (listener != null) {
                                listener.onError(errorCode, msg);
                            }

                            // Unlike the video listener paths, the failure step records the
                            // dispatcher's code and message.
                            AdEventLogger.getInstance().logExecuteStep("sdk_step_request_fail", pid, errorCode, msg);


                        }
                    });
                }

                @Override
                public void onFailure() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_fail", pid);

                    if (listener != null) {
                        listener.onError(-1, "get config error");
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(-1, "sdk inner error");
            }
        }

        return this;
    }


    /**
     * The caller's adtype is passed to loadSingleNativeAd, while the status log still records type
     * 2. nativeSize is read when onSuccess runs and is not cleared afterwards.
     */
    public AdRequestBuilder loadNativeAdByType(final String pid, final int adtype, final NativeEventListener listener) {
        try {
            int adType = 2;
            AdEventLogger.getInstance().logSdkStatus(pid, adType);

            if (!isInitialized()) {
                if (listener != null) {
                    listener.onEvent(createErrorEvent(1, "not init"), null);
                }
                return this;
            }

            AdFetcherDispatcher.getInstance().initConfigWithKey(pid, new AdFetcherDispatcher.InitCallback() {
                @Override
                public void onSuccess() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_success", pid);

                    AdEventLogger.getInstance().logExecuteStep("sdk_step_request_start", pid);
                    //SDK request
                    AdFetcherDispatcher.getInstance().loadSingleNativeAd(adtype, nativeSize, pid, new NativeEventListener() {
                        @Override
                        public void onEvent(NoxEvent event, AiadNative entity) {
                            if (listener != null) {
                                listener.onEvent(event, entity);
                            }

                            if (event.getCode() == 0) {
                                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_success", pid);
                            } else {
                                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_fail", pid, event.getCode(), event.getMessage());

                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_fail", pid);

                    if (listener != null) {
                        listener.onEvent(createErrorEvent(-1, "get config error"), null);
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onEvent(createErrorEvent(-1, "sdk inner error"), null);
            }
        }

        return this;
    }

    /**
     * Same as loadNativeAdByType with the type fixed at -1 for loadSingleNativeAd. Not-initialized
     * is reported as code 1, and config and internal errors as -1.
     */
    public AdRequestBuilder loadNativeAd(final String pid, final NativeEventListener listener) {
        try {
            int adType = 2;
            AdEventLogger.getInstance().logSdkStatus(pid, adType);

            if (!isInitialized()) {
                if (listener != null) {
                    listener.onEvent(createErrorEvent(1, "not init"), null);
                }
                return this;
            }

            AdFetcherDispatcher.getInstance().initConfigWithKey(pid, new AdFetcherDispatcher.InitCallback() {
                @Override
                public void onSuccess() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_success", pid);

                    AdEventLogger.getInstance().logExecuteStep("sdk_step_request_start", pid);
                    //SDK request
                    AdFetcherDispatcher.getInstance().loadSingleNativeAd(-1, nativeSize, pid, new NativeEventListener() {
                        @Override
                        public void onEvent(NoxEvent event, AiadNative entity) {
                            if (listener != null) {
                                listener.onEvent(event, entity);
                            }

                            if (event.getCode() == 0) {
                                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_success", pid);
                            } else {
                                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_fail", pid, event.getCode(), event.getMessage());

                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    AdEventLogger.getInstance().logConfigStep("sdk_step_config_fail", pid);

                    if (listener != null) {
                        listener.onEvent(createErrorEvent(-1, "get config error"), null);
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onEvent(createErrorEvent(-1, "sdk inner error"), null);
            }
        }

        return this;
    }


    /**
     * Builds a fresh event with only code and message set. Every caller pairs it with a null
     * entity, so listeners must check the code before using the entity.
     */
    private NoxEvent createErrorEvent(int code, String message) {
        NoxEvent event = new NoxEvent();
        event.setCode(code);
        event.setMessage(message);
        return event;
    }

    /**
     * Looks up the main context in the shared ContextRegistry under a fixed key and casts it. A
     * missing or uninitialized context logs "init_status_no_init" on each failed check and returns
     * false. A wrongly typed entry throws, and the caller's catch turns that into "sdk inner
     * error".
     */
    private boolean isInitialized() {
        MainContext mainContext = (MainContext) ContextRegistry.getContext("aiad_main_context");
        if (mainContext == null || !mainContext.isInitialized()) {
            AdEventLogger.getInstance().onSdkEvent("init_status_no_init");
            return false;
        }
        return true;
    }
}
