/*
 * Holds a video ad's bid id and its playable entity on top of what NoxAd provides; both are bare
 * get/set pairs with no checks.
 */
package com.talvirio.sdk.ads.entity;

/**
 * A rewarded (adType 3) or full-screen (adType 1) video ad.
 */
public class VideoAd extends NoxAd {
    private String bidId;
    private VideoAdEntity entity;

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public VideoAdEntity getEntity() {
        return entity;
    }

    public void setEntity(VideoAdEntity entity) {
        this.entity = entity;
    }
}
