/*
 * Callbacks for show, click and close, plus an error code with a message.
 */
package com.talvirio.sdk.export.callback;

public interface FullScreenListener {
    void onShow();

    void onError(int errorCode, String message);

    void onClick();

    void onClose();
}
