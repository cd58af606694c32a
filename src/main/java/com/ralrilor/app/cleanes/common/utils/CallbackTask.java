/*
 * Runs a Callback's doWork on a background thread and hands its result to onResult on the main
 * thread, holding the callback only weakly. If the callback has been collected before a step, that
 * step is skipped: doInBackground returns null and no result is delivered.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class CallbackTask extends AsyncTask<Object, Object, Object> {

    public interface Callback {
        Object doWork(Object... params);
        void onResult(Object result);
    }

    private WeakReference<Callback> callbackRef;

    public CallbackTask(Callback callback) {
        callbackRef = new WeakReference<Callback>(callback);
    }

    @Override
    protected Object doInBackground(Object... params) {
        Callback callback = callbackRef.get();
        if(callback == null) {
            return null;
        }
        return callback.doWork(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        Callback callback = callbackRef.get();
        if(callback != null) {
            callback.onResult(o);
        }
    }
}
