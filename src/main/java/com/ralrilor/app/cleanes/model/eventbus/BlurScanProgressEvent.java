package com.ralrilor.app.cleanes.model.eventbus;

/**
 * Progress of the blurred photo scan: how many of total photos are done.
 */
public class BlurScanProgressEvent {

    private int progress;
    private int total;

    public BlurScanProgressEvent(int progress, int total) {
        this.progress = progress;
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }
}
