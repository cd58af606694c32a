/*
 * Records, for one placement, the NativeAd it received, the ad source that supplied it as text,
 * and the getOrFinish flag. A caller loading several template natives can keep one of these per
 * slot and check each slot's result.
 */
package com.talvirio.sdk.entity;

import com.talvirio.sdk.ads.entity.NativeAd;

/**
 * State of one placement while several template natives load together.
 */
public class MultiTemplateNativeEntity {
    private NativeAd nativeAd;
    /**
     * Starts false and changes only when setGetOrFinish is called.
     */
    private boolean getOrFinish;
    private String adSource;
    private String placementId;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setGetOrFinish(boolean getOrFinish) {
        this.getOrFinish = getOrFinish;
    }
}
