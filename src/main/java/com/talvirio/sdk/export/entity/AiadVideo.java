/*
 * Presents a video ad to the host app as flat fields: ids, title, an icon with its size, a link,
 * and the video URL, duration and size. The icon size is int, while the video duration, width and
 * height stay Strings as in SDKVideoAdEntity, so those can be copied over unchanged.
 */
package com.talvirio.sdk.export.entity;

/**
 * A video ad as handed to the host app.
 */
public class AiadVideo {
    private String placementId;
    private String adId;
    private String title;
    private String iconImg;
    /**
     * iconWidth and iconHeight have setters only and default to 0. SDKVideoAdCompanionadEntity
     * holds sizes as Strings, so filling these needs Integer.parseInt, which throws
     * NumberFormatException on non-numeric text.
     */
    private int iconWidth;
    private int iconHeight;
    private String linkUrl;
    private String videoUrl;
    /**
     * Duration text as given, with no unit or format enforced here.
     */
    private String videoTime;
    private String videoWidth;
    private String videoHeight;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }
}
