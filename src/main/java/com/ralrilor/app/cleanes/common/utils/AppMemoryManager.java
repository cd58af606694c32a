/*
 * Builds a per-package memory report of the running processes and can kill a package's background
 * processes, through one lazily created shared instance. getRunningAppInfos first maps every
 * installed package to its system flag. It then walks the running app processes, and after them
 * the running services, reading each process's memory once per pid. That memory is added to the
 * AppRunInfo of the owning package, and only packages found in the installed list are reported.
 * killBackgroundProcess is independent of the report and catches any exception itself.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.ralrilor.app.cleanes.bean.AppRunInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: AppMemoryManager
 *
 */

public class AppMemoryManager {

    //系统发出的广播Action
    private static final String systemBroadcastActions = "AIRPLANE_MODE,ACTION_POWER_CONNECTED,ACTION_POWER_DISCONNECTED,ACTION_SHUTDOWN,ANR,ACTION_PASSWORD_CHANGED,ACTION_PASSWORD_FAILED,ACTION_PASSWORD_SUCCEEDED,ACTION_PASSWORD_EXPIRING,BATTERY_CHANGED,BATTERY_LOW,BATTERY_OKAY,BOOT_COMPLETED,CONFIGURATION_CHANGED,CLOSE_SYSTEM_DIALOGS,CAMERA_BUTTON,DATE_CHANGED,DEVICE_STORAGE_LOW,DEVICE_STORAGE_OK,GTALK_CONNECTED,GTALK_DISCONNECTED,INPUT_METHOD_CHANGED,MANAGE_PACKAGE_STORAGE,PACKAGE_ADDED,PACKAGE_CHANGED,PACKAGE_DATA_CLEARED,PACKAGE_INSTALL,PACKAGE_REMOVED,PACKAGE_REPLACED,PACKAGE_RESTARTED,PROVIDER_CHANGED,DOWNLOAD_COMPLETED,SETTINGS_CHANGED,SEARCHABLES_CHANGED";

    private AppMemoryManager() {

    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes INSTANCE exactly once, even when several threads call at the same time.
     */
    private static class SingletonHolder {
        private static final AppMemoryManager INSTANCE = new AppMemoryManager();
    }

    public static AppMemoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取运行中应用程序的内存（使用PSS）
     */
    public Map<String, AppRunInfo> getRunningAppInfos(PackageManager packageManager, Context context) {
        Map<String, AppRunInfo> infoMap = new HashMap<>();
        // Maps each package name to true when FLAG_SYSTEM is set; it also serves as the filter
        // that decides which packages may appear in the result.
        Map<String, Boolean> mAppMap = new HashMap<>();
        List<PackageInfo> list = packageManager.getInstalledPackages(0);
        // 判断是不是系统软件
        for (PackageInfo info : list) {
            ApplicationInfo applicationInfo = info.applicationInfo;
            boolean isSystem = false;
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                isSystem = true;
            }
            mAppMap.put(info.packageName, isSystem);
        }

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> listInfo = mActivityManager.getRunningAppProcesses();
        // Holds the pids already measured; the services loop below shares it, so a process that
        // was counted here is not counted again.
        Set<Integer> runningProcessPid = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo info : listInfo) {
            String[] pkgnames = info.pkgList;
            Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(new int[]{info.pid});
            runningProcessPid.add(info.pid);
            // Both fields are in kB, so the sum times 1024 gives bytes; for example 2000 kB PSS
            // plus 500 kB private dirty gives 2,560,000.
            long m = (memoryInfo[0].dalvikPss + memoryInfo[0].dalvikPrivateDirty) * 1024;
            // A process may carry several packages, but its whole memory goes to the first
            // installed one in pkgList; the break stops there so the process is counted only once.
            for (int i = 0; i < pkgnames.length; i++) {
                if (mAppMap.containsKey(pkgnames[i])) {
                    AppRunInfo appInfo;
                    if (infoMap.containsKey(pkgnames[i])) {
                        appInfo = infoMap.get(pkgnames[i]);
                        appInfo.setUsedMemery(appInfo.getUsedMemery() + m);
                    } else {
                        appInfo = new AppRunInfo();
                        appInfo.setPackageName(pkgnames[i]);
                        appInfo.setUsedMemery(m);
                        appInfo.setSystem(mAppMap.get(pkgnames[i]));
                    }
                    // This put stores a new entry; for an existing entry it puts back the same
                    // object that was already updated.
                    infoMap.put(pkgnames[i], appInfo);
                    break;
                }
            }
        }

        // Integer.MAX_VALUE asks for every running service, with no limit on the list size.
        List<ActivityManager.RunningServiceInfo> serviceInfos = mActivityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : serviceInfos) {
            //pid相同说明是同一个进程, 因为已经存了就略过
            if (!runningProcessPid.add(info.pid))
                continue;
            if (mAppMap.containsKey(info.service.getPackageName())) {
                Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(new int[]{info.pid});
                long m = (memoryInfo[0].dalvikPss + memoryInfo[0].dalvikPrivateDirty) * 1024;
                AppRunInfo appInfo;
                if (infoMap.containsKey(info.service.getPackageName())) {
                    appInfo = infoMap.get(info.service.getPackageName());
                    appInfo.setUsedMemery(appInfo.getUsedMemery() + m);
                } else {
                    appInfo = new AppRunInfo();
                    appInfo.setPackageName(info.service.getPackageName());
                    appInfo.setUsedMemery(m);
                    appInfo.setSystem(mAppMap.get(info.service.getPackageName()));
                }
                infoMap.put(info.service.getPackageName(), appInfo);
            }
        }
        return infoMap;
    }

    /**
     * 结束后台进程
     */
    public void killBackgroundProcess(Context context, String packageName) {
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission; any exception is
        // only printed, so the caller gets no sign of failure.
        try {
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
