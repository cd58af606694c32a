package com.talvirio.sdk.entity;

/**
 * The app part of every SSP request: package, label and version.
 */
public class SDKAppEntity extends KSBaseEntity {
    private String bundle;
    private String name;
    private String ver;

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
