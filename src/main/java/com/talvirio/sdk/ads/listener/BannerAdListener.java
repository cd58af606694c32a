package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.BannerAd;

/**
 * Banner lifecycle callbacks: loaded with the BannerAd, failed with a code and message, shown, and
 * closed.
 */
public interface BannerAdListener {
    void onBannerLoaded(BannerAd bannerAd);

    void onBannerFailed(int errCode, String errMsg);

    void onBannerShown();

    void onBannerClosed();
}
