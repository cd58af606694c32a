/*
 * Holds one companion image of a video ad: its size, the image URL, a click-through URL, and a
 * list of tracking URLs for the creativeView event.
 */
package com.talvirio.sdk.entity;

import java.util.ArrayList;

/**
 * A companion image of a video ad (icon or end card).
 */
public class SDKVideoAdCompanionadEntity extends KSBaseEntity {
    /**
     * Width and height are Strings, so layout code must parse them, and a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String width;
    private String height;
    private String imgUrl;
    private String companionClickThrough;
    private ArrayList<String> creativeViewTrackingEvent;

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCompanionClickThrough() {
        return companionClickThrough;
    }

    public ArrayList<String> getCreativeViewTrackingEvent() {
        return creativeViewTrackingEvent;
    }
}
