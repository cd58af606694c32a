package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.NativeAd;

import java.util.List;

/**
 * Receives a list of NativeAd objects through its single callback.
 */
public interface NativeListListener {
    void onNativeLoaded(List<NativeAd> ad);
}
