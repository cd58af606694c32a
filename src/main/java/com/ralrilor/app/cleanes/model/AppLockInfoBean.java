/*
 * Mutable holder for one app's lock record: id, package, name, lock, suggest and system flags, and
 * a last-unlock time, plus itemType and isLastItem. The full constructor never sets those last
 * two, so they stay at 0 and false unless their setters run. id is a boxed Long and may be null,
 * e.g. for objects built with the no-argument or itemType constructors.
 */
package com.ralrilor.app.cleanes.model;

public class AppLockInfoBean {
    private Long id;
    private String packageName;
    private String appName;
    /**
     * The explicit defaults match Java's own, so every constructor starts each field from false, 0
     * or null.
     */
    private boolean isLocked = false;
    private boolean isSuggest = false;
    private boolean isSystemApp = false;
    private long lastUnLockTime = 0;
    private int itemType = 0;
    private boolean isLastItem = false;

    public AppLockInfoBean() {
    }

    /**
     * Sets only itemType; id, packageName and appName stay null, and the flags and time stay false
     * and 0.
     */
    public AppLockInfoBean(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Fills every field except itemType and isLastItem.
     */
    public AppLockInfoBean(Long id, String packageName, String appName,
                           boolean isLocked, boolean isSuggest, boolean isSystemApp, long lastUnLockTime) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
        this.isSuggest = isSuggest;
        this.isSystemApp = isSystemApp;
        this.lastUnLockTime = lastUnLockTime;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Unlike the other boolean accessors, which use a getIs prefix, this one uses isLastItem, and
     * its setter is setLastItem.
     */
    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    /**
     * The value is a long starting at 0; the code does not fix its unit.
     */
    public long getLastUnLockTime() {
        return lastUnLockTime;
    }

    public void setLastUnLockTime(long lastUnLockTime) {
        this.lastUnLockTime = lastUnLockTime;
    }

    public boolean getIsSystemApp() {
        return this.isSystemApp;
    }

    public void setIsSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }

    public boolean getIsSuggest() {
        return this.isSuggest;
    }

    public void setIsSuggest(boolean isSuggest) {
        this.isSuggest = isSuggest;
    }

    public boolean getIsLocked() {
        return this.isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
