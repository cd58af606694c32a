/*
 * Describes one installed app for listing: name, package, install time as text, icon, version, a
 * check flag, and total, cache, data and code sizes.
 */
package com.ralrilor.app.cleanes.model;

import android.graphics.drawable.Drawable;

public class InstalledAppBean {//APP的总大小，缓存大小，数据大小，应用大小
    public String name;
    public String packageName;
    public String installTime;
    public Drawable iconLogo;
    /**
     * Nothing here ties the total to the other three sizes, so whoever fills the bean must set it.
     */
    public long toatalSize;
    public long cachesize;
    public long datasize;
    public long codesize;

    public boolean isChecked;
    public String versionName;

    @Override
    public String toString() {
        // The icon prints through the Drawable's own toString, not as image content.
        return "InstalledAppBean{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", installTime='" + installTime + '\'' +
                ", iconLogo=" + iconLogo +
                ", toatalSize=" + toatalSize +
                ", cachesize=" + cachesize +
                ", datasize=" + datasize +
                ", codesize=" + codesize +
                ", isChecked=" + isChecked +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
