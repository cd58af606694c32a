/*
 * Reports either that content was shown or an error code with a message.
 */
package com.talvirio.sdk.export.callback;

public interface ExpressListener {
    void onShow();

    void onError(int errorCode, String message);
}
