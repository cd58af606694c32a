/*
 * Records one compressed file's path and its size.
 */
package com.ralrilor.app.cleanes.model;

public class CompressBean {//压缩包
    public long size;
    public  String filePath;
}
