/*
 * Load outcome: an AiadVideo on success, or an error code and message.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.export.entity.AiadVideo;

public interface VideoListener {
    void onError(int errorCode, String message);
    void onLoad(AiadVideo ad);

}
