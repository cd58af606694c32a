/*
 * Event object that carries an int index in a public, mutable field.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class PicItemScanFinishedEvent {
    public int index;

    public PicItemScanFinishedEvent(int index) {
        this.index = index;
    }
}
