/*
 * Sends one named event with a free-form property map, keyed by appKey and token. It extends
 * KSBaseEntity rather than SDKBaseEntity, so no device or app block travels with it.
 */
package com.talvirio.sdk.entity;

import java.util.HashMap;

/**
 * Body of the SA event log.
 */
public class SDKSALogRequestEntity extends KSBaseEntity {
    private String appKey;
    private String token;
    private String eventName;
    /**
     * Values are typed Object, so anything can be put in, and how each is encoded is left to the
     * serializer.
     */
    private HashMap<String, Object> properties;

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

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }
}
