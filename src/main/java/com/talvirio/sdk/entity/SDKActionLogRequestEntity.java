/*
 * Extends SDKBaseEntity, so each impression or click log carries the shared version, device, user
 * and app blocks. Next to them sit the ids that tie the event to an ad: placementId, impid and
 * bidRequestId.
 */
package com.talvirio.sdk.entity;

/**
 * Body of the impression/click action log.
 */
public class SDKActionLogRequestEntity extends SDKBaseEntity {
    private String token;
    private String appkey;
    private String platform;
    private String placementId;
    /**
     * Same name as the impid of the ad answers, such as SDKVideoAdResponseEntity.getImpid().
     */
    private String impid;
    private String bidRequestId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }
}
