package com.talvirio.sdk.entity;

import java.util.List;

/**
 * Request body that carries the app entity and the app info list next to the data.
 */
public class KSBodyEntity<T> extends KSBaseEntity {
    private KSAppEntity app;
    private List<SDKAppEntity> appInfoEntityList;
    private T data;

    public KSAppEntity getApp() {
        return app;
    }

    public void setApp(KSAppEntity app) {
        this.app = app;
    }

    public void setAppInfoEntityList(List<SDKAppEntity> appInfoEntityList) {
        this.appInfoEntityList = appInfoEntityList;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
