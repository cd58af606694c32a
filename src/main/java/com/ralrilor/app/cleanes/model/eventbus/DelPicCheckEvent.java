/*
 * Event object wrapping one ImageInfo, which is set in the constructor and read through a getter;
 * it has no setter.
 */
package com.ralrilor.app.cleanes.model.eventbus;

import com.ralrilor.app.cleanes.bean.ImageInfo;

public class DelPicCheckEvent {
    private ImageInfo imageInfo;

    public DelPicCheckEvent(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }
}
