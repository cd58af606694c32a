package com.ralrilor.app.cleanes.model.eventbus;

import com.ralrilor.app.cleanes.bean.ImageInfo;

/**
 * Posted for each photo the cleaning screen has deleted.
 */
public class DeletePicEvent {

    private ImageInfo imageInfo;

    public DeletePicEvent(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }
}
