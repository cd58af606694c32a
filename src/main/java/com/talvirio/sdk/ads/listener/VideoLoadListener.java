package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.VideoAd;

/**
 * Video load outcome; success passes the loaded VideoAd.
 */
public interface VideoLoadListener {
    /**
     * load success
     * @param ad  VideoAd
     */
    void onLoadSuccess(VideoAd ad);


    /**
     * load failed
     * @param errCode  error code
     * @param errMsg  error msg
     */
    void onLoadFailed(int errCode, String errMsg);
}
