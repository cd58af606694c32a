package com.talvirio.sdk.entity;

/**
 * The native ad of an interstitial answer (same JSON as SDKNativeAd).
 */
public class SDKNativeAdmEntity extends SDKNativeAd {
}
