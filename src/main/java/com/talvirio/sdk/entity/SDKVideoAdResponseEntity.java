/*
 * Returns one video bid. adType, bidid, impid and bidRequestId tie the answer to its request and
 * to later logs, and videoAd holds the creative. When videoAd is null, no creative came back.
 */
package com.talvirio.sdk.entity;

/**
 * Answer of the video ad request.
 */
public class SDKVideoAdResponseEntity extends KSBaseEntity {
    /**
     * Boxed, so a missing type is null rather than 0.
     */
    private Integer adType;
    private String bidid;
    private String impid;
    private String bidRequestId;
    private SDKVideoAdEntity videoAd;

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getBidid() {
        return bidid;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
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

    public SDKVideoAdEntity getVideoAd() {
        return videoAd;
    }

    public void setVideoAd(SDKVideoAdEntity videoAd) {
        this.videoAd = videoAd;
    }
}
