package com.talvirio.sdk.common.manager;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.entity.KSBaseEntity;

/**
 * Sends requests for one SDK context. The subclasses name the context sdkContext, context, target or manager,
 * and the send method send, execute, executeRequest, request, sendRequest or startRequest: all the same.
 */
public abstract class BaseManager<C extends SdkContext> {
    protected C sdkContext;
    protected C context;
    protected C target;
    protected C manager;

    public BaseManager(C context) {
        this.sdkContext = context;
        this.context = context;
        this.target = context;
        this.manager = context;
    }

    protected <T extends KSBaseEntity, V extends KSBaseEntity> void send(BaseRequest<T, V> request, T entity, ResponseCallback<V> callback) {
        request.enqueue(entity, callback);
    }

    protected <T extends KSBaseEntity, V extends KSBaseEntity> void execute(BaseRequest<T, V> request, T entity, ResponseCallback<V> callback) {
        send(request, entity, callback);
    }

    protected <T extends KSBaseEntity, V extends KSBaseEntity> void executeRequest(BaseRequest<T, V> request, T entity, ResponseCallback<V> callback) {
        send(request, entity, callback);
    }

    protected <T extends KSBaseEntity, V extends KSBaseEntity> void request(BaseRequest<T, V> request, T entity, ResponseCallback<V> callback) {
        send(request, entity, callback);
    }

    protected <T extends KSBaseEntity, V extends KSBaseEntity> void sendRequest(BaseRequest<T, V> request, T entity, ResponseCallback<V> callback) {
        send(request, entity, callback);
    }

    protected <T extends KSBaseEntity, V extends KSBaseEntity> void startRequest(BaseRequest<T, V> request, T entity, ResponseCallback<V> callback) {
        send(request, entity, callback);
    }
}
