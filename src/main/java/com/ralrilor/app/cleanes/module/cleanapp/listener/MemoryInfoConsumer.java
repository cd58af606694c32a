/*
 * Receives the NoxMemoryInfo item that the user has picked from a list.
 */
package com.ralrilor.app.cleanes.module.cleanapp.listener;

import com.ralrilor.app.cleanes.model.NoxMemoryInfo;

public interface MemoryInfoConsumer {
    void onMemoryInfoSelected(NoxMemoryInfo item);
}
