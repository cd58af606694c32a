/*
 * Carries one interstitial answer. adType sits next to both a videoAd and a nativeAd payload, and
 * this class does not force only one of them to be set, so readers branch on adType and null-check
 * the chosen field.
 */
package com.talvirio.sdk.entity;

/**
 * Answer of the interstitial request: a video or a native ad.
 */
public class SDKInterstitialAdResponseEntity extends KSBaseEntity {
    private String bidRequestId;
    private String impid;
    /**
     * Boxed, so a missing type is null, and unboxing it in a switch or an == check throws
     * NullPointerException.
     */
    private Integer adType;
    private SDKVideoAdmEntity videoAd;
    private SDKNativeAdmEntity nativeAd;

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public SDKVideoAdmEntity getVideoAd() {
        return videoAd;
    }

    public void setVideoAd(SDKVideoAdmEntity videoAd) {
        this.videoAd = videoAd;
    }

    public SDKNativeAdmEntity getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(SDKNativeAdmEntity nativeAd) {
        this.nativeAd = nativeAd;
    }
}
