/*
 * Static helpers for the permission flow: API-level and target-SDK checks, the table that maps
 * runtime permissions to system request codes, and probes and settings intents for usage access
 * and notification-listener access. PermissionRequester issues system requests only for
 * permissions in PERMISSION_REQUEST_CODES and matches results against STORAGE_REQUEST_CODE, so the
 * table and that constant must change together. The probes catch every exception and return a
 * fixed fallback instead of throwing.
 */
package com.ralrilor.app.cleanes.common.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.common.permission.DeviceChecker;

import java.util.HashMap;

/**
 * 权限获取帮助类
 */

public class PermissionUtils {

    public static final int REQUEST_CODE_ONE = 0x01;
    public static final int REQUEST_CODE_TWO = 0x02;
    public static final int REQUEST_CODE_THREE = 0x03;
    public static final int REQUEST_CODE_FOUR = 0x04;
    public static final int REQUEST_CODE_FIVE = 0x05;
    public static final int REQUEST_CODE_SIX = 0x06;
    public static final int REQUEST_CODE_SEVEN = 0x07;

    public static final int STORAGE_REQUEST_CODE = 100;

    /**
     * A public, mutable static map filled once in the static block; its only entry maps
     * write-external-storage to 100.
     */
    public static HashMap<String, Integer> PERMISSION_REQUEST_CODES = new HashMap<>();

    static {
        PERMISSION_REQUEST_CODES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_REQUEST_CODE);
    }

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAtLeastNougatMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public static boolean targetsMarshmallow() {
        // Apps targeting below API 23 receive permissions at install, so the requester treats them
        // as granted.
        return NoxApplication.getInstance().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    public static boolean needsSpecialPermission() {
        // True on a ROM that DeviceChecker flags, or on any device at API 23 or above.
        return DeviceChecker.isPrimaryVendorRom() || DeviceChecker.isSecondaryVendorRom() || PermissionUtils.isAtLeastM();
    }

    /**
     * 是否已获取使用统计权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasUsageStatsPermission(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            ApplicationInfo app = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
            // Checks the usage-stats app-op for this app's own uid and package.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, app.uid, app.packageName);
            // Only MODE_ALLOWED counts; a default or ignored mode returns false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ignored) {
            // A failed lookup reports the permission as held.
            return true;
        }
    }

    public static Intent getUsageAccessSettingsIntent(Context context) {
        Intent intent = null;
        try {
            // Opens the system usage-access screen; the caller must start it, and the result is
            // null only if construction throws.
            intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 获取通知权限
     */
    public static Intent getNotificationListenerSettingsIntent() {
        Intent intent = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            String pkgName = appContext.getPackageName();
            // True only when this package is listed among the enabled notification listeners; any
            // failure returns false.
            if (NotificationManagerCompat.getEnabledListenerPackages(appContext).contains(pkgName)) return true;
        } catch (Exception ignored) {}
        return false;
    }


}
