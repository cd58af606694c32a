/*
 * Callbacks for show, close and failure, the last with a code and message.
 */
package com.talvirio.sdk.export.callback;

public interface NativeListener {
    void onShow();
    void onError(int errorCode, String message);
    void onClose();
}
