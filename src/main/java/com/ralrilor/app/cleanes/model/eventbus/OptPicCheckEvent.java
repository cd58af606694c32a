/*
 * Event pairing an image id with a checked flag; both are fixed by the constructor and read
 * through getters, and it has no setters.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class OptPicCheckEvent {
    private long imageID;
    private boolean isChecked;

    public OptPicCheckEvent(long imageID, boolean isChecked) {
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
