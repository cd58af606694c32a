/*
 * Event holding an image id and whether that image is checked; the values come only from the
 * constructor and cannot be changed later.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class PicCheckEvent {
    private long imageID;
    private boolean isChecked;

    public PicCheckEvent(long imageID, boolean isChecked) {
        this.imageID = imageID;
        this.isChecked = isChecked;
    }

    public long getImageID() {
        return imageID;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
