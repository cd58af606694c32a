/*
 * Builds mediation action log records and passes them to a registered log context for upload.
 * Callers give an action code, a numeric ad source and identifiers. recordAction fills a base
 * request with token, app key, device, user and app info from the stored SdkContext, then adds
 * placement, ad unit, network app id and ad type, and submits it to the context registered under a
 * fixed key. setSdkContext must be called before any record call, and a record is dropped when no
 * context is registered.
 */
package com.talvirio.sdk.mediationlog;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;
import com.talvirio.sdk.utils.AppInfoCache;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserFeatureCache;

/**
 * <pre>
 *     desc   : 中介动作日志记录
 * </pre>
 */
public class MediationActionLogger {

    private SdkContext sdkContext;

    /**
     * Shared singleton, created on the first getInstance call.
     */
    public static MediationActionLogger instance;

    /**
     * Ad source codes. recordAction maps each one to a network name used for the app id lookup;
     * any other value gives an empty name but is still stored unchanged as the ad source.
     */
    public static final int SOURCE_ADMOB = 1;

    public static final int SOURCE_FACEBOOK = 2;

    public static final int SOURCE_UNITY_ADS = 3;

    public static final int SOURCE_MOPUB = 4;

    /**
     * Action codes are passed through untouched and end up as the actionType query parameter of
     * the upload URL.
     */
    public static final int ACTION_CODE_3000 = 3000;

    public static final int ACTION_CODE_3001 = 3001;

    public static final int ACTION_CODE_3002 = 3002;

    public static final int ACTION_CODE_3003 = 3003;

    public static MediationActionLogger getInstance() {
        if (instance == null) {
            instance = new MediationActionLogger();
        }
        return instance;
    }

    public void setSdkContext(SdkContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    /**
     * A null placement gives a null placement id, so recordAction leaves the placement field unset
     * and finds no ad type.
     */
    public void logPlacementAction(int actionCode, int adSource, PlacementEntity placementEntity, String adID, String bidRequestId, String configSessionId) {
        recordAction(actionCode, adSource, placementEntity != null ? placementEntity.getPlacementId() : null, adID, null, bidRequestId, configSessionId);
    }

    /**
     * Same as logPlacementAction, except that app is passed on and stored as the request's tag.
     */
    public void logPlacementActionWithAdUnit(int actionCode, int adSource, PlacementEntity placementEntity, String adID, String app, String bidRequestId, String configSessionId) {
        recordAction(actionCode, adSource, placementEntity != null ? placementEntity.getPlacementId() : null, adID, app, bidRequestId, configSessionId);
    }

    public void recordAction(int actionCode, int adSource, String placementId, String adID, String app, String bidRequestId, String configSessionId) {

        SDKMediationActionLogRequestEntity requestEntity = createBaseRequest();

        // Example: adSource 3 selects the third name, while 7 leaves the name empty, so the app id
        // lookup gets an empty network name.
        String adSourceName = "";
        if (adSource == SOURCE_ADMOB) {
            adSourceName = "AdMob";
        } else if (adSource == SOURCE_FACEBOOK) {
            adSourceName = "Facebook";
        } else if (adSource == SOURCE_UNITY_ADS) {
            adSourceName = "UnityAds";
        } else if (adSource == SOURCE_MOPUB) {
            adSourceName = "MoPub";
        }

        if (!TextUtils.isEmpty(placementId)) {
            requestEntity.setPlacementId(placementId);
        }

        if (!TextUtils.isEmpty(adID)) {
            requestEntity.setAdUnit(adID);
        }

        requestEntity.setAdSource(adSource);

        // The app argument goes into the tag field; the app field is filled below from the network
        // app id lookup.
        if (!TextUtils.isEmpty(app)) {
            requestEntity.setTag(app);
        }

        // The app id is looked up only when an ad unit is given, keyed by placement id, network
        // name and ad unit.
        if (!TextUtils.isEmpty(adID)) {
            String appId = AdapterManager.getInstance().getNetworkAppId(placementId, adSourceName, adID);
            requestEntity.setApp(appId);
        }

        // Ad type is set only when the placement manager knows this placement id.
        PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);

        if (placementEntity != null) {
            requestEntity.setAdType(placementEntity.getAdType());
        }

        // Bid request id and config session id are set even when null or empty, unlike the fields
        // above.
        requestEntity.setBidRequestId(bidRequestId);

        requestEntity.setConfigSessionId(configSessionId);

        // The context is looked up on every call, so a record made before it is registered is lost
        // rather than queued.
        MediationLogContext context = (MediationLogContext)ContextRegistry.getContext("aiad_mediation_action_log_context");

        if (context != null) {
            context.submitLog(requestEntity, actionCode);
        }
    }


    /**
     * Reads sdkContext without a null check, so setSdkContext must have run first; device, user
     * and app info come from caches keyed by the Android context.
     */
    public SDKMediationActionLogRequestEntity createBaseRequest(){
        SDKMediationActionLogRequestEntity baseRequestEntity = new SDKMediationActionLogRequestEntity();

        baseRequestEntity.setToken(sdkContext.getAppConfig().getToken());

        baseRequestEntity.setAppkey(sdkContext.getAppConfig().getAppkey());

        baseRequestEntity.setVer("2.4.5");

        baseRequestEntity.setDevice(DeviceUtils.getDeviceEntity(sdkContext.getContext()));

        baseRequestEntity.setUserInfo(UserFeatureCache.getUserFeature(sdkContext.getContext()));

        baseRequestEntity.setAppInfo(AppInfoCache.getAppEntity(sdkContext.getContext()));

        return baseRequestEntity;

    }



}
