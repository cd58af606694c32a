/*
 * Polls the foreground app on the main looper without end and lets LockManager show the lock
 * screen over a locked app. The loop runs from the first start command until onDestroy.
 */
package com.ralrilor.app.cleanes.module.applock.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralrilor.app.cleanes.module.applock.helper.ForegroundAppDetector;
import com.ralrilor.app.cleanes.module.applock.helper.LockManager;

/** Lock watcher below API 26: polls the foreground app and shows the lock screen over a locked one. */
public class ForeGroundService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onStartCommand is called on every startService; this flag keeps it to one polling loop.
     */
    private boolean running = false;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            LockManager.checkAndShowLock(ForeGroundService.this, ForegroundAppDetector.getForegroundPackage(ForeGroundService.this));
            // Re-posts itself after each check, so the loop ends only when onDestroy removes it.
            handler.postDelayed(this, ForegroundAppDetector.DELAY_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            handler.post(poll);
        }
        // If the process is killed, the system recreates the service. The new instance starts with
        // running false, so polling starts again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
