/*
 * Generic single-method callback that receives an AsyncResult wrapping a value of type T.
 */
package com.talvirio.sdk.export.callback;

/**
 * 回调结果
 */
public interface ResultCallback<T> {

    void onResult(AsyncResult<T> result);
}
