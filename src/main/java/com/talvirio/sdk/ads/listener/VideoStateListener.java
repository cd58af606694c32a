package com.talvirio.sdk.ads.listener;

/**
 * Video playback callbacks: start, end, close, and failure with a code and message.
 */
public interface VideoStateListener {
    void onPlayStart();

    void onPlayEnd();

    void onVideoClosed();

    void onVideoFailed(int errorCode, String message);
}
