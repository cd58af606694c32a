/*
 * Records one junk file: WhatsappScanner sets the name to the full file path, the type to the text
 * after the last dot, and the size to the value from CleanHelper.getFileSize.
 */
package com.ralrilor.app.cleanes.bean;

import java.io.Serializable;

public class DeepCleanItem implements Serializable {

    private String junkFileName;

    private long junkFileSize;

    private String fileType;

    public String getJunkFileName() {
        return junkFileName;
    }

    public void setJunkFileName(String junkFileName) {
        this.junkFileName = junkFileName;
    }

    public long getJunkFileSize() {
        return junkFileSize;
    }

    public void setJunkFileSize(long junkFileSize) {
        this.junkFileSize = junkFileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
