/*
 * Per-placement settings. Apart from placementId, every field has a getter but no setter, so
 * values arrive through deserialisation rather than calls. A missing key leaves an int at 0 and a
 * string at null.
 */
package com.talvirio.sdk.entity;

/**
 * Per-placement display settings.
 */
public class KSConfigEntity extends KSBaseEntity {
    private String placementId;
    private int adClosable;
    private int daysKeepInUninstall;
    private int redirectMax;
    private int adClosingTime;
    private String page404;
    private String page500;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getAdClosable() {
        return adClosable;
    }

    public int getDaysKeepInUninstall() {
        return daysKeepInUninstall;
    }

    public int getRedirectMax() {
        return redirectMax;
    }

    public int getAdClosingTime() {
        return adClosingTime;
    }

    public String getPage404() {
        return page404;
    }

    public String getPage500() {
        return page500;
    }
}
