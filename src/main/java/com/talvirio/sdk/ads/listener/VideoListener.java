package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.VideoAd;

/**
 * Reports a loaded VideoAd, or an error code and message on failure.
 */
public interface VideoListener {
    void onVideoLoaded(VideoAd ad);

    void onVideoFailed(int errCode, String errMsg);
}
