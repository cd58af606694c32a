/*
 * Describes one image of a native ad by type code, URL, width and height. The size fields are
 * ints, so an image sent without them reports 0 by 0.
 */
package com.talvirio.sdk.entity;

/**
 * An image of a native ad; type 1 is the icon.
 */
public class SDKNativeAdImage extends KSBaseEntity {
    private int type;
    private String url;
    private int w;
    private int h;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
