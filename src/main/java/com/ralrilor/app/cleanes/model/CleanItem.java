/*
 * Describes one cleanable entry. Package name, clean type, index, last clean time and id are
 * private and read through accessors. Sizes, selection count, display name, icon, package info and
 * an untyped clean action are public fields. The full constructor fills only the accessor-backed
 * fields, and the no-argument constructor leaves everything at defaults.
 */
package com.ralrilor.app.cleanes.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class CleanItem {

    private String packageName;
    private int cleanType;
    private int pIndex;

    public CleanItem(Long id, String packageName, int cleanType, int pIndex, long lastCleanTime) {
        this.id = id;
        this.packageName = packageName;
        this.cleanType = cleanType;
        this.pIndex = pIndex;
        this.lastCleanTime = lastCleanTime;
    }

    public CleanItem() {}

    public int getCleanType() {
        return cleanType;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    private long lastCleanTime;
    /**
     * The id is a boxed Long with package access, so getId returns null until an id is set.
     */
    Long id;

    public long totalSize;
    public long selectedSize;
    public int  selectedCount;

    public String name;
    public Drawable icon;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    public int getPIndex() {
        return pIndex;
    }

    public void setPIndex(int pIndex) {
        this.pIndex = pIndex;
    }

    public long getLastCleanTime() {
        return lastCleanTime;
    }

    public void setLastCleanTime(long lastCleanTime) {
        this.lastCleanTime = lastCleanTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PackageInfo packageInfo;
    /**
     * The action is typed Object, so callers must cast it back to whatever type they stored.
     */
    public Object cleanAction;
}
