/*
 * Callback for a load outcome: success, or failure with a code and message.
 */
package com.talvirio.sdk.ads.mediation;

public interface AdLoadListener {
    void onSuccess();

    void onFailure(int code, String message);
}
