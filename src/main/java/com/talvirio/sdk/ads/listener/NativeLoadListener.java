package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.entity.NoxEvent;

import java.util.List;

/**
 * Reports native ad loads: a list of NativeAd on success, or an error event object on failure.
 */
public interface NativeLoadListener {
    void onNativeAdLoadSuccess(List<NativeAd> ads);

    void onNativeAdLoadFailed(NoxEvent errorEvent);
}
