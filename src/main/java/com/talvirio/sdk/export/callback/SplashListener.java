/*
 * Callbacks for show, close and an error code with a message.
 */
package com.talvirio.sdk.export.callback;

public interface SplashListener {
    void onShow();

    void onError(int errorCode, String message);

    void onClose();
}
