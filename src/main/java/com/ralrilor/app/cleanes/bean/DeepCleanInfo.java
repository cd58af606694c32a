/*
 * Plain data holder: each field has its own getter and setter with no checks, so counts, size and
 * the checked flag hold whatever the caller last set.
 */
package com.ralrilor.app.cleanes.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a deep clean group: a junk type of an app, how many files and bytes it holds, and
 * the file lists by kind.
 */
public class DeepCleanInfo implements Serializable {

    private String junkType;
    private String name;
    private String des;
    private int fileCnt;
    /**
     * Byte total of the row; a long, so sizes past 2 GB do not overflow as an int would.
     */
    private long fileSize;
    private boolean checked;
    /**
     * Null until set; the getter returns this same list, so changes made through it show in this
     * row, and serialization succeeds only if its elements are serializable.
     */
    private List<DeepCleanType> deepCleanTypes;

    public String getJunkType() {
        return junkType;
    }

    public void setJunkType(String junkType) {
        this.junkType = junkType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getFileCnt() {
        return fileCnt;
    }

    public void setFileCnt(int fileCnt) {
        this.fileCnt = fileCnt;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<DeepCleanType> getDeepCleanTypes() {
        return deepCleanTypes;
    }

    public void setDeepCleanTypes(List<DeepCleanType> deepCleanTypes) {
        this.deepCleanTypes = deepCleanTypes;
    }
}
