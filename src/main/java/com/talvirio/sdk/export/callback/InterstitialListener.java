/*
 * Load outcome: either an AiadInterstitial instance or an error code with a message.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.export.entity.AiadInterstitial;

public interface InterstitialListener {

    void onError(int errorCoe, String message);

    void onLoad(AiadInterstitial ad);
}
