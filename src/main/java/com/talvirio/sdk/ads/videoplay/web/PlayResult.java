package com.talvirio.sdk.ads.videoplay.web;

/**
 * The web player's onVideoPlayDone answer: code "0" means the video played to its end.
 */
public class PlayResult {
    private String code;

    public String getCode() {
        return code;
    }
}
