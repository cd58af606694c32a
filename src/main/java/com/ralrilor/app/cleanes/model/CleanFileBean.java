/*
 * Mutable holder with no logic: each getter returns what its setter last stored. Both flags start
 * false, so a new bean is unchecked and not marked as the last item until set.
 */
package com.ralrilor.app.cleanes.model;

/**
 * One file found by the large / duplicate file finders, with its check state in the list.
 */
public class CleanFileBean {

    private String fileAbsolutePath;
    private String fileName;
    private long fileSize;
    private long createTime;
    /**
     * This is the selection state alone; changing it touches no other field.
     */
    private boolean checked;
    /**
     * Only a flag set from outside; nothing in this class works it out from a list.
     */
    private boolean lastItem;

    public String getFileAbsolutePath() {
        return fileAbsolutePath;
    }

    public void setFileAbsolutePath(String fileAbsolutePath) {
        this.fileAbsolutePath = fileAbsolutePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }
}
