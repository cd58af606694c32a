/*
 * Pairs the bidRequestId of one native request with the list of ads it returned. The list is null
 * until filled, so check it before indexing.
 */
package com.talvirio.sdk.entity;

import java.util.List;

/**
 * Answer of the native ad request.
 */
public class SDKNativeAdResponseEntity extends KSBaseEntity {
    private String bidRequestId;
    private List<SDKNativeAd> nativeAds;

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public List<SDKNativeAd> getNativeAds() {
        return nativeAds;
    }
}
