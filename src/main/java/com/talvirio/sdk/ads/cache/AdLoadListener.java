package com.talvirio.sdk.ads.cache;

import com.talvirio.sdk.ads.entity.VideoAd;

/**
 * Result of loading (and caching) a video ad.
 */
public interface AdLoadListener {
    void loadSuccess(VideoAd videoAd);

    void loadFailed(int code, String msg);
}
