package com.talvirio.sdk.ads.listener;

/**
 * Banner callbacks for failure, click, display and close, without a loaded-ad object.
 */
public interface BannerListener {

    void onBannerFailed(int errCode, String errMsg);

    void onBannerClicked();

    void onBannerShown();

    void onBannerClosed();
}
