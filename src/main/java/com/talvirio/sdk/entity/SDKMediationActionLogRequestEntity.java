/*
 * Logs a mediation event for one placement and ad unit. On top of the shared SDKBaseEntity blocks
 * it adds the unit, a numeric ad source, a tag, an app value, the ad type, and the same
 * bidRequestId and configSessionId fields that PlacementEntity holds.
 */
package com.talvirio.sdk.entity;

/**
 * Body of the mediation action log.
 */
public class SDKMediationActionLogRequestEntity extends SDKBaseEntity {
    private String token;
    private String appkey;
    private String placementId;
    private String adUnit;
    /**
     * An int here, while MultiTemplateNativeEntity keeps adSource as a String, so values moving
     * between them need a conversion; an unset source is 0.
     */
    private int adSource;
    private String tag;
    private String app;
    /**
     * Left null until setAdType is called; the PlacementEntity comment lists the type codes 1 to
     * 5.
     */
    private Integer adType;
    private String bidRequestId;
    private String configSessionId;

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

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getConfigSessionId() {
        return configSessionId;
    }

    public void setConfigSessionId(String configSessionId) {
        this.configSessionId = configSessionId;
    }
}
