/*
 * Wraps one AiadBanner together with a shown flag and a show time, each set and read through
 * accessors.
 */
package com.ralrilor.app.cleanes.model;

import com.talvirio.sdk.export.entity.AiadBanner;
import com.ralrilor.app.cleanes.common.utils.LogUtils;

public class NoxAdBean {

    private AiadBanner aiadBanner;
    private boolean isShowed;
    private long showTime;

    public AiadBanner getAiadBanner() {
        return aiadBanner;
    }

    public void setAiadBanner(AiadBanner aiadBanner) {
        this.aiadBanner = aiadBanner;
    }


    public boolean isShowed() {
        // Each call writes the current flag to the debug log before returning it.
        LogUtils.debug("isShowed = " + isShowed);
        return isShowed;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
