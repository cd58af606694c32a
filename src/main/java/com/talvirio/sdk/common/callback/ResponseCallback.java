package com.talvirio.sdk.common.callback;

import com.talvirio.sdk.common.http.HttpResponse;

/**
 * Result of a request sent by BaseManager, delivered on the main thread.
 */
public interface ResponseCallback<V> {
    void onSuccess(HttpResponse<V> response);

    void onFailure(HttpResponse<V> response);
}
