package com.talvirio.sdk.entity;

/**
 * The user part of every SSP request: first start time and install referrer.
 */
public class SDKUserFeatureEntity extends KSBaseEntity {
    private String firstStartTime;
    private String installChannel;

    public String getFirstStartTime() {
        return firstStartTime;
    }

    public void setFirstStartTime(String firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }
}
