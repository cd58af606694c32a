/*
 * Base for managers bound to one SDK context. execute only enqueues the request with its entity,
 * so the callback arrives later on the main thread rather than during the call.
 */
package com.talvirio.sdk.common.manager;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.entity.KSBaseEntity;

/**
 * Sends requests for one SDK context.
 */
public abstract class BaseManager<C extends SdkContext> {
    protected C sdkContext;

    public BaseManager(C context) {
        this.sdkContext = context;
    }

    protected <T extends KSBaseEntity, V extends KSBaseEntity> void execute(BaseRequest<T, V> request, T entity, ResponseCallback<V> callback) {
        request.enqueue(entity, callback);
    }
}
