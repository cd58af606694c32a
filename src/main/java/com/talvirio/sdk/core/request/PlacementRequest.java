/*
 * Base for single-placement requests whose id any caller can set through the public setter:
 * buildBodyEntity takes BaseRequest's body, attaches AppInfoProvider's app info list and narrows
 * the placement list to that id.
 */
package com.talvirio.sdk.core.request;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.core.config.AppInfoProvider;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.entity.KSBodyEntity;

public abstract class PlacementRequest<T extends KSBaseEntity, V extends KSBaseEntity> extends BaseRequest<T, V> {

    private String placementId;

    public PlacementRequest(SdkContext context, String requestName) {
        super(context, requestName);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    protected KSBodyEntity<T> buildBodyEntity(EntityHolder<T> holder) {
        KSBodyEntity<T> entity = super.buildBodyEntity(holder);
        entity.setAppInfoEntityList(AppInfoProvider.getInstance(context).getAppInfoList());

        // Without an id the base body's list is kept; with id "p1", a list [a, b] becomes [p1].
        if (placementId != null) {
            entity.getApp().getPlacementIdList().clear();
            entity.getApp().getPlacementIdList().add(placementId);
        }

        return entity;
    }

}
