package com.talvirio.sdk.core.task;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.entity.KSBaseEntity;

/**
 * The name BannerTask extends; the same request base as BaseRequest.
 */
public abstract class BaseTask<T extends KSBaseEntity, V extends KSBaseEntity> extends BaseRequest<T, V> {
    public BaseTask(SdkContext context, String methodAndUrl) {
        super(context, methodAndUrl);
    }
}
