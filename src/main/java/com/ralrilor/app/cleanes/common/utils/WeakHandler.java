/*
 * A Handler bound to the creating thread's Looper that passes each message to a weakly held
 * callback. It drops the message when the callback has been collected, when it is an Activity that
 * is finishing or destroyed, or when it is an android.app.Fragment that is detached.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Description: 避免内存泄漏 WeakReference
 *
 */
public class WeakHandler extends Handler {

    private WeakReference<MessageCallback> target;

    public interface MessageCallback {
        /**
         * Runs on the handler's Looper thread, and only after the liveness checks in handleMessage
         * have passed.
         */
        abstract void onMessage(Message msg);
    }

    public WeakHandler(MessageCallback callback) {
        target = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback callback = target.get();
        if (null != callback) {
            if (callback instanceof Activity) {
                Activity activity = (Activity) callback;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            } else if (callback instanceof Fragment) {
                Fragment fragment = (Fragment) callback;
                if (fragment.isDetached()) {
                    return;
                }
            }
            callback.onMessage(msg);
        }
    }
}
