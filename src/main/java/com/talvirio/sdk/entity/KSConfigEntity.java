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

    public void setAdClosable(int adClosable) {
        this.adClosable = adClosable;
    }

    public int getDaysKeepInUninstall() {
        return daysKeepInUninstall;
    }

    public void setDaysKeepInUninstall(int daysKeepInUninstall) {
        this.daysKeepInUninstall = daysKeepInUninstall;
    }

    public int getRedirectMax() {
        return redirectMax;
    }

    public void setRedirectMax(int redirectMax) {
        this.redirectMax = redirectMax;
    }

    public int getAdClosingTime() {
        return adClosingTime;
    }

    public void setAdClosingTime(int adClosingTime) {
        this.adClosingTime = adClosingTime;
    }

    public String getPage404() {
        return page404;
    }

    public void setPage404(String page404) {
        this.page404 = page404;
    }

    public String getPage500() {
        return page500;
    }

    public void setPage500(String page500) {
        this.page500 = page500;
    }
}
