/*
 * Receives the MemoryBean that a user confirms or adds to the white list.
 */
package com.ralrilor.app.cleanes.module.cleanapp.listener;

import com.ralrilor.app.cleanes.model.MemoryBean;

public interface MemoryActionListener {
    void onConfirm(MemoryBean item);

    void onAdd(MemoryBean item);
}
