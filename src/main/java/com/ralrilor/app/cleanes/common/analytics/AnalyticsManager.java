/*
 * Each method builds one text line and passes it to LogUtils.debug; nothing is stored and the
 * Activity arguments are not read, so calls may come in any order and repeat.
 */
package com.ralrilor.app.cleanes.common.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;

/**
 * The app's usage events. There is no analytics service behind it: each event is written to the
 * debug log only.
 */
public class AnalyticsManager {

    /**
     * Built when the class loads, so getInstance needs no lock and returns this one object every
     * time.
     */
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Activity activity, String screen) {
        LogUtils.debug("analytics initialize " + screen);
    }

    public void setProperty(Activity activity, String property) {
        LogUtils.debug("analytics property " + property);
    }

    public void trackScreen(Activity activity, String screen) {
        LogUtils.debug("analytics screen " + screen);
    }

    public void trackEvent(String event) {
        LogUtils.debug("analytics event " + event);
    }

    /**
     * The bundle is joined through its toString.
     */
    public void trackBundleEvent(String event, Bundle bundle) {
        LogUtils.debug("analytics event " + event + " " + bundle);
    }

    /**
     * position must not be null: its getters are called directly, so null throws
     * NullPointerException.
     */
    public void trackPosition(AnalyticsPostion position) {
        LogUtils.debug("analytics position " + position.getName() + " " + position.getPostion());
    }

    public void trackSuccess(int type) {
        LogUtils.debug("analytics success " + type);
    }

    public void trackWakeUp(String from) {
        LogUtils.debug("analytics wake up " + from);
    }
}
