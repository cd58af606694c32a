/*
 * Exposes a loaded banner to the host app through three values: the ad id, its placement, and the
 * boxed ad type, which stays null until setAdType is called.
 */
package com.talvirio.sdk.export.entity;

/**
 * A loaded banner as handed to the host app.
 */
public class AiadBanner {
    private String adId;
    private String placementId;
    private Integer adType;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }
}
