package com.talvirio.sdk.export.callback;

/**
 * 广告播放的相关回调
 */


public interface FullAdListener {

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告被点击
     */
    void onAdClicked(String placementId);

    /**
     * 广告加载失败
     */
    void onAdFailed(int code, String message);

    /**
     * 广告弹出
     */
    void onAdOpened();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 视频可奖励
     */
    void onAdRewarded();

    /**
     * impression
     */
    void onAdImpression();
}
