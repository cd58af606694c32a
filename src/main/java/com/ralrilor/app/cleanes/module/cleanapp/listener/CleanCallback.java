/*
 * Callback for a clean task: a result list, completion, or an error message.
 */
package com.ralrilor.app.cleanes.module.cleanapp.listener;

import java.util.List;

public interface CleanCallback {
    <T> void onResult(List<T> cleanList);

    void onFinished();

    void onError(String msg);
}
