package com.talvirio.sdk.entity;

/**
 * The user part of every SSP request: first start time and install referrer.
 */
public class SDKUserFeatureEntity extends KSBaseEntity {
    private String firstStartTime;
    private String installChannel;

    public void setFirstStartTime(String firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }
}
