package com.talvirio.sdk.export.callback;

/**
 * 激励视频广告的位置回调
 */
public interface VideoPlacementListener {
    /**
     * 代表的是当前 PlacementID 是否可用
     * @param placementID ID
     * @param isAvailable true可用 false不可用
     */
    void onVideoPlacementAvailableListener(String placementID, boolean isAvailable);
}
