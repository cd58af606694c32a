package com.ralrilor.app.cleanes.model.eventbus;

/**
 * Posted when one app's cache was cleared through the system settings: its name and the size
 * freed.
 */
public class SettingAppCleanEvent {

    private String appName;
    private long cleanSize;

    public SettingAppCleanEvent(String appName, long cleanSize) {
        this.appName = appName;
        this.cleanSize = cleanSize;
    }

    public String getAppName() {
        return appName;
    }

    public long getCleanSize() {
        return cleanSize;
    }
}
