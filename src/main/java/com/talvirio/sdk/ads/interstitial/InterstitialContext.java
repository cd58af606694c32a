/*
 * Requests an interstitial ad for a placement, turns the server reply into an InterstitialAd,
 * stores it per placement in AdPlacementManager, and later shows the stored ad. A load runs
 * through requestInterstitial, the loader's HTTP call, handleResponse, buildInterstitialAd, and
 * then either cacheVideoAd or cacheNativeAd. The video path stores the ad and then reports success
 * only after CacheListDownloadTask returns something other than "-1". The native path stores the
 * ad and reports success at once. showInterstitial only works for a placement id that an earlier
 * load stored; otherwise it reports error code 2008.
 */
package com.talvirio.sdk.ads.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.actionlog.VideoTrackingParser;
import com.talvirio.sdk.ads.cache.CacheListDownloadTask;
import com.talvirio.sdk.ads.cache.DownloadCallback;
import com.talvirio.sdk.ads.cache.FileDownloadManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.interstitial.ui.InterstitialController;
import com.talvirio.sdk.ads.listener.InterstitialLoadListener;
import com.talvirio.sdk.ads.listener.VideoStateListener;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.entity.SDKInterstitialAdResponseEntity;
import com.talvirio.sdk.entity.SDKNativeAd;
import com.talvirio.sdk.entity.SDKNativeAdDataEntity;
import com.talvirio.sdk.entity.SDKNativeAdImage;
import com.talvirio.sdk.entity.SDKNativeAdmEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdCompanionadEntity;
import com.talvirio.sdk.entity.SDKVideoAdEntity;
import com.talvirio.sdk.entity.SDKVideoAdmEntity;
import com.talvirio.sdk.export.ErrorMessages;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.talvirio.sdk.salog.SaLogReporter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InterstitialContext extends SdkContext {
    private static final String LOG_TAG = "InterstitialContext";
    /**
     * Built with this context, so every request this class sends goes through BaseManager's
     * execute with this context.
     */
    InterstitialLoader loader = new InterstitialLoader(this);

    public InterstitialContext(final SdkContext parentContext, final Context appContext) {
        super(parentContext, appContext);
    }

    public void loadInterstitial(final String placementId, final InterstitialLoadListener listener) {
        // Passes no status entity, so the request carries no w or h values.
        requestInterstitial(null, placementId, listener);
    }

    public void requestInterstitial(StatusEntity statusEntity, final String placementId,
                                    final InterstitialLoadListener listener) {
        SDKRequestEntity sdkRequestEntity = new SDKRequestEntity();
        // The width and height come from the status entity only when it is present and does not
        // have a zero code. In every other case the request keeps its defaults.
        if (null != statusEntity && !statusEntity.hasZeroCode()) {
            sdkRequestEntity.setW(statusEntity.getPrimaryCode());
            sdkRequestEntity.setH(statusEntity.getSecondaryCode());
        }
        // The "start" event is paired with "success" in buildInterstitialAd and "cache_success"
        // after a video download, so a request's progress can be followed through these reports.
        SaLogReporter.getInstance().reportAdRequest(placementId, "start");

        // The request is filled with the app key and token from getAppConfig, and with this
        // placement id, before the geo value is added.
        sdkRequestEntity.initRequestEntity(context, getAppConfig().getAppkey(), placementId,
                getAppConfig().getToken());
        sdkRequestEntity.setGeo(deviceInfo.getGeo());

        loader.requestAd(sdkRequestEntity, new ResponseCallback<SDKInterstitialAdResponseEntity>() {
            @Override
            public void onSuccess(HttpResponse<SDKInterstitialAdResponseEntity> response) {

                handleResponse(placementId, response.getData(), listener);
            }

            @Override
            public void onFailure(HttpResponse<SDKInterstitialAdResponseEntity> response) {
                // Without a listener there is nobody to tell, so the failure is dropped.
                if (listener == null) {
                    return;
                }

                // These defaults are what the listener gets when the response is null or reading
                // its code or message throws.
                int code = -1;
                String msg = "load failed";

                try {
                    if (response != null) {
                        code = response.getCode();
                        msg = response.getMessage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Because this call sits in finally, the listener gets exactly one failure
                    // callback even if reading the response threw.
                    listener.onInterstitialLoadFailed(code, msg);
                }
            }
        });
    }

    public void showInterstitial(final String placementId, final VideoStateListener listener) {
        // This only finds an ad that a load already stored under the same placement id. Before any
        // load, or for another id, it is null.
        InterstitialAd interstitialAd = AdPlacementManager.getInstance().getInterstitialAd(placementId);
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onVideoFailed(
                        2008,
                        ErrorMessages.describe(context, 2008));
            }
            return;
        }
        // The listener is set before show, so events raised during show reach the caller of this
        // method.
        InterstitialController.getInstance().setListener(listener);
        InterstitialController.getInstance().show(context, interstitialAd);
    }

    private void handleResponse(final String placementId, SDKInterstitialAdResponseEntity response,
                                final InterstitialLoadListener listener) {
        // A successful HTTP call with no body is still reported to the listener as a failure, with
        // code -1.
        if (response == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "failed");
            }
            return;
        }

        buildInterstitialAd(placementId, response, listener);
    }

    private void buildInterstitialAd(final String placementId,
                                     final SDKInterstitialAdResponseEntity sdkInterstitialAdResponseEntity,
                                     final InterstitialLoadListener listener) {

        if (sdkInterstitialAdResponseEntity.getVideoAd() == null && sdkInterstitialAdResponseEntity.getNativeAd()
                == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "load failed");
            }
            return;
        }

        // "success" is reported only once the response holds at least one ad. The ad is not yet
        // stored or cached at this point.
        SaLogReporter.getInstance().reportAdRequest(placementId, "success");

        InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.setPlacementId(placementId);
        interstitialAd.setBidRequestId(sdkInterstitialAdResponseEntity.getBidRequestId());
        interstitialAd.setImpId(sdkInterstitialAdResponseEntity.getImpid());
        interstitialAd.setAdType(sdkInterstitialAdResponseEntity.getAdType());
        // The source type is a fixed string, and the same value is set on the native ad in
        // convertNativeAd.
        interstitialAd.setSourceType("Noxmobi");

        if (sdkInterstitialAdResponseEntity.getVideoAd() != null) {
            cacheVideoAd(interstitialAd, sdkInterstitialAdResponseEntity, listener);
        } else {
            cacheNativeAd(interstitialAd, sdkInterstitialAdResponseEntity, listener);
        }
    }

    private void cacheNativeAd(InterstitialAd interstitialAd,
                               SDKInterstitialAdResponseEntity sdkInterstitialAdResponseEntity, InterstitialLoadListener listener) {

        try {

            SDKNativeAdmEntity sdkNativeAdEntity = sdkInterstitialAdResponseEntity.getNativeAd();
            Gson gson = new Gson();

            // The native entity is serialized to JSON and parsed back as SDKNativeAd. This copies
            // the fields whose JSON names match, and the other target fields keep their defaults.
            SDKNativeAd sdkNativeAd = gson.fromJson(gson.toJson(sdkNativeAdEntity), SDKNativeAd.class);
            NativeAd nativeAd = convertNativeAd(sdkNativeAd);
            nativeAd.setPlacementId(interstitialAd.getPlacementId());

            interstitialAd.setNativeSource(nativeAd);
            // The ad is stored and reported as loaded before any of its images are downloaded.
            // Only the video inside a native ad gets a download, and that one is fire-and-forget
            // in fillVideoInfo.
            AdPlacementManager.getInstance().putInterstitialAd(interstitialAd.getPlacementId(), interstitialAd);

            if (listener != null) {
                listener.onInterstitialLoadSuccess(interstitialAd);
            }

        } catch (Exception e) {

            // Any exception during the conversion or the store becomes a single "cache failed"
            // result with code -1.
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "cache failed");
            }
        }
    }

    /**
     * Returns null for null input. Optional text and list fields are copied only when they are
     * non-empty or non-null, so otherwise the NativeAd keeps its own defaults.
     */
    private NativeAd convertNativeAd(SDKNativeAd sdkNativeAd) {

        if (sdkNativeAd == null) {
            return null;
        }

        NativeAd nativeAd = new NativeAd();

        if (!TextUtils.isEmpty(sdkNativeAd.getPlacementId())) {
            nativeAd.setPlacementId(sdkNativeAd.getPlacementId());
        }
        if (!TextUtils.isEmpty(sdkNativeAd.getTitle())) {
            nativeAd.setTitle(sdkNativeAd.getTitle());
        }

        if (sdkNativeAd.getClicktrackers() != null) {
            nativeAd.setClicktrackers(sdkNativeAd.getClicktrackers());
        }
        if (sdkNativeAd.getImptrackers() != null) {
            nativeAd.setImptrackers(sdkNativeAd.getImptrackers());
        }
        if (!TextUtils.isEmpty(sdkNativeAd.getLinkUrl())) {
            nativeAd.setLinkUrl(sdkNativeAd.getLinkUrl());
        }
        nativeAd.setSourceType("Noxmobi");
        // Ad type and imp id are copied even when they are unset.
        nativeAd.setAdType(sdkNativeAd.getAdType());
        nativeAd.setImpId(sdkNativeAd.getImpid());

        fillImageInfo(nativeAd, sdkNativeAd.getImgs());

        fillDataInfo(nativeAd, sdkNativeAd.getDatas());
        fillVideoInfo(nativeAd, sdkNativeAd.getVideos());

        return nativeAd;
    }

    /**
     * Only the first video entry is used. Its download starts with an empty callback, so the
     * result is ignored and never delays or changes the load result.
     */
    private void fillVideoInfo(NativeAd nativeAd, ArrayList<SDKVideoAdEntity> videos) {
        if (null == videos || videos.size() == 0) {
            return;
        }
        SDKVideoAdEntity sdkVideoAdEntity = videos.get(0);
        nativeAd.setVideoUrl(sdkVideoAdEntity.getMediaFile());
        nativeAd.setVideoWidth(Integer.valueOf(sdkVideoAdEntity.getMediaFileWidth()));
        nativeAd.setVideoHeight(Integer.valueOf(sdkVideoAdEntity.getMediaFileHeight()));
        if (!TextUtils.isEmpty(sdkVideoAdEntity.getMediaFile())) {
            List<String> urlList = new ArrayList<>();
            urlList.add(sdkVideoAdEntity.getMediaFile());
            CacheListDownloadTask cacheListDownloadTask = new CacheListDownloadTask();
            cacheListDownloadTask.execute(context, urlList, new DownloadCallback() {
                @Override
                public void onResult(String data) {
                }
            });
        }
    }

    /**
     * Entries are applied in list order, so for a repeated type the last entry wins.
     */
    private void fillDataInfo(NativeAd nativeAd, ArrayList<SDKNativeAdDataEntity> datas) {

        if (datas == null || datas.size() == 0) {
            return;
        }

        for (int i = 0; i < datas.size(); i++) {

            fillDataEntity(nativeAd, datas.get(i));
        }
    }

    private void fillDataEntity(NativeAd nativeAd, SDKNativeAdDataEntity sdkNativeAdDataEntity) {

        // Type 3 sets the rating and type 2 sets the description; all other types are ignored. For
        // example, entries {2,"A"} and then {2,"B"} leave the description as "B".
        switch (sdkNativeAdDataEntity.getType()) {

            case 3:
                nativeAd.setRating(sdkNativeAdDataEntity.getValue());
                break;
            case 2:
                nativeAd.setDesc(sdkNativeAdDataEntity.getValue());
                break;
            default:
                break;
        }
    }

    private void fillImageInfo(NativeAd nativeAd, ArrayList<SDKNativeAdImage> imgs) {

        if (imgs == null || imgs.size() == 0) {
            return;
        }
        // Every image that is not type 1 is collected in order. For example, types [1,2,1,3] make
        // the first URL the icon and give imageUrls [second, fourth].
        ArrayList<String> imgUrls = new ArrayList<>();
        Logger.logError(LOG_TAG, "fillImgsInfo");
        for (int i = 0; i < imgs.size(); ++i) {
            SDKNativeAdImage img = imgs.get(i);

            Logger.logError(LOG_TAG, "fillImgsInfo----w:" + img.getW() + "---H:" + img.getH());

            // type 1 images are used as the icon, the first one wins
            if (img.getType() == 1) {
                Logger.logError(LOG_TAG, "fillImgsInfo---equal");
                if (TextUtils.isEmpty(nativeAd.getIconUrl())) {
                    Logger.logError(LOG_TAG, "fillImgsInfo---fillIcon");
                    nativeAd.setIconUrl(img.getUrl());
                }
            } else {
                Logger.logError(LOG_TAG, "fillImgsInfo----fillimg");
                imgUrls.add(img.getUrl());
            }
        }
        // The image list is replaced only when imgs is non-empty. If every image is type 1, it is
        // replaced with an empty list.
        nativeAd.setImageUrls(imgUrls);
    }

    private void cacheVideoAd(InterstitialAd interstitialAd,
                              SDKInterstitialAdResponseEntity sdkInterstitialAdResponseEntity,
                              final InterstitialLoadListener listener) {
        // Stored in a final local so the download callback can use it after this method returns.
        final String placementId = interstitialAd.getPlacementId();
        VideoAdEntity videoAdEntity = convertVideoAd(sdkInterstitialAdResponseEntity.getVideoAd());

        interstitialAd.setVideoSource(videoAdEntity);
        // The ad is stored before the downloads start. It stays stored even when the callback
        // later reports "-1", so showInterstitial can still find it.
        AdPlacementManager.getInstance().putInterstitialAd(placementId, interstitialAd);
        List<String> urlList = new ArrayList<>();
        // The video URL always goes first. The landscape and portrait end cards follow only when
        // fillCompanionInfo found matching companions.
        urlList.add(videoAdEntity.getVideoSrc());
        if (videoAdEntity.getEndCardSrcLandscape() != null) {
            urlList.add(videoAdEntity.getEndCardSrcLandscape());
        }
        if (videoAdEntity.getEndCardSrcPortrait() != null) {
            urlList.add(videoAdEntity.getEndCardSrcPortrait());
        }
        CacheListDownloadTask cacheListDownloadTask = new CacheListDownloadTask();
        cacheListDownloadTask.execute(context, urlList, new DownloadCallback() {
            @Override
            public void onResult(String data) {
                // "-1" signals that the download failed
                if (!data.equals("-1")) {
                    // The state update depends on the ad type stored for this placement: type 3
                    // and type 1 each set their own state to 1, and other types change neither.
                    int type = AdPlacementManager.getInstance().getAdType(placementId);
                    if (type == 3) {
                        AdPlacementManager.getInstance().setTypeThreeState(placementId, Integer.valueOf(1));
                    }
                    if (type == 1) {
                        AdPlacementManager.getInstance().setTypeOneState(placementId, Integer.valueOf(1));
                    }
                    SaLogReporter.getInstance().reportAdRequest(placementId, "cache_success");
                    // Retries for the placement are cancelled only on a successful download. A
                    // failed download leaves them as they were.
                    AdPlacementManager.getInstance().cancelAdRetry(placementId);
                    if (listener != null) {
                        listener.onInterstitialLoadSuccess(interstitialAd);
                    }
                } else {
                    if (listener != null) {
                        listener.onInterstitialLoadFailed(-1, "failed");
                    }
                }
            }
        });
    }

    /**
     * Returns null for null input. The landing page and the click-through both come from the same
     * getClickThrough value.
     */
    private VideoAdEntity convertVideoAd(SDKVideoAdmEntity sdkVideoAdmEntity) {
        if (sdkVideoAdmEntity == null) {
            return null;
        }

        VideoAdEntity videoAdEntity = new VideoAdEntity();

        videoAdEntity.setGameName(sdkVideoAdmEntity.getAdTitle());
        videoAdEntity.setVideoTime(sdkVideoAdmEntity.getDuration());
        videoAdEntity.setVideoWidth(sdkVideoAdmEntity.getMediaFileWidth());
        videoAdEntity.setVideoHeight(sdkVideoAdmEntity.getMediaFileHeight());
        videoAdEntity.setVideoSrc(sdkVideoAdmEntity.getMediaFile());
        videoAdEntity.setClickThrough(sdkVideoAdmEntity.getClickThrough());
        videoAdEntity.setClickTracking(sdkVideoAdmEntity.getClickTracking());
        videoAdEntity.setLandingPageUrl(sdkVideoAdmEntity.getClickThrough());
        videoAdEntity.setImpressionPoint(sdkVideoAdmEntity.getImpression());
        videoAdEntity.setImptrackers(sdkVideoAdmEntity.getImptrackers());
        videoAdEntity.setClickTrackings(sdkVideoAdmEntity.getClickTrackings());
        // The local cache path is worked out from the media URL before any download starts, so it
        // points to where FileDownloadManager expects the cached file to be.
        videoAdEntity.setVideoLocalCacheUrl(
                FileDownloadManager.getInstance()
                        .getCachedPath(context, sdkVideoAdmEntity.getMediaFile()));

        fillCompanionInfo(videoAdEntity, sdkVideoAdmEntity);

        // Tracking points are applied after the companion data has been filled in.
        VideoTrackingParser.applyTrackingPoints(videoAdEntity, sdkVideoAdmEntity.getTrackingEvents());

        return videoAdEntity;
    }

    private void fillCompanionInfo(VideoAdEntity videoAdEntity, SDKVideoAdmEntity sdkVideoAdmEntity) {
        // Companions missing a width or a height are skipped. A later companion of the same shape
        // overwrites an earlier one.
        List<SDKVideoAdCompanionadEntity> companionadEntityList = sdkVideoAdmEntity.getCompanionads();
        if (null == companionadEntityList || companionadEntityList.size() == 0) {
            return;
        }
        // square companions are icons, wide ones landscape end cards, the rest portrait end cards
        for (SDKVideoAdCompanionadEntity endcard : companionadEntityList) {
            if (!TextUtils.isEmpty(endcard.getHeight()) && !TextUtils.isEmpty(endcard.getWidth())) {
                int height = Integer.valueOf(endcard.getHeight());
                int width = Integer.valueOf(endcard.getWidth());
                // For example, 100x100 sets the icon, a 480-wide by 320-high companion becomes the
                // landscape end card, and a 320-wide by 480-high one becomes the portrait end
                // card.
                if (height == width) {
                    videoAdEntity.setIconImg(endcard.getImgUrl());
                    continue;
                }
                if (width > height) {
                    videoAdEntity.setEndCardSrcLandscape(endcard.getImgUrl());
                    videoAdEntity.setEndCardSrcLandscapeTracking(endcard.getCompanionClickThrough());
                    videoAdEntity.setEndCardSrcLandscapeCreatePoint(endcard.getCreativeViewTrackingEvent());
                    continue;
                }
                videoAdEntity.setEndCardSrcPortrait(endcard.getImgUrl());
                videoAdEntity.setEndCardSrcPortraitTracking(endcard.getCompanionClickThrough());
                videoAdEntity.setEndCardSrcPortraitCreatePoint(endcard.getCreativeViewTrackingEvent());
            }
        }
    }
}
