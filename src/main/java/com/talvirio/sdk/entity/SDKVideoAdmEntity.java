package com.talvirio.sdk.entity;

/**
 * The video ad of an interstitial answer (same JSON as SDKVideoAdEntity).
 */
public class SDKVideoAdmEntity extends SDKVideoAdEntity {
}
