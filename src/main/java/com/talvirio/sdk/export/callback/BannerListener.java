/*
 * Banner callbacks: shown, clicked, failed with code and message, or loaded with an AiadBanner.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.export.entity.AiadBanner;

public interface BannerListener {
    void onShow();
    void onError(int errorCode, String message);
    void onLoad(AiadBanner banner);
    void onClick();
}
