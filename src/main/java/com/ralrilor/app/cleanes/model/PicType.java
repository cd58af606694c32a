/*
 * Names a group of images with their list, an index and a scan-finished flag, and is Serializable.
 */
package com.ralrilor.app.cleanes.model;

import com.ralrilor.app.cleanes.bean.ImageInfo;

import java.io.Serializable;
import java.util.List;

public class PicType implements Serializable {
    public String name;
    public List<ImageInfo> imageInfos;
    public int picIndex;
    public boolean scanFinished = false;
}
