package com.ralrilor.app.cleanes.module.cleanapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrilor.app.cleanes.NoxApplication;

/**
 * Process and package rules of the memory scans: which processes are left out of the running
 * list, and which packages may be force-stopped by the deep clean.
 */
public class DeepCleanScanner {

    /** Core system processes and keep-alive services that are never listed. */
    private static final String[] SYSTEM_PROCESSES = {"system", "system_server", "android",
            "com.android.systemui", "com.android.phone", "com.android.settings",
            "com.google.android.gms", "com.google.process.gapps"};

    public static boolean shouldSkipProcess(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return true;
        }
        String name = processName.contains(":") ? processName.substring(0, processName.indexOf(":")) : processName;
        if (name.equals(NoxApplication.getInstance().getPackageName())) {
            return true;
        }
        for (String system : SYSTEM_PROCESSES) {
            if (name.equals(system)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A package can be force-stopped when it is an installed, non-system app other than this one,
     * the home screen and the keyboard in use.
     */
    public static boolean canDeepClean(String packageName) {
        Context context = NoxApplication.getInstance();
        if (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        ResolveInfo home = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                PackageManager.MATCH_DEFAULT_ONLY);
        if (home != null && home.activityInfo != null && packageName.equals(home.activityInfo.packageName)) {
            return false;
        }
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return ime == null || !ime.startsWith(packageName + "/");
    }
}
