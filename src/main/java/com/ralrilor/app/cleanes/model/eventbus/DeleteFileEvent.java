/*
 * Mutable event object pairing an int type with a long remaining size, both set in the constructor
 * and replaceable through setters.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class DeleteFileEvent {
    private int type;
    private long remainSize;

    /**
     * Neither argument is checked, so any int type and any long size, including negative ones, are
     * stored as given.
     */
    public DeleteFileEvent(int type, long remainSize) {
        this.type = type;
        this.remainSize = remainSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRemainSize() {
        return remainSize;
    }

    public void setRemainSize(long remainSize) {
        this.remainSize = remainSize;
    }
}
