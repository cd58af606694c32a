/*
 * Event object with one public long totalSize, which is 0 until assigned.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class JunkScanFinishEvent {
    public long totalSize;
}
