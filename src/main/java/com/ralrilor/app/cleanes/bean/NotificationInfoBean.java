/*
 * Callers assign the public fields directly, while package name, app name and post time go through
 * setters; none of these checks its input, and object fields stay null until assigned.
 */
package com.ralrilor.app.cleanes.bean;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

/**
 * A posted notification as the game mode notification blocker reads it.
 */
public class NotificationInfoBean {

    public Notification notification;
    public PendingIntent pendingIntent;
    public int notiId;
    public String notiTag;
    public String notiKey;
    public Drawable bigDrawable;
    public String title;
    public String content;

    private String packageName;
    private String appName;
    /**
     * Stays 0 until setPostTime runs; stored as given, with no unit conversion.
     */
    private long postTime;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }
}
