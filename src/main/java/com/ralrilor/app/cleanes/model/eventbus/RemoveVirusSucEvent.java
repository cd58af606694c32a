/*
 * Event object with one flag, isLastItem, which is set by the constructor and can be changed with
 * setLastItem.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class RemoveVirusSucEvent {

    /**
     * The false initializer is always overwritten, because the only constructor assigns this
     * field.
     */
    private boolean isLastItem = false;

    public RemoveVirusSucEvent(boolean isLastItem) {
        this.isLastItem = isLastItem;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }
}
