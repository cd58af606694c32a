/*
 * Receives clean progress with a quick-mode flag and the size cleaned, plus updates for the item
 * at an index.
 */
package com.ralrilor.app.cleanes.common.listener;

import com.ralrilor.app.cleanes.model.MemoryBean;

public interface MemoryProgressListener {

    void notifyProgress(int progress, boolean quickMode, long sizeClean);

    void notifyItemUpdate(MemoryBean bean ,int index);


}
