/*
 * Builds a list of running third-party apps that can be closed, marks which of them can be
 * deep-cleaned, and saves cleanup records so a rescan soon after hides what was just closed.
 * scan() clears the shared state and caches the installed packages. It seeds the exclusion set
 * with this app's own package and the stored MemoryBean rows, then picks one discovery path by API
 * level. Each path sends candidate processes through buildMemoryBean and adds a bean only when its
 * package is not yet in packageNames. The clean methods then kill the checked packages or hand
 * deep cleaning to SettingHelperActivity, and write CleanItem and CleanPhoneItem rows with index
 * 4, which the next scan reads. All state lives on one shared instance, so scan must run before
 * the getters and clean methods have anything to work on.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.AppMemoryManager;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.dao.CleanItemDao;
import com.ralrilor.app.cleanes.dao.CleanPhoneItem;
import com.ralrilor.app.cleanes.dao.CleanPhoneItemDao;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.CleanItem;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.module.cleanapp.DeepCleanScanner;
import com.ralrilor.app.cleanes.module.cleanapp.SettingHelperActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryManager {
    private MemoryManager() {
    }

    /**
     * The holder class is only initialised on the first call here, so the single instance is
     * created lazily, and the JVM's class-initialisation rules make that creation thread-safe.
     */
    public static MemoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static MemoryManager INSTANCE = new MemoryManager();
    }

    /**
     * Result of the last scan. A CopyOnWriteArrayList lets scan and cleanDeepMemory remove entries
     * inside for-each loops without a ConcurrentModificationException, because each iterator walks
     * a snapshot.
     */
    private List<MemoryBean> memoryBeans = new CopyOnWriteArrayList<>();
    /**
     * Holds the same MemoryBean objects as memoryBeans (those with canDeepClean), so a change to
     * isChecked in one list shows in the other.
     */
    private List<MemoryBean> deepCleanList = new CopyOnWriteArrayList<>();
    /**
     * Exclusion and dedupe set: seeded with this app and the stored beans, then each accepted
     * bean's package is added, so every discovery path keeps at most one bean per package.
     */
    HashSet<String> packageNames = new HashSet<>();
    /**
     * Row with index 4 that scan loads and the clean methods update; reset does not clear it, so a
     * record loaded or created earlier stays in use across scans.
     */
    CleanPhoneItem cleanPhoneItem = null;
    /**
     * Name-only copy of installedPackages for constant-time checks in resolvePackageName.
     */
    HashSet<String> installedPackageNames = new HashSet<>();
    List<PackageInfo> installedPackages = new CopyOnWriteArrayList<>();
    /**
     * Stored MemoryBean rows; scan adds their package names to packageNames, so those packages are
     * never listed.
     */
    List<MemoryBean> memoryBeanList;
    /**
     * /proc/<pid>/cmdline holds the process's command line, which for app processes is the process
     * name, such as a package or package:suffix.
     */
    private String getCmdline(int pid) {
        File file = new File("/proc/" + pid + "/cmdline");
        return CleanHelper.getInstance().readFileContent(file);
    }

    public List<MemoryBean> getMemoryList() {
        return memoryBeans;
    }

    /**
     * Clears every per-scan collection, but keeps cleanPhoneItem and memoryBeanList.
     */
    public void reset() {
        LogUtils.debug("memory clear >>>>>>>>>");
        memoryBeans.clear();
        deepCleanList.clear();
        installedPackageNames.clear();
        installedPackages.clear();
        packageNames.clear();
        retainList.clear();
    }

    public void scan() {
        reset();
        // Refills the installed-package caches from the flag-0 package list, skipping entries with
        // an empty package name.
        List<PackageInfo> packageInfos = NoxApplication.getInstance().getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if (!TextUtils.isEmpty(packageInfo.packageName)) {
                installedPackages.add(packageInfo);
                installedPackageNames.add(packageInfo.packageName);
            }
        }
        // This app's own package is excluded first, so it never lists itself.
        packageNames.add(NoxApplication.getInstance().getPackageName());
        memoryBeanList = DaoManager.getInstance().getMemoryBeanDao().queryBuilder().list();
        if (memoryBeanList != null) {
            for (MemoryBean memoryBean : memoryBeanList) {
                packageNames.add(memoryBean.packageName);
            }
        }
        // Only one path runs. On O and later, nothing is found unless the usage-stats permission
        // is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (CleanHelper.getInstance().hasUsageStatsPermission(NoxApplication.getInstance())) {
                scanUsageStats();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scanRunningServices();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("MMMMMMMMMMMM", "    android   LOLLIPOP");
            scanProcFiles();
        } else {
            scanRunningAppProcesses();
        }
        //查询深度列表
        for (MemoryBean memoryBean : memoryBeans) {
            if (memoryBean.canDeepClean) {
                LogUtils.debug("memoryBean.packageName = " + memoryBean.packageName);
                deepCleanList.add(memoryBean);
            }
        }

        //如果3分钟以内有清理操作  则先去掉上次已清理的
        List<CleanPhoneItem> cleanPhoneItems = DaoManager.getInstance().getCleanPhoneItemDao().queryBuilder()
                .where(CleanPhoneItemDao.Properties.Index.eq(4))
                .list();
        // Only the first row with index 4 is used. Its cached package list is cleared in memory
        // here and is not saved.
        if (cleanPhoneItems != null && !cleanPhoneItems.isEmpty()) {
            cleanPhoneItem = cleanPhoneItems.get(0);
            if (cleanPhoneItem != null && cleanPhoneItem.cachePacageLastClear != null) {
                cleanPhoneItem.cachePacageLastClear.clear();//清空上一次的扫描结果储存
            }
        }
        //保存的清理记录为本次  则清空列表
        if (cleanPhoneItem == null || (System.currentTimeMillis() - cleanPhoneItem.getLastCleanTime()) >= 180000L) {

            // With no record, or a last clean at least 180000 ms (3 minutes) ago, the full scan
            // result is kept. For example, a clean 100 s ago gives 100000 < 180000, so the
            // filtering below runs.
            return;
        }

        // Clean type 0 means the last clean closed everything (saveCleanRecord sets it when every
        // bean was checked), so both lists are emptied.
        if (cleanPhoneItem.getCleanType() == 0) {
            memoryBeans.clear();
            deepCleanList.clear();

        } else if (cleanPhoneItem.getCleanType() == 1) {
            // Clean type 1 means a partial clean. Each stored CleanItem with a timestamp under 3
            // minutes old removes its matching bean. Removing inside the loop works because the
            // iterator is a snapshot, and break is enough because packageNames allows only one
            // bean per package.
            List<CleanItem> cleanItems = DaoManager.getInstance().getCleanItemDao().queryBuilder()
                    .where(CleanItemDao.Properties.PIndex.eq(4))
                    .list();
            LogUtils.debug("hahaa  part。。。。。。cleanItems.size() = " + cleanItems.size());
            if (cleanItems != null && !cleanItems.isEmpty()) {
                for (CleanItem cleanItem : cleanItems) {
                    for (MemoryBean memoryBean : memoryBeans) {
                        if (cleanItem.getPackageName().equals(memoryBean.packageName) && (System.currentTimeMillis() - cleanItem.getLastCleanTime()) < 180000L) {
                            LogUtils.debug("hahaa  part clean last 。。。。。。cleanItem.getPackageName() = "
                                    + cleanItem.getPackageName() + "cleanItem name = " + memoryBean.name);
                            memoryBeans.remove(memoryBean);
                            deepCleanList.remove(memoryBean);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 扫描 `proc` 下的所有文件 筛选进程，过滤掉系统进程最终得出后台进程列表
     */
    public void scanProcFiles() {
        // A non-positive pid for this process skips the whole /proc walk.
        int pidMy = android.os.Process.myPid();
        if (pidMy > 0) {
            ActivityManager am = (ActivityManager) NoxApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager packageManager = NoxApplication.getInstance().getPackageManager();
            File file = new File("/proc");
            // Lists /proc; only entries made of digits are process directories, and their names
            // are pids.
            String[] pathArray = file.list();

            if (pathArray != null && pathArray.length > 0) {
                for (int i = 0; i < pathArray.length; ++i) {
                    if (TextUtils.isEmpty(pathArray[i])) {
                        continue;
                    }
                    if (!TextUtils.isDigitsOnly(pathArray[i])) {
                        continue;
                    }
                    int pid = Integer.parseInt(pathArray[i]);
                    String packageName = getCmdline(pid);
                    if (packageName != null) {
                        // trim also strips the NUL characters that pad cmdline, since String.trim
                        // removes every char up to U+0020.
                        packageName = packageName.trim();
                    }
                    // uid of the process, used to filter out low system uids below.
                    int uid = CleanHelper.getInstance().getProcessUid(pid);

                    // Keeps processes whose uid is above 2000 (the shell uid on Android) and whose
                    // name has no '/', 'zygote' or 'system'. Unlike the other paths, this one does
                    // not drop zero-size beans.
                    if ((uid > 2000) && (packageName != null && !packageName.contains("/") && !packageName.contains("zygote") && !packageName.contains("system"))) {
                        MemoryBean item = buildMemoryBean(am, packageManager, packageName, uid, pid);
                        if (item == null || packageNames.contains(item.getPackageName())) {
                            continue;
                        }
                        // contains rather than equals also drops any package whose name embeds
                        // this app's package name.
                        if (item.getPackageName().contains(NoxApplication.getInstance().getPackageName())) {
                            continue;
                        }
                        memoryBeans.add(item);
                        packageNames.add(item.getPackageName());
                    }
                }
            } else {
                Log.d("MMMMMMMMMMMMM", " ========/proc  is Null");
            }
        }
    }

    /**
     * Path used below Lollipop: walks the running app processes and drops beans whose private
     * dirty size is zero or less.
     */
    private void scanRunningAppProcesses() {
        ActivityManager manager = (ActivityManager) NoxApplication.getInstance().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        PackageManager packageManager = NoxApplication.getInstance().getPackageManager();

        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            MemoryBean item = buildMemoryBean(manager, packageManager, process.processName, process.uid, process.pid);
            if (item == null || packageNames.contains(item.getPackageName())) {
                continue;
            }
            if (item.getSize() <= 0) {
                continue;
            }
            if (item.getPackageName().contains(NoxApplication.getInstance().getPackageName())) {
                continue;
            }
            memoryBeans.add(item);
            packageNames.add(item.getPackageName());
        }
    }

    /**
     * Turns one process into a bean, or returns null when the process is skipped, its package is
     * not in the installed cache, or getAppType gives anything other than 1 or 2.
     */
    private MemoryBean buildMemoryBean(ActivityManager am, PackageManager pm, String processName, int uid, int pid) {
        if (processName != null && DeepCleanScanner.shouldSkipProcess(processName)) {
            return null;
        }

        // May return an empty string when no package matches, and then the cache lookup below
        // finds nothing.
        String packageName = resolvePackageName(pm, uid, processName);

        PackageInfo packageInfo = null;
        for (PackageInfo pi : installedPackages) {
            if (pi != null && pi.packageName.equals(packageName)) {
                packageInfo = pi;
                break;
            }
        }

        // Packages missing from the installed list are never reported
        if (packageInfo == null) {
            try {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            if (packageInfo == null) {
                try {
                    pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }
        // App types 1 and 2 both produce a bean the same way; any other type is dropped.
        int appType = CleanHelper.getInstance().getAppType(packageInfo);

        if (appType == 1) {
            return createMemoryBean(am, pid, packageName);
        } else if (appType == 2) {
            return createMemoryBean(am, pid, packageName);
        }
        return null;
    }

    public MemoryBean createMemoryBean(ActivityManager am, int pid, String packageName) {
        MemoryBean result = new MemoryBean();
        try {
            // getTotalPrivateDirty is in kB, so it is multiplied by 1024 to get bytes. For
            // example, 5120 kB becomes 5,242,880.
            Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{pid});
            if (memInfos != null && memInfos.length != 0 && memInfos[0] != null) {
                int size = memInfos[0].getTotalPrivateDirty() * 1024;
                PackageManager packageManager = NoxApplication.getInstance().getApplicationContext()
                        .getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                result.setSize(size);
                result.icon = icon;
                result.name = appName;
                result.setPackageName(packageName);
                result.setCanDeepClean(DeepCleanScanner.canDeepClean(packageName));
                // Beans start checked, so a clean without user changes closes them all.
                result.isChecked = true;
            } else {
                // Without memory info the bean gets the package as its name, size 0 and the
                // launcher icon, and isChecked keeps its default.
                result.name = packageName;
                result.setSize(0);
                result.icon = NoxApplication.getInstance().getResources().getDrawable(R.mipmap.ic_launcher);
            }
        } catch (Exception e) {
            // If the lookup or icon load throws, the name becomes empty and the launcher icon is
            // used; fields set before the failure stay set.
            result.name = "";
            result.icon = NoxApplication.getInstance().getResources().getDrawable(R.mipmap.ic_launcher);
        }
        return result;
    }

    /**
     * Path used on N: reads up to 65536 running services, keeps uids above 2000, and drops beans
     * whose size is zero or less.
     */
    private void scanRunningServices() {
        ActivityManager manager = (ActivityManager) NoxApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = NoxApplication.getInstance().getPackageManager();

        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(65536);
        for (ActivityManager.RunningServiceInfo serviceInfo : services) {
            if (serviceInfo.uid > 2000) {
                MemoryBean item = buildMemoryBean(manager, packageManager, serviceInfo.process, serviceInfo.uid, serviceInfo.pid);
                if (item == null || packageNames.contains(item.getPackageName()))
                    continue;
                if (item.getSize() <= 0) {
                    continue;
                }
                if (item.getPackageName().contains(NoxApplication.getInstance().getPackageName())) {
                    continue;
                }
                memoryBeans.add(item);
                packageNames.add(item.getPackageName());
            }
        }
    }


    /**
     * Maps a process to its package. For example, "com.foo:push" becomes "com.foo", which is
     * returned directly if installed. Otherwise the uid's packages are checked by name, then by
     * each package's activity and service process names. Returns "" when nothing matches.
     */
    private String resolvePackageName(PackageManager packageManager, int uid, String processName) {
        if (processName.contains(":")) {
            processName = processName.substring(0, processName.indexOf(":"));
        }

        if (installedPackageNames.contains(processName)) {
            return processName;
        }
        String[] packages = packageManager.getPackagesForUid(uid);
        Set<String> set = new HashSet<String>();
        if (packages != null) {

            set.addAll(Arrays.asList(packages));
            if (set.contains(processName)) {
                return processName;
            }

            // Several packages can share one uid, so each package's components are searched for
            // the exact process name.
            for (String pkg : set) {
                PackageInfo appInfo = null;
                try {
                    appInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (appInfo != null && appInfo.activities != null) {
                    ActivityInfo[] aif = appInfo.activities;
                    for (int i = 0; i < aif.length; i++) {
                        if (aif[i].processName.equals(processName)) {
                            return appInfo.packageName;
                        }
                    }
                }
                // The services lookup runs even after a failed activity lookup, so a process that
                // hosts only services is still matched.
                try {
                    appInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_SERVICES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (appInfo != null && appInfo.services != null) {
                    ServiceInfo[] aif = appInfo.services;
                    for (int i = 0; i < aif.length; i++) {
                        if (aif[i].processName.equals(processName)) {
                            return appInfo.packageName;
                        }
                    }
                }
            }
        }
        return "";
    }


    /**
     * Path used on O and later. Apps come from usage stats rather than running processes, so these
     * beans keep the default size and no pid is read.
     */
    private void scanUsageStats() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) NoxApplication.getInstance()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> usageStatsList;
        try {
            // The query window ends 3 s after now and starts 40 minutes before that. For example,
            // now = T gives [T − 2,397,000 ms, T + 3000 ms].
            long endTime = System.currentTimeMillis() + 3000;
            long beginTime = endTime - 40 * 60 * 1000;
            usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                    beginTime, endTime);
            for (UsageStats usageStats : usageStatsList) {
                // Only apps in the foreground for more than 10 ms in the window count, and only
                // app type 1 is kept here.
                if (usageStats.getTotalTimeInForeground() > 10) {
                    MemoryBean result = new MemoryBean();
                    PackageInfo packageInfo = CleanHelper.getInstance().getPackageInfo(NoxApplication.getInstance(), usageStats.getPackageName());
                    int appType = CleanHelper.getInstance().getAppType(packageInfo);
                    if (appType == 1) {
                        PackageManager packageManager = NoxApplication.getInstance().getApplicationContext()
                                .getPackageManager();
                        try {
                            packageInfo = packageManager.getPackageInfo(usageStats.getPackageName(), 0);
                            Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();

                            result.icon = icon;
                            result.name = appName;
                            result.setPackageName(usageStats.getPackageName());
                            result.setCanDeepClean(DeepCleanScanner.canDeepClean(usageStats.getPackageName()));
                            result.isChecked = true;
                        } catch (Exception e) {
                            result.name = "";
                            result.icon = NoxApplication.getInstance().getResources().getDrawable(R.mipmap.ic_launcher);
                        }
                        // Dedupe against packageNames, the same as in the process-based paths.
                        if (!packageNames.contains(result.packageName)) {
                            memoryBeans.add(result);
                            packageNames.add(result.packageName);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any failure ends the whole loop; beans added before the failure stay in memoryBeans.
            usageStatsList = Collections.emptyList();
        }
    }


    public static final int CODE_A = 2;

    /**
     * CODE_B is the request code both launch calls below pass to SettingHelperActivity.
     */
    public static final int CODE_B = 3;
    //深度清理
    public void cleanDeepMemory(Activity fActivity) {
        // Removes unchecked entries first, which is safe while iterating because of the snapshot,
        // then starts SettingHelperActivity in force-stop mode with isRunning set.
        LogUtils.debug(" deepMemoryCleanList.size() = " + deepCleanList.size());
        for (MemoryBean deepMemory : deepCleanList) {
            if (!deepMemory.isChecked) {
                deepCleanList.remove(deepMemory);
            }
        }
        LogUtils.debug(" deepMemoryCleanList.size()  222 = " + deepCleanList.size());
        Intent intent = new Intent();
        intent.putExtra("cleanType", "nox_app_force_stop");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isRunning", true);

        SettingHelperActivity.launch(fActivity, intent, CODE_B);
    }

    /**
     * Same launch as cleanDeepMemory, but in single-package mode, with the target passed as
     * singlePackage.
     */
    public void cleanSinglePackage(Activity fActivity, String packageName) {

        Intent intent = new Intent();
        intent.putExtra("cleanType", "nox_app_force_stop_single");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isRunning", true);
        intent.putExtra("singlePackage", packageName);

        SettingHelperActivity.launch(fActivity, intent, CODE_B);
    }

    /**
     * These are the same objects as in memoryBeans, so they also become checked there.
     */
    public void selectAllDeepClean() {
        for (MemoryBean deepMemory : deepCleanList) {
            deepMemory.isChecked = true;
        }
    }

    /**
     * Returns the live list, so changes by callers show here.
     */
    public List<MemoryBean> getDeepCleanList() {
        return deepCleanList;
    }

    /** Apps the battery saver keeps running (not closable), filled by SavingBatteryActivity. */
    private List<MemoryBean> retainList = new CopyOnWriteArrayList<>();

    /**
     * Returns the live list, which reset empties on every scan.
     */
    public List<MemoryBean> getRetainList() {
        return retainList;
    }

    /** Checks every listed app before the deep-clean list shows them. */
    public void prepareItems() {
        for (MemoryBean memoryBean : memoryBeans) {
            memoryBean.isChecked = true;
        }
    }

    /**
     * Kills every checked package but writes no record, so the next scan within 3 minutes still
     * lists them; saveCleanRecord kills and records.
     */
    public void cleanAll() {
        for (MemoryBean memoryBean : memoryBeans) {
            if (memoryBean.isChecked == true) {
                AppMemoryManager.getInstance().killBackgroundProcess(NoxApplication.getInstance(),
                        memoryBean.packageName);
            }
        }
    }

    /**
     * Kills one package and records it as a partial clean. The CleanItem for this package is
     * reused if one exists, and the phone record always uses id 4, so insertOrReplace overwrites
     * the same row. The cleaned size saved is only this bean's size.
     */
    public void cleanMemoryBean(MemoryBean memoryBean) {
        AppMemoryManager.getInstance().killBackgroundProcess(NoxApplication.getInstance(),
                memoryBean.packageName);

        List<CleanItem> cleanItems = DaoManager.getInstance().getCleanItemDao().queryBuilder()
                .where(CleanItemDao.Properties.PIndex.eq(4),
                        CleanItemDao.Properties.PackageName.eq(memoryBean.getPackageName()))
                .list();
        CleanItem cleanItem = null;
        if (cleanItems == null || cleanItems.isEmpty()) {
            cleanItem = new CleanItem();
        } else {
            LogUtils.debug("clean ITem.size = " + cleanItems.size());
            cleanItem = cleanItems.get(0);
        }

        cleanItem.setCleanType(0);
        cleanItem.setPackageName(memoryBean.packageName);
        cleanItem.setPIndex(4);
        cleanItem.setLastCleanTime(System.currentTimeMillis());

        DaoManager.getInstance().getCleanItemDao().insertOrReplace(cleanItem);

        if (cleanPhoneItem == null) {
            cleanPhoneItem = new CleanPhoneItem();
            cleanPhoneItem.setId(4L);
            cleanPhoneItem.setIndex(4);
        }
        cleanPhoneItem.setCleanType(1);
        cleanPhoneItem.setCleanSize(memoryBean.size);
        cleanPhoneItem.setLastCleanTime(System.currentTimeMillis());
        DaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(cleanPhoneItem);
    }

    //保存清理记录
    public void saveCleanRecord() {

        // Kills the checked beans and records the clean. For example, 3 of 5 checked saves the 3
        // items with type 1; 5 of 5 deletes all items and saves type 0; 0 of 5 returns without
        // saving anything. With an empty list, 0 == 0 counts as a full clean.
        List<CleanItem> cleanItems = new ArrayList<>();
        long cleanTime = System.currentTimeMillis();
        // Sum of the checked beans' sizes in bytes, as an int.
        int cleanSize = 0;
        for (MemoryBean memoryBean : memoryBeans) {
            if (memoryBean.isChecked == true) {
                AppMemoryManager.getInstance().killBackgroundProcess(NoxApplication.getInstance(),
                        memoryBean.packageName);
                CleanItem cleanItem = new CleanItem();
                cleanItem.setCleanType(0);
                cleanItem.setPackageName(memoryBean.packageName);
                cleanItem.setPIndex(4);
                cleanItem.setLastCleanTime(cleanTime);
                cleanItems.add(cleanItem);
                cleanSize += memoryBean.size;
            }
        }

        if (cleanPhoneItem == null) {
            cleanPhoneItem = new CleanPhoneItem();
            cleanPhoneItem.setId(4L);
            cleanPhoneItem.setIndex(4);
        }

        if (cleanItems.size() < memoryBeans.size() && cleanItems.size() > 0) {//非全部清理
            cleanPhoneItem.setCleanType(1);
            DaoManager.getInstance().getCleanItemDao().insertOrReplaceInTx(cleanItems);
        } else if (cleanItems.size() == memoryBeans.size()) {//全部清理
            DaoManager.getInstance().getCleanItemDao().deleteAll();
            cleanPhoneItem.setCleanType(0);
        } else {
            return;
        }

        // Time is read again here, so it can differ slightly from the items' cleanTime.
        cleanPhoneItem.setCleanSize(cleanSize);
        cleanPhoneItem.setLastCleanTime(System.currentTimeMillis());
        DaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(cleanPhoneItem);
    }

}
