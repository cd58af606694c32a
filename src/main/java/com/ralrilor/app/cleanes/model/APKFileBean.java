/*
 * Mutable holder for one APK file's name, package, path, size, icon, check mark and installed
 * flag.
 */
package com.ralrilor.app.cleanes.model;

import android.graphics.drawable.Drawable;

public class APKFileBean {
    public String name;
    public String packageName;
    public String path;
    public long totalSize;
    public Drawable icon;
    public boolean isChecked;
    public boolean isinstalled;
}
