/*
 * Superclass of the request bodies that share the SDK version, device, user and app blocks.
 * SDKActionLogRequestEntity, SDKConfigRequestEntity and SDKMediationActionLogRequestEntity extend
 * it; SDKCallBackRequestEntity and SDKSALogRequestEntity do not.
 */
package com.talvirio.sdk.entity;

/**
 * Common part of the SSP requests: SDK version, device, user and app info.
 */
public class SDKBaseEntity extends KSBaseEntity {
    /**
     * The SDK version string, separate from the ver in SDKAppEntity that describes the host app.
     */
    private String ver;
    private SDKDeviceEntity device;
    private SDKUserFeatureEntity userInfo;
    private SDKAppEntity appInfo;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public SDKDeviceEntity getDevice() {
        return device;
    }

    public void setDevice(SDKDeviceEntity device) {
        this.device = device;
    }

    public SDKUserFeatureEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SDKUserFeatureEntity userInfo) {
        this.userInfo = userInfo;
    }

    public SDKAppEntity getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SDKAppEntity appInfo) {
        this.appInfo = appInfo;
    }
}
