/*
 * Holds one native ad on top of the NoxAd base fields: title and description, icon and image URLs,
 * the rating as text, an optional video with its size, the link a click opens and the impression
 * and click tracker lists. Every field is set and read through plain accessors with no checks, so
 * a field the source did not fill stays null, or 0 for the video size.
 */
package com.talvirio.sdk.ads.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad of any source: texts, icon, images and optional video, with the link and trackers.
 */
public class NativeAd extends NoxAd {
    private String title;
    private String desc;
    private String iconUrl;
    /**
     * getImageUrls returns this stored list itself, so a change made through it shows in this ad.
     */
    private ArrayList<String> imageUrls;
    private String linkUrl;
    /**
     * Kept as a String, so a view that shows it as stars must parse it first and cope with a null
     * or non-numeric value.
     */
    private String rating;
    private List<String> imptrackers;
    private List<String> clicktrackers;
    private String videoUrl;
    /**
     * Width and height stay 0 unless set, so code that scales the video by their ratio must check
     * for zero first.
     */
    private int videoWidth;
    private int videoHeight;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }

    public void setClicktrackers(List<String> clicktrackers) {
        this.clicktrackers = clicktrackers;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
