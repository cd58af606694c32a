/*
 * Callbacks for a clean run's start, its finish and its cancellation.
 */
package com.ralrilor.app.cleanes.common.listener;

public interface CleanStateListener {

    void onStart();

    void onFinish();

    void onCancel();

}
