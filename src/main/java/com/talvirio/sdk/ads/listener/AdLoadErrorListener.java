/*
 * Callback that reports whether an ad load succeeded or failed, giving an error code and message
 * on failure.
 */
package com.talvirio.sdk.ads.listener;

public interface AdLoadErrorListener {
    void onAdLoaded();

    void onAdLoadFailed(int errorCode, String message);
}
