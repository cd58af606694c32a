/*
 * Presents a native ad to the host app in flat form, keyed by ad id and placement: title, image
 * and icon URLs, description, a float rating and a link. Unlike SDKNativeAd, the icon, description
 * and rating sit in their own fields instead of typed lists.
 */
package com.talvirio.sdk.export.entity;

/**
 * A native ad as handed to the host app.
 */
public class AiadNative {
    private String placementId;
    private String adId;
    private String title;
    private String imageUrl;
    private String iconUrl;
    private String desc;
    /**
     * A float, so a rating held as text in SDKNativeAdDataEntity, such as "4.5", must be parsed
     * before setRating; an unset rating reads as 0.0.
     */
    private float rating;
    private String linkUrl;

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

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
