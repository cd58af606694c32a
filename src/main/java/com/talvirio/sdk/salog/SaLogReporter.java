/*
 * Turns ad request, video, impression and click notices into named log events with a property map
 * and hands them to the SA proxy context for sending. Each public report method catches every
 * exception, so a failure while building or sending drops that event without reaching the caller.
 * sendEvent adds fixed version, package and product properties, and createLogEntity fills the app
 * key and token from the stored context, so setContext must be called before any report can
 * produce an event.
 */
package com.talvirio.sdk.salog;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKSALogRequestEntity;

import java.util.HashMap;
import java.util.List;

public class SaLogReporter {
    private static SaLogReporter instance;
    private SdkContext baseContext;


    /**
     * Synchronized so only one shared instance is created; the context given to setContext is then
     * shared by every caller.
     */
    public static synchronized SaLogReporter getInstance() {
        if (instance == null) {
            instance = new SaLogReporter();
        }
        return instance;
    }


    public void setContext(SdkContext context) {
        this.baseContext = context;
    }

    public void reportAdRequest(String placementId, String requestResult) {
        try {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);

            HashMap<String, Object> properties = new HashMap<>();

            properties.put("ad_request_result", requestResult);
            properties.put("placement_id", placementId);
            // sdk_ad_type is -1 when findPlacement returns null, so unknown placements are still
            // reported.
            properties.put("sdk_ad_type", placementEntity == null ? -1 : placementEntity.getAdType());

            sendEvent("ad_sdk_request", properties);
        } catch (Exception e) {

        }
    }

    public void reportAdRequests(List<String> placementIds, String requestResult) {
        try {
            // Null or empty lists send nothing. Otherwise one event is sent per id, and each looks
            // up its own placement.
            if (null == placementIds || (placementIds != null && placementIds.size() == 0)) {
                return;
            }

            for (String placementId : placementIds) {
                reportAdRequest(placementId, requestResult);
            }
        } catch (Exception e) {

        }
    }

    public void reportVideoEvent(String placementId, String videoEvent) {
        try {
            HashMap<String, Object> properties = new HashMap<>();

            properties.put("placement_id", placementId);
            properties.put("video_action", videoEvent);

            sendEvent("ad_sdk_video_event", properties);
        } catch (Exception e) {

        }
    }

    public void reportImpression(String placementId) {
        try {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);

            HashMap<String, Object> properties = new HashMap<>();

            properties.put("placement_id", placementId);
            properties.put("sdk_ad_type", placementEntity == null ? -1 : placementEntity.getAdType());

            sendEvent("ad_sdk_impression", properties);
        } catch (Exception e) {

        }
    }


    public void reportClick(String placementId) {
        try {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);

            HashMap<String, Object> properties = new HashMap<>();

            properties.put("placement_id", placementId);
            properties.put("sdk_ad_type", placementEntity == null ? -1 : placementEntity.getAdType());

            sendEvent("ad_sdk_click", properties);
        } catch (Exception e) {

        }
    }

    private void sendEvent(String eventId, HashMap<String, Object> properties) {
        SDKSALogRequestEntity requestEntity = createLogEntity();

        if (properties == null) {
            properties = new HashMap<>();
        }

        // Written after the caller's entries, so these three keys overwrite any property with the
        // same name.
        properties.put("version", "2.4.5");
        properties.put("application_package", baseContext.getContext().getPackageName());
        properties.put("product", "NoxmobiSDK");

        requestEntity.setEventName(eventId);
        requestEntity.setProperties(properties);

        // Looks up the proxy context by its registry key on every send. If none is registered, the
        // event is silently dropped.
        SaProxyContext proxyContext = (SaProxyContext) ContextRegistry.getContext("aiad_sa_proxy_context");
        if (null != proxyContext) {
            proxyContext.sendLog(requestEntity);
        }
    }

    private SDKSALogRequestEntity createLogEntity() {
        SDKSALogRequestEntity saLogRequestEntity = new SDKSALogRequestEntity();

        // Needs baseContext from setContext. If it is null, the resulting exception is caught by
        // the public report method.
        saLogRequestEntity.setAppKey(baseContext.getAppConfig().getAppkey());
        saLogRequestEntity.setToken(baseContext.getAppConfig().getToken());

        return saLogRequestEntity;
    }
}
