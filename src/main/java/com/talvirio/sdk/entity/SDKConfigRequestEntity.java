/*
 * Asks for the placement config with the app key and token, and inherits the device, user, app and
 * SDK version blocks from SDKBaseEntity.
 */
package com.talvirio.sdk.entity;

/**
 * Body of the placement config request.
 */
public class SDKConfigRequestEntity extends SDKBaseEntity {
    private String appKey;
    private String token;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
