/*
 * Receives a single NoxMemoryInfo value through its only callback method.
 */
package com.ralrilor.app.cleanes.module.cleanapp.listener;

import com.ralrilor.app.cleanes.model.NoxMemoryInfo;

public interface MemoryInfoListener {
    void onMemoryInfo(NoxMemoryInfo infos);
}
