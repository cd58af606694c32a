/*
 * Base for requests naming several placements: buildBodyEntity takes BaseRequest's body, attaches
 * AppInfoProvider's app info list and, when subclasses set ids, replaces the body's placement ids
 * with them.
 */
package com.talvirio.sdk.core.request;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.core.config.AppInfoProvider;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.entity.KSBodyEntity;

import java.util.List;

public abstract class MultiPlacementRequest<T extends KSBaseEntity, V extends KSBaseEntity> extends BaseRequest<T, V> {

    private List<String> placementIds;

    public MultiPlacementRequest(SdkContext context, String requestName) {
        super(context, requestName);
    }

    protected void setPlacementIds(List<String> placementIds) {
        this.placementIds = placementIds;
    }

    @Override
    protected KSBodyEntity<T> buildBodyEntity(EntityHolder<T> holder) {
        KSBodyEntity<T> entity = super.buildBodyEntity(holder);
        entity.setAppInfoEntityList(AppInfoProvider.getInstance(context).getAppInfoList());

        // Null keeps whatever list the base body already has, while an empty list clears it; for
        // example base ids [a] with placementIds [b, c] give [b, c].
        if (placementIds != null) {
            entity.getApp().getPlacementIdList().clear();
            entity.getApp().getPlacementIdList().addAll(placementIds);
        }

        return entity;
    }

}
