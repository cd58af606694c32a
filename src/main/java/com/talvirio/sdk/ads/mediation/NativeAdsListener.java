/*
 * Callback that receives a list of loaded native ads, or a failure without details.
 */
package com.talvirio.sdk.ads.mediation;

import com.talvirio.sdk.ads.entity.NativeAd;

import java.util.List;

public interface NativeAdsListener {
    void onLoaded(List<NativeAd> nativeAdList);

    void onFailed();
}
