/*
 * Receives an updated size value, given as a long, through onSizeChanged.
 */
package com.ralrilor.app.cleanes.module.cleanapp.listener;

public interface SizeListener {
    void onSizeChanged(long size);
}
