/*
 * Plain event object whose public fields hold a list of DeepCleanGroup results, a long total size
 * and an int randomKey, all set directly.
 */
package com.ralrilor.app.cleanes.model.eventbus;

import com.ralrilor.app.cleanes.bean.DeepCleanGroup;

import java.util.List;

public class DeepCleanScanFinishedEvent {
    public List<DeepCleanGroup> deepCleanGroups;
    public long totalSize;
    public int randomKey;
}
