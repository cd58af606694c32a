package com.talvirio.sdk.common.callback;

/**
 * A result with its code, handed back by the SDK's loaders.
 */
public interface LoadCallback<T> {
    void onResult(AdResult<T> result);
}
