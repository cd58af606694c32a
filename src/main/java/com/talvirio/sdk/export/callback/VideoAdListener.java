package com.talvirio.sdk.export.callback;

/**
 * 广告播放的相关回调
 */


public interface VideoAdListener {

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告加载失败
     */
    void onAdFailed(int errorCode, String message);

    /**
     * 广告开始播放
     */
    void onAdOpened();

    /**
     * 广告播放结束
     */
    void onAdClosed();

    /**
     *视频可奖励
     */
    void onAdRewarded();

    /**
     *  impression
     */
    void onAdImpression();
}
