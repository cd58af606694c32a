/*
 * Callbacks from updateVirusLib: start with expected size, progress, and outcome.
 */
package com.ralrilor.app.cleanes.module.antivirus.listener;

public interface UpdateListener {
    void onUpdateProgress(int progress,long size);
    void onUpdateStart(long size);
    void onUpdateEnd();
    void onUpdateError();
}
