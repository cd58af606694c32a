package com.talvirio.sdk.entity;

/**
 * A text of a native ad; type 2 is the description, 3 the rating.
 */
public class SDKNativeAdDataEntity extends KSBaseEntity {
    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
