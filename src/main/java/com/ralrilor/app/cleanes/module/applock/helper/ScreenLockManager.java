/*
 * Holds the screen-lock setup as a single instance, which the JVM builds once when the holder
 * class is first loaded. start records the start time and starts the lock services: a scheduled
 * job on API 26 and above, a foreground service below, and ScreenService on both; exceptions are
 * ignored. A static flag keeps the screen receiver from being registered twice and gates
 * unregistering.
 */
package com.ralrilor.app.cleanes.module.applock.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ralrilor.app.cleanes.module.applock.receiver.ScreenReceiver;
import com.ralrilor.app.cleanes.module.applock.service.BackGroundJobService;
import com.ralrilor.app.cleanes.module.applock.service.ForeGroundService;
import com.ralrilor.app.cleanes.module.applock.service.ScreenService;

public class ScreenLockManager {
    private static boolean registered = false;
    /**
     * Public and static, and updated at the start of every start call, even if starting the
     * services then fails.
     */
    public static long lastStartTime = 0L;
    private ScreenReceiver screenReceiver;

    private ScreenLockManager() {
    }

    public static ScreenLockManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void start(Context context) {
        lastStartTime = System.currentTimeMillis();
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                BackGroundJobService.scheduleJob(context);
            } else {
                Intent intent = new Intent(context, ForeGroundService.class);
                context.startService(intent);
            }
            // If the step above throws, this start is skipped as well, because both share one try
            // block.
            context.startService(new Intent(context, ScreenService.class));
        } catch (Exception e) {
            // 忽略异常
        }
    }

    public void registerScreenReceiver(Context context) {
        try {
            if (!registered) {
                // Listens for screen off, screen on and user unlock.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                screenReceiver = new ScreenReceiver();
                context.registerReceiver(screenReceiver, intentFilter);
                registered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterScreenReceiver(Context context) {
        try {
            if (registered && screenReceiver != null) {
                // This should use the context that registered the receiver; otherwise the call
                // throws, the error is printed and registered stays true.
                context.unregisterReceiver(screenReceiver);
                registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class InstanceHolder {
        private static final ScreenLockManager INSTANCE = new ScreenLockManager();
    }
}
