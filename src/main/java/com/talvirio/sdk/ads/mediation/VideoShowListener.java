/*
 * Callback for a video's playback, close, reward, show failure and named show events with data.
 */
package com.talvirio.sdk.ads.mediation;

public interface VideoShowListener {

    void onVideoStart();

    void onVideoPause();

    void onVideoEnd();

    void onShowFailed(int code, String errorMsg);

    void onShowEvent(String event, String data);

    void onVideoClose();

    void onRewarded();
}
