/*
 * Holds one banner ad on top of the NoxAd base fields: the image to show, the link a click opens,
 * the impression and click tracker URL lists and a bid id. The accessors are plain, with no
 * checks, so any field stays null until it is set.
 */
package com.talvirio.sdk.ads.entity;

import java.util.List;

/**
 * A banner ad: one image, its click-through link and the trackers.
 */
public class BannerAd extends NoxAd {
    /**
     * A field of its own, separate from NoxAd's bidRequestId.
     */
    private String bidid;
    private String imgUrl;
    private List<String> imptrackers;
    private List<String> clickTrackings;
    private String clickThrough;

    public String getBidid() {
        return bidid;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public List<String> getClickTrackings() {
        return clickTrackings;
    }

    public void setClickTrackings(List<String> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }
}
