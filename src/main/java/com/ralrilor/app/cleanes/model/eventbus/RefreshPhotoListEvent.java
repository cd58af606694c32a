package com.ralrilor.app.cleanes.model.eventbus;

import com.ralrilor.app.cleanes.bean.ImageInfo;

/**
 * Posted after photos were cleaned, so the lists of photo type index redraw. imageInfo is the
 * photo concerned, or null when the whole list changed.
 */
public class RefreshPhotoListEvent {

    private int type;
    private int index;
    private ImageInfo imageInfo;

    public RefreshPhotoListEvent(int type, int index, ImageInfo imageInfo) {
        this.type = type;
        this.index = index;
        this.imageInfo = imageInfo;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
