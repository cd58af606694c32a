/*
 * Event object with one openSettingFail flag that is false by default; its setter returns this, so
 * creation and setting chain in one expression.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class RequestFPermissionEvent {
    private boolean openSettingFail;

    public boolean isOpenSettingFail() {
        return openSettingFail;
    }

    public RequestFPermissionEvent setOpenSettingFail(boolean openSettingFail) {
        this.openSettingFail = openSettingFail;
        return this;
    }
}
