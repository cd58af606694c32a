/*
 * Serializable group of DeepCleanInfo entries; it starts checked with a total size of zero, and
 * the list stays null until it is assigned.
 */
package com.ralrilor.app.cleanes.bean;

import java.io.Serializable;
import java.util.List;

public class DeepCleanGroup implements Serializable {
    public String name;
    public List<DeepCleanInfo> deepCleanInfoList;
    public boolean isExpand;
    public boolean isChecked = true;
    public long totalSize = 0;
}
