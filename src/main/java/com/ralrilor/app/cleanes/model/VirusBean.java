/*
 * Holds one flagged app. The constructor sets every field except checked, and only checked can
 * change afterwards; it starts false.
 */
package com.ralrilor.app.cleanes.model;

import android.graphics.drawable.Drawable;

/**
 * One app the antivirus engine flagged, with the engine's virus name and its description.
 */
public class VirusBean {

    private String packageName;
    private String virusName;
    private String virusDesc;
    private String appName;
    private Drawable iconDrawable;
    /**
     * The list selection state; the only field with a setter.
     */
    private boolean checked;

    public VirusBean(String packageName, String virusName, String virusDesc, String appName, Drawable iconDrawable) {
        this.packageName = packageName;
        this.virusName = virusName;
        this.virusDesc = virusDesc;
        this.appName = appName;
        this.iconDrawable = iconDrawable;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVirusDesc() {
        return virusDesc;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
