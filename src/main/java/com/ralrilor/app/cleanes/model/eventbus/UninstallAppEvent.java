/*
 * Event carrying one package name in a public field, which is declared after the constructor.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class UninstallAppEvent {


    public UninstallAppEvent(String packageName) {
        this.packageName = packageName;
    }

    public String packageName;
}
