/*
 * Callbacks from VirusEngine.scanAll: start, per-app progress, and finish.
 */
package com.ralrilor.app.cleanes.module.antivirus.listener;

public interface ScanListener {
    void onScanStart();
    void onScanProgress(String packageName, int progress, int total,int virusCount);
    void onScanFinished();
}
