/*
 * Registers the screen on/off receiver through ScreenLockManager while this service exists, and
 * unregisters it when the service is destroyed.
 */
package com.ralrilor.app.cleanes.module.applock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrilor.app.cleanes.module.applock.helper.ScreenLockManager;

/** Keeps the screen on/off receiver registered. */
public class ScreenService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is paired with the unregister in onDestroy, one per service instance.
        ScreenLockManager.getInstance().registerScreenReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after a kill and onCreate registers the
        // receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ScreenLockManager.getInstance().unregisterScreenReceiver(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
