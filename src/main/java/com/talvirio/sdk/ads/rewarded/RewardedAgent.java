/*
 * Loads one video ad for a placement and reports the result to a single AdLoadListener. loadAd or
 * loadRewardDetail builds a request entity from the RewardedContext's app config and sends it
 * through RewardedRequester; the success callback goes to handleLoadResponse and the failure
 * callback to handleLoadFailed. A usable response is converted into a VideoAd and stored in
 * AdPlacementManager by its ad type. When caching is asked for, the video and end cards are
 * downloaded before the listener hears of success. Every failure path can schedule a retry for the
 * placement and then reports loadFailed. The listener field is read only when a result arrives, so
 * it must be set before the request completes.
 */
package com.talvirio.sdk.ads.rewarded;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.actionlog.VideoTrackingParser;
import com.talvirio.sdk.ads.cache.AdLoadListener;
import com.talvirio.sdk.ads.cache.CacheListDownloadTask;
import com.talvirio.sdk.ads.cache.DownloadCallback;
import com.talvirio.sdk.ads.cache.FileDownloadManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdCompanionadEntity;
import com.talvirio.sdk.entity.SDKVideoAdEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.talvirio.sdk.salog.SaLogReporter;

import java.util.ArrayList;
import java.util.List;

public class RewardedAgent {
    private Context androidContext;
    private RewardedContext rewardedContext;
    private RewardedRequester requester;
    /**
     * The only receiver of results, replaced by setAdLoadListener; while it is null, results only
     * change AdPlacementManager's stores, states and retries.
     */
    private AdLoadListener adLoadListener;
    private SdkContext adContext;

    public RewardedAgent(SdkContext context, final RewardedContext passiveJointContext) {
        this.adContext = context;
        this.rewardedContext = passiveJointContext;
        // The Android context comes from the RewardedContext, not from the SdkContext, and serves
        // the request entity, cache paths and downloads.
        this.androidContext = rewardedContext.getContext();
        // Each agent owns its own requester, built on the same RewardedContext.
        this.requester = new RewardedRequester(passiveJointContext);
    }

    public void loadAd(final String placementId, final boolean isAvailable, final boolean isCached) {
        // A null status leaves the request's W and H unset.
        loadRewardDetail(null, placementId, isAvailable, isCached);
    }

    /**
     * isAvailable decides whether a failure schedules a retry through AdPlacementManager; isCached
     * decides whether media is downloaded before success is reported.
     */
    public void loadRewardDetail(StatusEntity statusEntity, final String placementId, final boolean isAvailable, final boolean isCached) {
        Logger.logError("RewardedAgent", "loadRewardDetail----placementId:" + placementId);
        SaLogReporter.getInstance().reportAdRequest(placementId, "start");
        SDKRequestEntity sDKRequestEntity = new SDKRequestEntity();
        // The two status codes are copied into W and H only when a status is given and hasZeroCode
        // is false; otherwise the entity keeps its defaults.
        if (statusEntity != null && !statusEntity.hasZeroCode()) {
            sDKRequestEntity.setW(statusEntity.getPrimaryCode());
            sDKRequestEntity.setH(statusEntity.getSecondaryCode());
        }
        // App key and token come from the RewardedContext's app config, while geo comes from the
        // separate SdkContext.
        sDKRequestEntity.initRequestEntity(
                androidContext, rewardedContext.getAppConfig().getAppkey(), placementId, rewardedContext.getAppConfig().getToken());
        sDKRequestEntity.setGeo(adContext.getGeo());

        requester.requestVideoAd(sDKRequestEntity, new ResponseCallback<SDKVideoAdResponseEntity>() {
            @Override
            public void onSuccess(HttpResponse<SDKVideoAdResponseEntity> result) { //success callback
                handleLoadResponse(placementId, result.getData(), isAvailable, isCached);
            }

            @Override
            public void onFailure(HttpResponse<SDKVideoAdResponseEntity> result) { //failed callback
                // The server's code and message pass through unchanged, unlike the -1 and "failed"
                // used for the failures found in handleLoadResponse.
                handleLoadFailed(placementId, result.getCode(), result.getMessage(), isAvailable);
            }
        });
    }

    private void handleLoadResponse(final String placementId, SDKVideoAdResponseEntity sDKVideoAdResponseEntity, final boolean isAvailable, final boolean isCached) {
        Logger.logError("RewardedAgent", "onAdLoadSuccess");
        // A success callback with no body is treated like a failure: retry when allowed, then
        // loadFailed(-1, "failed").
        if (sDKVideoAdResponseEntity == null) {
            //通知或重试
            if (isAvailable) {
                AdPlacementManager.getInstance().scheduleAdRetry(placementId);
            }
            if (adLoadListener != null) {
                adLoadListener.loadFailed(-1, "failed");
            }
            Logger.logError("RewardedAgent",
                    "onAdLoadSuccess---failed--response null---available:" + "not set" + " --canRetry:"
                            + isAvailable);
        } else {
            VideoAdEntity videoAdEntity = convertVideoAd(sDKVideoAdResponseEntity.getVideoAd());
            // convertVideoAd returns null only for a null raw ad, so both checks reject the same
            // case, a response without a video ad.
            if (videoAdEntity != null && sDKVideoAdResponseEntity.getVideoAd() != null) {
                Logger.logError("RewardedAgent", "onAdLoadSuccess111111");
                SaLogReporter.getInstance().reportAdRequest(placementId, "success");
                final VideoAd videoAd = new VideoAd();
                videoAd.setPlacementId(placementId);
                videoAd.setBidId(sDKVideoAdResponseEntity.getBidid());
                videoAd.setImpId(sDKVideoAdResponseEntity.getImpid());
                videoAd.setBidRequestId(sDKVideoAdResponseEntity.getBidRequestId());
                videoAd.setAdType(sDKVideoAdResponseEntity.getAdType());
                videoAd.setEntity(videoAdEntity);
                // The response's ad type picks the store: 3 goes to the secondary store read by
                // showRewardedVideo, 1 to the store read by showFullScreenVideo; any other type is
                // stored nowhere but still reaches the listener below.
                if (sDKVideoAdResponseEntity.getAdType().intValue() == 3) {
                    Logger.logError("RewardedAgent", "addRewardedVideo source---placement:" + placementId);
                    AdPlacementManager.getInstance().putSecondaryVideoAd(placementId, videoAd);
                } else if (sDKVideoAdResponseEntity.getAdType().intValue() == 1) {
                    Logger.logError("RewardedAgent", "addFullScreenVideo source---placement:" + placementId);
                    AdPlacementManager.getInstance().putVideoAd(placementId, videoAd);
                }
                Logger.logError("RewardedAgent", "onAdLoadSuccess222222---isSupportLoad:" + isCached);
                // Without caching, success is reported at once, and neither the placement state
                // nor any scheduled retry is touched.
                if (isCached) {
                    //缓存控制
                    final List<String> downloadUrls = new ArrayList<>();
                    downloadUrls.add(videoAdEntity.getVideoSrc());
                    if (videoAdEntity.getEndCardSrcLandscape() != null) {
                        downloadUrls.add(videoAdEntity.getEndCardSrcLandscape());
                    }
                    if (videoAdEntity.getEndCardSrcPortrait() != null) {
                        downloadUrls.add(videoAdEntity.getEndCardSrcPortrait());
                    }
                    CacheListDownloadTask downloadTask = new CacheListDownloadTask();

                    // The result string is the only outcome signal: "-1" means the downloads
                    // failed, and any other value counts as success.
                    downloadTask.execute(androidContext, downloadUrls, new DownloadCallback() {
                        @Override
                        public void onResult(String result) {
                            Logger.logError("RewardedAgent", "onAdLoadSuccess------>result:" + result + "---placementId:" +
                                    placementId + "---adType:" + sDKVideoAdResponseEntity.getAdType());
                            if (!result.equals("-1")) {
                                // The state to set follows the ad type AdPlacementManager records
                                // for the placement, not the type in this response; types other
                                // than 1 and 3 set no state.
                                int adType = AdPlacementManager.getInstance().getAdType(placementId);
                                if (adType == 3) {
                                    Logger.logError("RewardedAgent", "set rewarded state available:::" + (adLoadListener == null ? "" : adLoadListener.hashCode()));
                                    // The log calls state 1 available; it is set only after the
                                    // media has been downloaded.
                                    AdPlacementManager.getInstance().setTypeThreeState(placementId, 1);
                                }
                                if (adType == 1) {
                                    Logger.logError("RewardedAgent", "set fullscreen state available  adloadListener:::" + (adLoadListener == null ? "" : adLoadListener.hashCode()));
                                    AdPlacementManager.getInstance().setTypeOneState(placementId, 1);
                                }
                                SaLogReporter.getInstance().reportAdRequest(placementId, "cache_success");
                                //取消重试
                                AdPlacementManager.getInstance().cancelAdRetry(placementId);
                                if (adLoadListener != null) {
                                    adLoadListener.loadSuccess(videoAd);
                                }
                            } else {
                                //通知或重试
                                if (isAvailable) {
                                    AdPlacementManager.getInstance().scheduleAdRetry(placementId);
                                }
                                if (adLoadListener != null) {
                                    adLoadListener.loadFailed(-1, "failed");
                                }

                            }
                        }
                    });
                } else {
                    Logger.logError("RewardedAgent", "onAdLoadSuccess---no cache");
                    if (adLoadListener != null) {
                        adLoadListener.loadSuccess(videoAd);
                    }
                }
            } else {
                //通知或重试
                if (isAvailable) {
                    AdPlacementManager.getInstance().scheduleAdRetry(placementId);
                }
                if (adLoadListener != null) {
                    adLoadListener.loadFailed(-1, "failed");
                }
                Logger.logError("RewardedAgent",
                        "onAdLoadSuccess---failed---videoAdEntity null---available:" + "not set" + " --canRetry:"
                                + isAvailable);

            }

        }
    }

    /**
     * Maps the server's video ad onto the SDK's VideoAdEntity; a null input gives null.
     */
    private VideoAdEntity convertVideoAd(SDKVideoAdEntity sDKVideoAdEntity) {
        if (sDKVideoAdEntity == null) {
            return null;
        } else {
            VideoAdEntity videoAdEntity = new VideoAdEntity();
            videoAdEntity.setGameName(sDKVideoAdEntity.getAdTitle());
            videoAdEntity.setVideoTime(sDKVideoAdEntity.getDuration());
            videoAdEntity.setVideoWidth(sDKVideoAdEntity.getMediaFileWidth());
            videoAdEntity.setVideoHeight(sDKVideoAdEntity.getMediaFileHeight());
            videoAdEntity.setVideoSrc(sDKVideoAdEntity.getMediaFile());
            videoAdEntity.setClickThrough(sDKVideoAdEntity.getClickThrough());
            videoAdEntity.setClickTracking(sDKVideoAdEntity.getClickTracking());
            // The click-through URL also serves as the landing page URL.
            videoAdEntity.setLandingPageUrl(sDKVideoAdEntity.getClickThrough());
            videoAdEntity.setImpressionPoint(sDKVideoAdEntity.getImpression());
            videoAdEntity.setImptrackers(sDKVideoAdEntity.getImptrackers());
            videoAdEntity.setClickTrackings(sDKVideoAdEntity.getClickTrackings());

            // The local path is taken from FileDownloadManager at conversion time, before the
            // download started later in handleLoadResponse has finished.
            videoAdEntity.setVideoLocalCacheUrl(
                    FileDownloadManager.getInstance().getCachedPath(androidContext, sDKVideoAdEntity.getMediaFile()));
            // Companions must be filled here because handleLoadResponse reads the end-card URLs
            // from this entity to build its download list.
            fillCompanionAds(videoAdEntity, sDKVideoAdEntity);
            VideoTrackingParser.applyTrackingPoints(videoAdEntity, sDKVideoAdEntity.getTrackingEvents());
            return videoAdEntity;
        }

    }

    /**
     * Sorts companion images by shape: square becomes the icon, wider than tall becomes the
     * landscape end card with its click-through and creativeView tracking, taller than wide
     * becomes the portrait one. Example: 100x100 sets the icon, 480x320 the landscape card,
     * 320x480 the portrait card. A later companion of the same shape overwrites an earlier one.
     */
    private void fillCompanionAds(VideoAdEntity videoAdEntity, SDKVideoAdEntity sDKVideoAdEntity) {
        List<SDKVideoAdCompanionadEntity> sDKVideoAdCompanionadEntities = sDKVideoAdEntity.getCompanionads();
        if (sDKVideoAdCompanionadEntities == null || sDKVideoAdCompanionadEntities.size() == 0) {
            return;
        } else {
            for (SDKVideoAdCompanionadEntity item : sDKVideoAdCompanionadEntities) {
                // Entries missing either dimension are skipped.
                if (TextUtils.isEmpty(item.getHeight()) || TextUtils.isEmpty(item.getWidth())) {
                    continue;
                } else {
                    // Dimensions arrive as strings; a value that is not a decimal integer makes
                    // Integer.valueOf throw NumberFormatException, which nothing here catches.
                    int height = Integer.valueOf(item.getHeight());
                    int width = Integer.valueOf(item.getWidth());
                    if (height == width) {
                        videoAdEntity.setIconImg(item.getImgUrl());
                    } else if (width > height) {
                        videoAdEntity.setEndCardSrcLandscape(item.getImgUrl());
                        videoAdEntity.setEndCardSrcLandscapeTracking(item.getCompanionClickThrough());
                        videoAdEntity.setEndCardSrcLandscapeCreatePoint(item.getCreativeViewTrackingEvent());
                    } else {
                        videoAdEntity.setEndCardSrcPortrait(item.getImgUrl());
                        videoAdEntity.setEndCardSrcPortraitTracking(item.getCompanionClickThrough());
                        videoAdEntity.setEndCardSrcPortraitCreatePoint(item.getCreativeViewTrackingEvent());
                    }
                }
            }
        }
    }


    /**
     * Replaces any earlier listener, so all later results of this agent go to the new one.
     */
    public void setAdLoadListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
        Logger.logError("RewardedAgent", "setAdLoadListener :::" + (adLoadListener == null ? "" : adLoadListener.hashCode()));
    }

    private void handleLoadFailed(final String placementId, int code, String msg, boolean isAvailable) {
        Logger.logError("RewardedAgent", "onAdLoadFailed---available" + "---placementId:" + placementId +
                "---available:" + "not set" + " ---canRetry:" + isAvailable);
        // As on every failure path, the retry is scheduled before the listener is told.
        if (isAvailable) {
            AdPlacementManager.getInstance().scheduleAdRetry(placementId);
        }
        if (adLoadListener != null) {
            adLoadListener.loadFailed(code, msg);
        }
    }


}
