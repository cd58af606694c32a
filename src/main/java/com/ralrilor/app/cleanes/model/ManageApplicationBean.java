/*
 * Groups installed app entries under one type name with a total size.
 */
package com.ralrilor.app.cleanes.model;

import java.util.List;

public class ManageApplicationBean {
    public long totalSize;
    public String typeName;
    public List<InstalledAppBean> installedAppBeans;

}
