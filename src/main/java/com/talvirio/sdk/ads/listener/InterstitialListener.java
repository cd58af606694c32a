package com.talvirio.sdk.ads.listener;

/**
 * Interstitial display callbacks: shown, closed, or failed with an error code and message.
 */
public interface InterstitialListener {
    void onInterstitialShown();

    void onInterstitialFailed(int errCode, String errMsg);

    void onInterstitialClosed();
}
