package com.ralrilor.app.cleanes.model.eventbus;

/**
 * Posted when a package has been removed from the device.
 */
public class UnInstallSucEvent {

    private String pkgName;

    public UnInstallSucEvent(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
