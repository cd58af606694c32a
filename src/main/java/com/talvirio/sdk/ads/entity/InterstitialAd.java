package com.talvirio.sdk.ads.entity;

/**
 * An interstitial ad: either a video (with end cards) or a native source.
 */
public class InterstitialAd extends NoxAd {
    private VideoAdEntity videoSource;
    private NativeAd nativeSource;

    public VideoAdEntity getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(VideoAdEntity videoSource) {
        this.videoSource = videoSource;
    }

    public NativeAd getNativeSource() {
        return nativeSource;
    }

    public void setNativeSource(NativeAd nativeSource) {
        this.nativeSource = nativeSource;
    }
}
