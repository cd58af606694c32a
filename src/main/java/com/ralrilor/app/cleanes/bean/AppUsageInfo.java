/*
 * Holds usage figures for one package: its launch count, time used and time last used, all kept as
 * strings, so whoever sets or reads them does any parsing or formatting.
 */
package com.ralrilor.app.cleanes.bean;

public class AppUsageInfo {
    private String packageName;

    private String lanuchCount;

    private String usedTime;


    private String lastUsedTime;


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLanuchCount() {
        return lanuchCount;
    }

    public void setLanuchCount(String lanuchCount) {
        this.lanuchCount = lanuchCount;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(String lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }
}
