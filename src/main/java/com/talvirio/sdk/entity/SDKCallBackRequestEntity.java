/*
 * Builds the rewarded video callback body from the app key, token, placement, transId and userId.
 * It also nests a full SDKActionLogRequestEntity. Because it extends KSBaseEntity rather than
 * SDKBaseEntity, the device, user and app blocks reach it only through that nested log.
 */
package com.talvirio.sdk.entity;

/**
 * Body of the rewarded video callback.
 */
public class SDKCallBackRequestEntity extends KSBaseEntity {
    private String appkey;
    private String token;
    private String placementId;
    private String transId;
    private String userId;
    private SDKActionLogRequestEntity sdkActionLogRequestEntity;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSdkActionLogRequestEntity(SDKActionLogRequestEntity sdkActionLogRequestEntity) {
        this.sdkActionLogRequestEntity = sdkActionLogRequestEntity;
    }
}
