/*
 * Sends impression and click reports for ads the SDK has served. reportExternalAction builds a
 * base request entity from the SdkContext given to setSdk, then reads the placement's ad type. It
 * fetches the matching ad object, fires that ad's tracker URLs and copies its impression and bid
 * request ids into the entity. It then passes the entity to the ActionLogReporter registered in
 * ContextRegistry. Tracker URLs go one at a time through reportTrackers to the same reporter.
 * setSdk must run before any report or create call, because buildRequestEntity reads the sdk
 * field.
 */
package com.talvirio.sdk.actionlog;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.utils.AppInfoCache;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserFeatureCache;

import java.util.List;

public class ActionLogManager {

    private static ActionLogManager instance;
    /**
     * Set by setSdk. buildRequestEntity reads the app config and Android context from it, so it
     * stays null until setSdk runs.
     */
    private SdkContext sdk;

    public static ActionLogManager getInstance() {
        if (instance == null) {
            instance = new ActionLogManager();
        }
        return instance;
    }

    public void setSdk(SdkContext sdk) {
        this.sdk = sdk;
    }

    /**
     * A null or empty list does nothing. If no reporter is registered under
     * "aiad_action_log_context", the URLs are dropped without error; otherwise each URL is sent as
     * its own request.
     */
    public void reportTrackers(List<String> urls) {
        ActionLogReporter actionLogReporter = (ActionLogReporter) ContextRegistry.getContext("aiad_action_log_context");
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                if (actionLogReporter != null) {
                    actionLogReporter.reportUrl(url);
                }
            }
        }
    }

    /**
     * Returns without sending anything if the entity is null, has an empty placement id, the
     * placement is unknown, or the ad object for its type is missing. The base entity is built
     * before these checks, so setSdk is needed even when the call returns early. If the ad type is
     * not 1 to 5, no trackers fire and impid stays unset, but the action is still reported.
     */
    public void reportExternalAction(int actionType, NoxAd entity) {
        SDKActionLogRequestEntity logEntity = buildRequestEntity();
        if (logEntity == null) {
            return;
        }

        if (entity == null) {
            return;
        }

        if(TextUtils.isEmpty(entity.getPlacementId())){
            return;
        }

        String placementId = entity.getPlacementId();
        logEntity.setPlacementId(placementId);


        // The placement's ad type, not the NoxAd subclass, decides which lookup and tracker set
        // are used below.
        PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
        if (placementEntity == null) {
            return;
        }

        int adType = placementEntity.getAdType();
        // ad types: 3 bidding reward video, 2 native, 1 reward video, 4 banner, 5 interstitial
        if(adType == 3){
            // Bidding reward video takes the secondary video ad for the placement, while type 1
            // uses getVideoAd.
            VideoAd videoAd = AdPlacementManager.getInstance().getSecondaryVideoAd(placementId);
            if(videoAd == null){
                return;
            }
            VideoAdEntity videoAdEntity = videoAd.getEntity();
            if (videoAdEntity == null) {
                return;
            }
            reportVideoTrackers(actionType, videoAdEntity);
            logEntity.setImpid(videoAd.getImpId());
            logEntity.setBidRequestId(videoAd.getBidRequestId());
        }else if(adType == 2){
            // Native and banner ads are looked up by the entity's ad id rather than by placement
            // id.
            NativeAd nativeAd = AdPlacementManager.getInstance().getCurrentNativeAd(entity.getAdId());
            if(nativeAd == null){
                return;
            }
            reportNativeTrackers(actionType,nativeAd);
            logEntity.setImpid(nativeAd.getImpId());
            logEntity.setBidRequestId(nativeAd.getBidRequestId());
        }else if(adType == 1){
            VideoAd videoAd = AdPlacementManager.getInstance().getVideoAd(placementId);
            if(videoAd == null){
                return;
            }
            VideoAdEntity videoAdEntity = videoAd.getEntity();
            if (videoAdEntity == null) {
                return;
            }
            reportVideoTrackers(actionType, videoAdEntity);
            logEntity.setImpid(videoAd.getImpId());
            logEntity.setBidRequestId(videoAd.getBidRequestId());
        }else if(adType == 4){
            BannerAd bannerAd = AdPlacementManager.getInstance().getGeneratedBannerAd(entity.getAdId());

            if(bannerAd == null){
                return;
            }
            reportBannerTrackers(actionType, bannerAd);
            logEntity.setImpid(bannerAd.getImpId());
            logEntity.setBidRequestId(bannerAd.getBidRequestId());
        }else if(adType == 5){
            InterstitialAd interstitialAd = AdPlacementManager.getInstance().getInterstitialAd(placementId);

            if(interstitialAd == null){
                return;
            }
            reportInterstitialTrackers(actionType, interstitialAd);

            logEntity.setImpid(interstitialAd.getImpId());
            logEntity.setBidRequestId(interstitialAd.getBidRequestId());
        }


        Logger.logError("ActionLog","reportExternalAction  call");

        // Trackers fire before the action itself is reported. For example, a 2001 on a banner
        // first sends its imptrackers and then the action log.
        ActionLogReporter actionLogReporter = (ActionLogReporter) ContextRegistry.getContext("aiad_action_log_context");
        if (actionLogReporter != null) {
            actionLogReporter.reportAction(actionType, logEntity);
        }
    }

    // action types: 2001 impression, 2002 click
    private void reportVideoTrackers(int actionType, VideoAdEntity videoAdEntity) {
        switch (actionType) {
            case 2001:
                Logger.logError("ActionLog","RTB impression:"+videoAdEntity.getImpressionPoint());
                    if (videoAdEntity.getImpressionPoint() != null) {
                        reportTrackers(videoAdEntity.getImptrackers());
                    }
                break;
            case 2002:
                Logger.logError("ActionLog","RTB click:"+videoAdEntity.getClickTracking());
                if (videoAdEntity.getClickTrackings() == null || videoAdEntity.getClickTrackings().size() == 0) {
                    break;
                }
                reportTrackers(videoAdEntity.getClickTrackings());
                break;
            default:
                break;
        }
    }

    /**
     * Lists are passed as they are; reportTrackers ignores null or empty ones.
     */
    private void reportNativeTrackers(int actionType, NativeAd nativeAd) {
        switch (actionType){
            case 2001:
                    Logger.logError("ActionLog","native impression:"+nativeAd.getImptrackers());
                    reportTrackers(nativeAd.getImptrackers());
                break;
            case 2002:
                    Logger.logError("ActionLog","native click:"+nativeAd.getClicktrackers());
                    reportTrackers(nativeAd.getClicktrackers());
                break;
                default:break;
        }
    }

    private void reportBannerTrackers(int actionType,BannerAd bannerAd){
        switch (actionType) {
            case 2001:
                reportTrackers(bannerAd.getImptrackers());
                break;
            case 2002:
                reportTrackers(bannerAd.getClickTrackings());
                break;
            default:break;
        }
    }

    /**
     * The video source takes precedence. The native source's trackers are used only when there is
     * no video source, and nothing fires when neither is set.
     */
    private void reportInterstitialTrackers(int actionType, InterstitialAd interstitialAd){
        switch (actionType) {
            case 2001:
                if(interstitialAd.getVideoSource()!=null){
                    reportTrackers(interstitialAd.getVideoSource().getImptrackers());
                }else if(interstitialAd.getNativeSource()!=null){
                    reportTrackers(interstitialAd.getNativeSource().getImptrackers());
                }
                break;
            case 2002:
                if(interstitialAd.getVideoSource()!=null) {
                    reportTrackers(interstitialAd.getVideoSource().getClickTrackings());
                }else if(interstitialAd.getNativeSource()!=null){
                    reportTrackers(interstitialAd.getNativeSource().getClicktrackers());
                }
                break;
            default:break;
        }
    }

    /**
     * Platform and version are fixed strings. Device, user and app info come from the Android
     * context held by sdk.
     */
    private SDKActionLogRequestEntity buildRequestEntity() {

        SDKActionLogRequestEntity entity = new SDKActionLogRequestEntity();
        entity.setToken(sdk.getAppConfig().getToken());
        entity.setAppkey(sdk.getAppConfig().getAppkey());
        entity.setPlatform("android");
        entity.setVer("2.4.5");

        entity.setDevice(DeviceUtils.getDeviceEntity(sdk.getContext()));
        entity.setUserInfo(UserFeatureCache.getUserFeature(sdk.getContext()));
        entity.setAppInfo(AppInfoCache.getAppEntity(sdk.getContext()));

        return entity;
    }

    /**
     * Returns null for a null ad. Otherwise it returns a base entity filled with the ad's
     * placement, impression and bid request ids; it neither fires trackers nor sends anything.
     */
    public SDKActionLogRequestEntity createRequestEntity(VideoAd ad) {
        SDKActionLogRequestEntity entity = null;

        if (ad == null) {
            return entity;
        }

        entity = buildRequestEntity();
        entity.setPlacementId(ad.getPlacementId());
        entity.setImpid(ad.getImpId());
        entity.setBidRequestId(ad.getBidRequestId());
        return entity;
    }

}
