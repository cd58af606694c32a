/*
 * Base for single-placement requests whose id only subclasses or same-package classes set, through
 * the protected setter; buildBodyEntity takes BaseRequest's body, adds AppInfoProvider's app info
 * list, then narrows the placement list to that id.
 */
package com.talvirio.sdk.core.request;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.core.config.AppInfoProvider;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.entity.KSBodyEntity;

public abstract class SinglePlacementRequest<T extends KSBaseEntity, V extends KSBaseEntity> extends BaseRequest<T, V> {

    private String placementId;

    public SinglePlacementRequest(SdkContext context, String requestName) {
        super(context, requestName);
    }

    protected void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    protected KSBodyEntity<T> buildBodyEntity(EntityHolder<T> holder) {
        KSBodyEntity<T> entity = super.buildBodyEntity(holder);
        entity.setAppInfoEntityList(AppInfoProvider.getInstance(context).getAppInfoList());

        // Null leaves the base list as built; otherwise, say with id "p1", a list [a, b] becomes
        // just [p1].
        if (placementId != null) {
            entity.getApp().getPlacementIdList().clear();
            entity.getApp().getPlacementIdList().add(placementId);
        }

        return entity;
    }

}
