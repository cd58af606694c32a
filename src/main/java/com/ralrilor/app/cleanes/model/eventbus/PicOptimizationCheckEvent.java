/*
 * Event holding an image id and a checked flag, shaped like PicCheckEvent; it has no setters, so
 * both values stay as constructed.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class PicOptimizationCheckEvent {
    private long imageID;
    private boolean isChecked;

    public PicOptimizationCheckEvent(long imageID, boolean isChecked) {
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
