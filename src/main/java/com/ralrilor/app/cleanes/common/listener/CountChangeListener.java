/*
 * Reports a change to an item count and a change to a size.
 */
package com.ralrilor.app.cleanes.common.listener;

public interface CountChangeListener {
    void onCountChanged(int count);
    void onSizeChanged(long size);
}
