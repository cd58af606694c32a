/*
 * Requests native ads for placement ids from the server and turns the response into NativeAd
 * objects. A request entity is built from the app key, token, placement ids and device geo, plus a
 * width and height when a status with non-zero codes is given. NativeRequestManager sends it, and
 * the callback parses the response. Parsing copies each server ad's fields, picks the icon and
 * image URLs, description and rating, starts a cache download for the first video, and stores each
 * ad in AdPlacementManager under its placement id. Request starts and per-ad successes are
 * reported to SaLogReporter, and results reach the caller's NativeLoadListener.
 */
package com.talvirio.sdk.ads.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.cache.CacheListDownloadTask;
import com.talvirio.sdk.ads.cache.DownloadCallback;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.NativeLoadListener;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.entity.SDKNativeAd;
import com.talvirio.sdk.entity.SDKNativeAdDataEntity;
import com.talvirio.sdk.entity.SDKNativeAdImage;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdEntity;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.talvirio.sdk.salog.SaLogReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdManager extends SdkContext {


    private static final String TAG = "NativeContext";

    private Map<String, NativeLoadListener> listeners;

    private NativeRequestManager sender;

    public NativeAdManager(SdkContext sdkContext, Context context) {
        super(sdkContext, context);
        listeners = new HashMap<>();
        sender = new NativeRequestManager(this);
    }

    /**
     * Copies the varargs into a list and requests with no status, so no width or height is sent.
     * Calling it with no ids sends a request with an empty placement list.
     */
    public void loadNativeAds(NativeLoadListener listener, String... placementIds) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < placementIds.length; i++) {
            list.add(placementIds[i]);
        }

        requestNativeAds(null, list, listener);
    }


    public void requestNativeAds(final StatusEntity statusEntity, final List<String> placementIds, final NativeLoadListener listener) {
        SaLogReporter.getInstance().reportAdRequests(placementIds, "start");
        SDKRequestEntity entity = new SDKRequestEntity();
        // Width and height come from the status's primary and secondary codes. They are skipped
        // when the status is missing or has a zero code, which leaves the entity's defaults in
        // place.
        if (statusEntity != null && !statusEntity.hasZeroCode()) {
            entity.setW(statusEntity.getPrimaryCode());
            entity.setH(statusEntity.getSecondaryCode());
        }
        entity.initRequestEntity(context, getAppConfig().getAppkey(), placementIds, getAppConfig().getToken());
        entity.setGeo(deviceInfo.getGeo());
        sender.sendRequest(entity, new ResponseCallback<SDKNativeAdResponseEntity>() {
            @Override
            public void onSuccess(HttpResponse<SDKNativeAdResponseEntity> sdkResponse) {
                // parseResponse yields null when the body or its ad list is missing, and that null
                // is passed straight to the listener here, unlike the template path, which always
                // delivers a list.
                List<NativeAd> nativeAdList = parseResponse(sdkResponse.getData());
                if(nativeAdList!=null&&nativeAdList.size()>0) {
                    for (NativeAd nativeAd : nativeAdList) {
                        SaLogReporter.getInstance().reportAdRequest(nativeAd.getPlacementId(),"success");
                    }
                }

                if (listener != null) {
                    listener.onNativeAdLoadSuccess(nativeAdList);
                }
            }

            @Override
            public void onFailure(HttpResponse<SDKNativeAdResponseEntity> sdkResponse) {
                // Failures always carry code 1 and the server response's message, whatever the
                // cause.
                NoxEvent event = new NoxEvent();
                event.setCode(1);
                event.setMessage(sdkResponse.getMessage());
                if (listener != null) {
                    listener.onNativeAdLoadFailed(event);
                }
            }
        });
    }


    public void requestTemplateNativeAds(final StatusEntity statusEntity, final List<String> placementIds, final int templateType, final NativeLoadListener listener) {
        SaLogReporter.getInstance().reportAdRequests(placementIds, "start");
        SDKRequestEntity entity = new SDKRequestEntity();
        if (statusEntity != null && !statusEntity.hasZeroCode()) {
            entity.setW(statusEntity.getPrimaryCode());
            entity.setH(statusEntity.getSecondaryCode());
        }
        // The template type is mapped by convertType before it goes into the request, but the
        // unmapped templateType is what gets stamped on each returned ad below.
        entity.initRequestEntity(context, getAppConfig().getAppkey(), placementIds, getAppConfig().getToken(), convertType(templateType));
        entity.setGeo(deviceInfo.getGeo());
        sender.sendRequest(entity, new ResponseCallback<SDKNativeAdResponseEntity>() {
            @Override
            public void onSuccess(HttpResponse<SDKNativeAdResponseEntity> sdkResponse) {
                List<NativeAd> nativeAdList = parseResponse(sdkResponse.getData());
                // Always a non-null list, empty when nothing was parsed, so the listener does not
                // need to check for null.
                List<NativeAd> nativeAds = new ArrayList<>();

                if (nativeAdList != null && nativeAdList.size() > 0) {
                    for (NativeAd nativeAd : nativeAdList) {
                        nativeAd.setSourceType("Noxmobi");
                        nativeAd.setTemplateType(templateType);
                        // Each ad is stamped with the source, the caller's template type and its
                        // arrival time in milliseconds.
                        nativeAd.setCreateTime(System.currentTimeMillis());
                        nativeAds.add(nativeAd);
                        SaLogReporter.getInstance().reportAdRequest(nativeAd.getPlacementId(),"success");
                    }
                }

                if(listener!=null){
                    listener.onNativeAdLoadSuccess(nativeAds);
                }
            }

            @Override
            public void onFailure(HttpResponse<SDKNativeAdResponseEntity> sdkResponse) {
                NoxEvent event = new NoxEvent();
                event.setCode(1);
                event.setMessage(sdkResponse.getMessage());
                if (listener != null) {
                    listener.onNativeAdLoadFailed(event);
                }
            }
        });
    }

    // These template types are requested from the server as type 2
    private int convertType(int templateType) {
        // For example, 5 and -1 become 2, while 1, 2 or 3 are sent unchanged.
        int temp = templateType;

        if(templateType==4||
                templateType==5
                ||templateType==6
                ||templateType==-1
                ||templateType==7
                ||templateType==8){
            temp = 2;
        }

        return temp;
    }

    /**
     * Returns null when the response or its ad list is null, and an empty list when the ad list is
     * empty. Every parsed ad gets the response's bid request id and starts as not shown.
     */
    private List<NativeAd> parseResponse(SDKNativeAdResponseEntity responseEntity) {
        List<NativeAd> nativeAdList = null;

        if (responseEntity != null) {
            List<SDKNativeAd> ads = responseEntity.getNativeAds();

            if (ads != null) {
                nativeAdList = new ArrayList<>();
                for (SDKNativeAd ksNativeAd : ads) {
                    NativeAd nativeAd = convertAd(ksNativeAd);
                    if (nativeAd != null) {
                        nativeAd.setBidRequestId(responseEntity.getBidRequestId());
                        nativeAd.setShowed(false);
                        nativeAdList.add(nativeAd);
                        // Each ad is also handed to AdPlacementManager, keyed by its placement id,
                        // in response order.
                        AdPlacementManager.getInstance().putNativeAd(nativeAd.getPlacementId(), nativeAd);
                    }
                }
            }
        }

        return nativeAdList;
    }

    /**
     * Copies the plain fields, then fills images, data items and video from the server ad's lists.
     * Any of those lists may be null or empty, and is then skipped.
     */
    private NativeAd convertAd(SDKNativeAd ksNativeAd) {
        NativeAd nativeAd =new NativeAd();
        nativeAd.setPlacementId(ksNativeAd.getPlacementId());
        nativeAd.setTitle(ksNativeAd.getTitle());
        nativeAd.setClicktrackers(ksNativeAd.getClicktrackers());
        nativeAd.setImptrackers(ksNativeAd.getImptrackers());
        nativeAd.setLinkUrl(ksNativeAd.getLinkUrl());
        nativeAd.setAdType(ksNativeAd.getAdType());
        nativeAd.setImpId(ksNativeAd.getImpid());

        fillImagesInfo(nativeAd,ksNativeAd.getImgs());
        fillDataInfo(nativeAd,ksNativeAd.getDatas());
        fillVideoInfo(nativeAd,ksNativeAd.getVideos());

        return nativeAd;
    }

    private void fillVideoInfo(NativeAd nativeAd, ArrayList<SDKVideoAdEntity> videos) {

        if(videos!=null&&videos.size()!=0) {
            // Only the first video entry is used; the others in the list are ignored.
            SDKVideoAdEntity videoAdEntity = videos.get(0);
            nativeAd.setVideoUrl(videoAdEntity.getMediaFile());
            nativeAd.setVideoWidth(Integer.valueOf(videoAdEntity.getMediaFileWidth()));
            nativeAd.setVideoHeight(Integer.valueOf(videoAdEntity.getMediaFileHeight()));

            // The download starts only for a non-empty media URL, though the URL and sizes are
            // copied either way.
            if(!TextUtils.isEmpty(videoAdEntity.getMediaFile())) {
                List<String> list = new ArrayList<>();
                list.add(videoAdEntity.getMediaFile());
                // The media URL is handed to the cache download task. The URL passed to
                // onResult is ignored.
                new CacheListDownloadTask().execute(context, list, new DownloadCallback() {
                    @Override
                    public void onResult(String url) {

                    }
                });
            }

        }


    }

    private void fillDataInfo(NativeAd nativeAd, ArrayList<SDKNativeAdDataEntity> datas) {
        if(datas!=null&&datas.size()!=0){
            // Items are applied in order, so a later item of the same type overwrites the earlier
            // value.
            for (int i = 0;i<datas.size();i++){
                SDKNativeAdDataEntity dataEntity = datas.get(i);
                fillDataItem(nativeAd,dataEntity);
            }
        }
    }

    private void fillDataItem(NativeAd nativeAd, SDKNativeAdDataEntity dataEntity) {
        // Type 2 fills the description and type 3 the rating; every other type is dropped.
        switch (dataEntity.getType()){
            case 2:
                nativeAd.setDesc(dataEntity.getValue());
                break;
            case 3:
                nativeAd.setRating(dataEntity.getValue());
                break;
            default:
                break;
        }
    }

    private void fillImagesInfo(NativeAd nativeAd, ArrayList<SDKNativeAdImage> images) {
        if(images!=null&&images.size()!=0){
            ArrayList<String> imgUrls = new ArrayList<>();
            Logger.logError(TAG, "fillImgsInfo");
            for (int i = 0;i<images.size();i++){
                SDKNativeAdImage image = images.get(i);
                Logger.logError(TAG, "fillImgsInfo----w:" + image.getW() + "---H:" + image.getH());

                // Type 1 images are icon candidates, and only the first one is kept, while the
                // icon is still empty. Every other type goes to the image list in order. For
                // example, types 1, 1, 2 give the first URL as the icon and a one-item image list.
                if (image.getType() == 1) {
                    Logger.logError(TAG, "fillImgsInfo---equal");
                    if (TextUtils.isEmpty(nativeAd.getIconUrl())) {
                        Logger.logError(TAG, "fillImgsInfo---fillIcon");
                        nativeAd.setIconUrl(image.getUrl());
                    }
                } else {
                    Logger.logError(TAG, "fillImgsInfo----fillimg");
                    imgUrls.add(image.getUrl());
                }
            }
            // Set only when there was at least one image; if all of them were type 1, the ad gets
            // an empty list.
            nativeAd.setImageUrls(imgUrls);
        }
    }

}
