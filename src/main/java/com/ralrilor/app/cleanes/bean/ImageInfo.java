/*
 * Mutable, serializable record for one scanned image or file: path, name, type, size, dimensions,
 * MIME and image type, creation time and id, plus selection flags and a similarity value. Each
 * entry can hold a list of further ImageInfo entries, so a group of similar images nests inside
 * its first entry and is serialized with it.
 */
package com.ralrilor.app.cleanes.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageInfo implements Serializable{
    private String imagePath;
    /**
     * Starts as an empty string rather than null, so string methods can be called on it before
     * setFileName runs.
     */
    private String fileName = "";
    private String fileType;
    private long imageSize;
    private long groupSize;
    private int similarIndex;
    private int processType;
    /**
     * Each instance gets its own empty ArrayList, so entries can be appended at once.
     * setSimilarList stores the caller's list object instead of copying it, and because the list
     * is serialized with this object, that list must itself be serializable.
     */
    private List<ImageInfo> similarList = new ArrayList<>();
    private int height;
    private int width;
    private String mimeType;
    private String imageType;
    /**
     * createTime and imageID are plain longs that default to 0; nothing here converts or checks
     * them.
     */
    private long createTime;
    private long imageID;
    /**
     * Stored as a double; no range is enforced, and setSimilarinfo accepts any value.
     */
    private double similarinfo;
    /**
     * The boolean flags are independent of one another. Their getters keep the is prefix and their
     * setters drop it; for example, setDelChecked writes isDelChecked.
     */
    private boolean isChecked;
    private boolean isOptimized;

    private int orientation;

    private boolean isOpSelected;
    private boolean isDelChecked;
    private boolean isMaxSimilar = false;

    /**
     * Defaults to -1, not 0, until setResid is called.
     */
    private int resid = -1;


    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isDelChecked() {
        return isDelChecked;
    }

    public void setDelChecked(boolean delChecked) {
        isDelChecked = delChecked;
    }

    public boolean isMaxSimilar() {
        return isMaxSimilar;
    }

    public void setMaxSimilar(boolean maxSimilar) {
        isMaxSimilar = maxSimilar;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public long getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(long groupSize) {
        this.groupSize = groupSize;
    }

    public int getSimilarIndex() {
        return similarIndex;
    }

    public void setSimilarIndex(int similarIndex) {
        this.similarIndex = similarIndex;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public int getProcessType() {
        return processType;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    public List<ImageInfo> getSimilarList() {
        return similarList;
    }

    public void setSimilarList(List<ImageInfo> similarList) {
        this.similarList = similarList;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getImageID() {
        return imageID;
    }

    public void setImageID(long imageID) {
        this.imageID = imageID;
    }

    public double getSimilarinfo() {
        return similarinfo;
    }

    public void setSimilarinfo(double similarinfo) {
        this.similarinfo = similarinfo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isOptimized() {
        return isOptimized;
    }

    public void setOptimized(boolean optimized) {
        isOptimized = optimized;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isOpSelected() {
        return isOpSelected;
    }

    public void setOpSelected(boolean opSelected) {
        isOpSelected = opSelected;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
