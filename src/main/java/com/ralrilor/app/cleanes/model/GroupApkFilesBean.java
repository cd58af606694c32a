/*
 * Holds a list of APK file entries with an installed flag, a group size and an expand flag.
 */
package com.ralrilor.app.cleanes.model;

import java.util.List;

public class GroupApkFilesBean {
    public boolean isInstalled;
    public long groupSize;
    public List<APKFileBean> apkFileBeans;
    public boolean isExpand;

}
