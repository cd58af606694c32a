/*
 * Watches posted notifications and, while the do-not-disturb preference is on, cancels clearable
 * ones whenever the foreground app is the package last launched from SpeedGameActivity. Each post
 * looks up the foreground package, falling back to the last known one. A static connected flag
 * tracks whether the system has bound the listener, and ensureServiceRunning uses it, together
 * with the running-service list, to decide whether to force a rebind. On connection, notifications
 * already showing go through the same check.
 */
package com.ralrilor.app.cleanes.module.game.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.module.applock.helper.ForegroundAppDetector;
import com.ralrilor.app.cleanes.module.game.SpeedGameActivity;

import java.util.List;

public class NoxNotificationListenerService extends NotificationListenerService {

    /**
     * Last known foreground package, reused when the one-minute lookup finds nothing.
     * lastCheckTime records when the previous post was handled.
     */
    private volatile String lastPackage = "";
    private volatile long lastCheckTime = 0;

    private static volatile boolean connected = false;

    @Override
    public void onCreate() {
        super.onCreate();
        ensureServiceRunning(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            if(KeyValueCache.getInstance().getBoolean("key_open_notdisturb", false)) {
                String packName = sbn.getPackageName();
                // Only an app seen in the foreground within the last 60,000 ms counts. An empty
                // result falls back to lastPackage.
                String foreGrandPackname = ForegroundAppDetector.getForegroundPackageWithin(NoxApplication.getInstance(), 1000 * 60);
                if (TextUtils.isEmpty(foreGrandPackname)) {
                    foreGrandPackname = lastPackage;
                }

                lastPackage = foreGrandPackname;
                if (!TextUtils.isEmpty(packName) && sbn.isClearable()) {
                    // Cancels only when a launched game is recorded and that game is the
                    // foreground app.
                    if (!TextUtils.isEmpty(SpeedGameActivity.lastLaunchedPackage) && SpeedGameActivity.lastLaunchedPackage.equals(foreGrandPackname)) {
                        //取消通知
                        if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(sbn.getKey())) {
                            // On API 21 and later the notification key identifies it; otherwise
                            // the package, tag and id are used.
                            cancelNotification(sbn.getKey());
                        } else {
                            cancelNotification(packName, sbn.getTag(), sbn.getId());
                        }
                    }
                }

                // If more than a minute has passed since the previous post, lastPackage is
                // refreshed using a one-hour window, so the next fallback looks further back.
                if (System.currentTimeMillis() - lastCheckTime > 1000 * 60) {
                    lastPackage = ForegroundAppDetector.getForegroundPackageWithin(NoxApplication.getInstance(), 1000 * 60 * 60);
                }

                lastCheckTime = System.currentTimeMillis();
            }

        } catch (Exception ignored) {
        }
    }

    //检查NoxNotificationListenerService是否在运行
    public static void ensureServiceRunning(Context context) {
        // Once the system has reported the listener connected, the check is skipped.
        if (!connected) {
            ComponentName name = new ComponentName(context, NoxNotificationListenerService.class);
            boolean isActive = false;

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(Integer.MAX_VALUE);
            // A null service list skips the rebind entirely.
            if (runningServiceInfos != null) {
                for (ActivityManager.RunningServiceInfo info : runningServiceInfos) {
                    // Only an entry for this component in this app's own process counts as
                    // running.
                    if (info.service.equals(name) && info.pid == android.os.Process.myPid()) {
                        isActive = true;
                    }
                }
                if (!isActive) {
                    rebindService(context);
                }
            }
        }
    }

    public static void rebindService(Context context) {
        PackageManager pm = context.getPackageManager();
        // Disabling and then re-enabling the component, with DONT_KILL_APP, makes the system drop
        // the listener and bind it again without killing the process.
        pm.setComponentEnabledSetting(new ComponentName(context, NoxNotificationListenerService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, NoxNotificationListenerService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // From API 24, requestRebind also asks the system to bind the listener again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(context, NoxNotificationListenerService.class));
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Set before replaying, so ensureServiceRunning stops forcing rebinds.
        connected = true;
        try {
            StatusBarNotification[] activeNotications = getActiveNotifications();
            if (activeNotications != null && connected) {
                for (StatusBarNotification sbn : activeNotications) {
                    try {
                        // Notifications already showing when the listener connects get the same
                        // treatment as new posts.
                        onNotificationPosted(sbn);
                    } catch (SecurityException ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        // Cleared so that the next ensureServiceRunning call checks again and may rebind.
        connected = false;
    }
}
