/*
 * Identifies one app by index, package and name; the constructor sets those three and leaves the
 * icon null until it is assigned.
 */
package com.ralrilor.app.cleanes.model;

import android.graphics.drawable.Drawable;

public class UpdateInfo {
    public int index;
    public String name;
    public String packageName;
    public Drawable icon;

    public UpdateInfo(int index, String packageName, String name) {
        this.index = index;
        this.packageName = packageName;
        this.name = name;
    }
}
