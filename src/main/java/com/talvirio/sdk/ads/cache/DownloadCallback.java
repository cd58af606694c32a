package com.talvirio.sdk.ads.cache;

/**
 * Result of a cache download: "-1" means it failed.
 */
public interface DownloadCallback {
    void onResult(String result);
}
