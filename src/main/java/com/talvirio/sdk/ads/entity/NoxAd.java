/*
 * Carries the fields shared by every ad: the placement it was requested for, ids linking it to its
 * bid request, session and impression, its source and ad type, its creation time and whether it
 * has been shown. It implements Serializable, so an ad can travel in an Intent extra or a Bundle,
 * provided each field a subclass adds is serializable too.
 */
package com.talvirio.sdk.ads.entity;

import java.io.Serializable;

/**
 * Base of the SDK's ad entities (native, banner, interstitial and video): the fields that every
 * ad carries from the request to the impression and click reports.
 */
public class NoxAd implements Serializable {
    private String placementId;
    private String adId;
    private String sourceType;
    private String bidRequestId;
    private String sessionId;
    private String impId;
    /**
     * A boxed Integer, so it is null until set, and unboxing it into an int before then throws a
     * NullPointerException.
     */
    private Integer adType;
    private long createTime;
    private boolean showed;
    private int templateType;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getImpId() {
        return impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }
}
