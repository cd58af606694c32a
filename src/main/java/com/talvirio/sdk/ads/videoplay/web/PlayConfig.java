/*
 * Holds the settings for the web player page, each stored unchanged by its setter; there are no
 * getters, so the values leave the object when it is turned into JSON.
 */
package com.talvirio.sdk.ads.videoplay.web;

/**
 * What the web player page asks for through getConfig: sent to it as JSON.
 */
public class PlayConfig {
    private String videoUrl;
    private String adType;
    private int sdkVersion;
    private String orientation;
    /**
     * Kept as a String, so the time is passed on in whatever text form the caller set.
     */
    private String videoTime;
    private String endCardUrl;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public void setEndCardUrl(String endCardUrl) {
        this.endCardUrl = endCardUrl;
    }
}
