/*
 * Reacts to screen broadcasts for the app lock: screen off resets AppLockManager's unlock record
 * and clears LockManager's pending unlock package, while screen on or user present starts
 * ScreenLockManager again.
 */
package com.ralrilor.app.cleanes.module.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrilor.app.cleanes.module.applock.helper.LockManager;
import com.ralrilor.app.cleanes.module.applock.helper.ScreenLockManager;
import com.ralrilor.app.cleanes.module.applock.manager.AppLockManager;

/** Screen off re-locks every app; screen on / user present restarts the lock watcher. */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // After screen off, an app unlocked earlier has to be unlocked again the next time it
            // is opened.
            AppLockManager.getInstance().resetUnlockTimes();
            // Clears the pending unlock as well, so it does not carry over past the screen-off.
            LockManager.pendingUnlockPackage = "";
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            ScreenLockManager.getInstance().start(context);
        }
    }
}
