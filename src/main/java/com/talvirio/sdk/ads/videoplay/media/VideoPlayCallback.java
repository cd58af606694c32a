/*
 * Playback events a video player reports to its listener; VideoController2 installs an
 * implementation on AdShowActivity that forwards them to mediation.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.graphics.Bitmap;

public interface VideoPlayCallback {
    void onVideoStart();
    void onVideoProgress(float currentPosition, float duration);
    void onVideoError(int nativeErrorCode, String message);
    void onVideoTimeUpdate(String url, float currentTime);
    void onVideoFrameReady(String url, float currentTime, Bitmap b);
    void onVideoPaused();
}
