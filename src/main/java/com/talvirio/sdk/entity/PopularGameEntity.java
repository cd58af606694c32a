/*
 * Describes one entry of the popular games list: a display name, a logo image URL and an install
 * URL. Only the name can be set in code.
 */
package com.talvirio.sdk.entity;

/**
 * One popular game.
 */
public class PopularGameEntity extends KSBaseEntity {
    private String name;
    private String logoUrl;
    private String installApkUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getInstallApkUrl() {
        return installApkUrl;
    }
}
