package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.InterstitialAd;

/**
 * Receives the loaded InterstitialAd on success, or an error code and message when loading fails.
 */
public interface InterstitialLoadListener {
    void onInterstitialLoadSuccess(InterstitialAd interstitialAd);

    void onInterstitialLoadFailed(int errCode, String errorMsg);
}
