/*
 * Event object that carries a file size as a String in a public field.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class FileSizeEvent {
    public String fileSize;

    public FileSizeEvent(String fileSize) {
        this.fileSize = fileSize;
    }
}
