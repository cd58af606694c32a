/*
 * Scans the device for removable data and deletes what the user leaves selected, grouped as
 * CleanType categories on the activity: app cache, uninstall residue, ads, APKs and, below API 26,
 * memory. startScan loads installed packages and saved records, then runs three steps side by
 * side: the bundled config file scan, the system cache scan and the memory scan. Each step ends
 * with markStepDone, and the scan finishes only when all three are done. Results reach the UI as
 * EventBus posts. Saved per-category records of the last clean let a scan soon afterwards skip
 * what was just removed.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.permission.AppConfig.AdManager;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.listener.BignoxPackageStateObserver;
import com.ralrilor.app.cleanes.common.utils.AccessibilityUtil;
import com.ralrilor.app.cleanes.common.utils.AppCacheUtils;
import com.ralrilor.app.cleanes.common.utils.AppMemoryManager;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;
import com.ralrilor.app.cleanes.dao.CleanItemDao;
import com.ralrilor.app.cleanes.dao.CleanPhoneItem;
import com.ralrilor.app.cleanes.dao.CleanPhoneItemDao;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.BaseJunk;
import com.ralrilor.app.cleanes.model.Cache;
import com.ralrilor.app.cleanes.model.CleanItem;
import com.ralrilor.app.cleanes.model.CleanType;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.eventbus.CleanItemFinishedEvent;
import com.ralrilor.app.cleanes.model.eventbus.JunkScanFinishEvent;
import com.ralrilor.app.cleanes.model.eventbus.JunklistNotifyEvent;
import com.ralrilor.app.cleanes.model.eventbus.UninstallAppEvent;
import com.ralrilor.app.cleanes.module.main.success.SuccessNavigator;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class CleanFileHelper {

    /**
     * Step numbers double as the pIndex stored on CleanItems and as CleanType.index, so saved
     * items can be queried back by category, as with PIndex 0 for cache and 4 for memory.
     */
    public static final int STEP_CACHE = 0;
    public static final int STEP_JUNK = 1;
    public static final int STEP_AD = 2;
    public static final int STEP_APK = 3;

    /**
     * Token arrays replayed when the config reaches its 'brule app' marker; they share the config
     * line layout: id, relative path or directory rule, name, package, and '2' in slot 4 for a
     * directory rule.
     */
    public static ArrayList<String[]> configRules = new ArrayList<String[]>();
    /**
     * Replaced by the system item's cache list once scanStorageStats has picked its entries.
     */
    public static List<Cache> cleanCaches = new CopyOnWriteArrayList<>();

    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    List<CleanItem> cacheItems = new CopyOnWriteArrayList<CleanItem>();
    List<CleanItem> junkItems = new CopyOnWriteArrayList<CleanItem>();
    List<CleanItem> adItems = new CopyOnWriteArrayList<CleanItem>();
    List<CleanItem> apkItems = new CopyOnWriteArrayList<CleanItem>();
    List<CleanItem> memoryItems = new CopyOnWriteArrayList<CleanItem>();
    /**
     * Installed packages keyed by name, filled by loadCleanRecords; addCacheFile uses it to tell
     * an installed app's cache from residue of a removed one, and onPackageStats compares its size
     * with the number of stats received.
     */
    HashMap<String, PackageInfo> installedPackages = new HashMap<>();
    /**
     * Packages last used more than a day before the scan, mapped to their last-use time.
     */
    HashMap<String, Long> lastUseTimes = new HashMap<>();
    private StringBuilder pathBuilder = new StringBuilder();
    private SuffixFilter apkFilter = new SuffixFilter(".apk");
    /**
     * Count of PackageStats results handled; volatile because waitForStatsTask reads it from
     * another thread to see whether results are still arriving.
     */
    volatile int receivedStats = 0;

    /**
     * True below API 26 when the memory whitelist is non-empty; system cache entries are then
     * added unselected and the cache category's state is left to updateCheckStatus.
     */
    public static boolean isSelectMode = false;

    /**
     * Single item under the cache category that groups every per-app system cache; its cleanAction
     * is a list of Cache entries, and its totals come from the system cache step, not from the
     * file scan's final pass.
     */
    CleanItem systemCacheItem = new CleanItem();
    CleanType cacheType = new CleanType();
    private CleanType junkType = new CleanType();
    private CleanType adType = new CleanType();
    private CleanType apkType = new CleanType();
    private CleanType memoryType = new CleanType();

    /**
     * seenPaths holds paths taken as app cache, junkPaths those taken as residue, and
     * excludedPaths residue paths later claimed by an installed app's rule; the last set is purged
     * from residue items when the file scan finishes.
     */
    HashSet<String> seenPaths = new HashSet<String>();
    HashSet<String> junkPaths = new HashSet<String>();
    HashSet<String> excludedPaths = new HashSet<String>();

    List<PackageInfo> installedPackageList = null;
    /**
     * Package names from the memory whitelist; skipped by the cache file scan, the system cache
     * scan on API 26 and up, and the memory scans.
     */
    private HashSet<String> whitelistPackages = new HashSet<>();
    /**
     * 1 while scanning (set by the constructor), 2 once markStepDone sees every step done, 4 after
     * cleanSelected when the memory branch did not run; the config loop in scanJunkFiles stops
     * reading as soon as the state leaves 1.
     */
    private int scanState = 0;

    /**
     * Last saved clean record of each category, matched by index in loadCleanRecords and, for
     * memory, in restoreMemoryScan; null when that category has never been saved.
     */
    private CleanPhoneItem cacheRecord;
    private CleanPhoneItem junkRecord;
    private CleanPhoneItem adRecord;
    private CleanPhoneItem apkRecord;
    private CleanPhoneItem memoryRecord;

    private PackageManager packageManager;
    private ActivityManager activityManager;

    /**
     * Completion flags for the three parallel steps: 0 is the config file scan, 1 the system cache
     * scan, 2 the memory scan.
     */
    public boolean[] stepDone = new boolean[]{false, false, false};
    /**
     * Set once the system cache step has settled, by whichever of onPackageStats, waitForStatsTask
     * or scanStorageStats gets there first; later package stats are then ignored.
     */
    private volatile boolean scanFinished = false;
    public HashMap<String, CleanItem> itemMap = new HashMap<>();

    long cleanStartTime = 0;

    public CleanFilesActivity activity;

    private String storageRoot;

    /**
     * Sets up the categories on the activity and puts the scan in state 1, which the config loop
     * and waitForStatsTask need in order to run.
     */
    public CleanFileHelper(CleanFilesActivity activity) {
        super();
        this.activity = activity;
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = activity.getApplicationContext().getPackageManager();
        initCleanTypes();
        setScanState(1);
    }

    public int getScanState() {
        return scanState;
    }

    public void setScanState(int scanState) {
        this.scanState = scanState;
    }

    /**
     * Loads the installed packages and saved records on a new thread first, because every scan
     * step reads installedPackages, whitelistPackages and the last-clean records; only then are
     * the cache, memory and file scans handed to the AsyncTask pool to run side by side. Below API
     * 26 the cache step uses per-package size requests and the memory scan runs; from 26 the
     * storage stats scan runs only when the activity reports usage access.
     */
    public void startScan() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                installedPackageList = packageManager.getInstalledPackages(0);
                loadCleanRecords();
                if (Build.VERSION.SDK_INT < 26) {
                    requestPackageStats();
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            restoreMemoryScan(activity.getApplicationContext());
                        }
                    });
                } else {
                    if (activity.hasUsageAccess) {
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                scanStorageStats();
                            }
                        });
                    }
                    // Set directly rather than through markStepDone, so this line alone never
                    // completes the scan.
                    stepDone[2] = true;
                }
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        scanJunkFiles();
                    }
                });
            }
        }).start();
    }

    /**
     * Asks AppCacheUtils for the size of every installed package, each request with an observer
     * holding this helper, then starts waitForStatsTask so the step can still end if some results
     * never arrive.
     */
    private void requestPackageStats() {
        for (PackageInfo info : installedPackageList) {
            AppCacheUtils.getInstance().getPackageSize(activity.getApplicationContext().getPackageManager(), info.packageName,
                    new BignoxPackageStateObserver(this));
        }
        new Thread(waitForStatsTask).start();
    }

    boolean cacheScanStarted = false;

    /**
     * From API 26, reads each installed package's cache size with StorageStatsManager, skipping
     * this app and whitelisted packages; cacheScanStarted keeps a second call from scanning again.
     * Caches above 16,384 bytes are sorted in Cache's natural order and, unless the system cache
     * was cleaned recently, a random number of them from the front are selected and added to the
     * system item.
     */
    public void scanStorageStats() {
        if (cacheScanStarted) {
            return;
        }
        cacheScanStarted = true;
        if (Build.VERSION.SDK_INT >= 26) {
            List<PackageInfo> packageInfoList = activity.getApplicationContext().getPackageManager().getInstalledPackages(0);
            StorageStatsManager storageStatsManager = (StorageStatsManager) activity.getApplicationContext().getSystemService(Context.STORAGE_STATS_SERVICE);
            // The system item's cleanAction was made a CopyOnWriteArrayList in initCleanTypes;
            // selected caches are appended to it.
            List<Cache> caches = (List<Cache>) systemCacheItem.cleanAction;
            Cache cache;
            StorageStats storageStats;
            List<Cache> cacheList = new ArrayList<>();
            try {
                for (PackageInfo temp : packageInfoList) {
                    PackageInfo info = installedPackages.get(temp.packageName);
                    // Iterates a fresh package list but keeps only names also present in
                    // installedPackages, so a package installed after loadCleanRecords ran is
                    // passed over.
                    if (info == null || info.packageName.equals(activity.getPackageName())) {
                        continue;
                    }
                    if (whitelistPackages.contains(info.packageName)) {
                        continue;
                    }
                    try {
                        storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, info.packageName, Process.myUserHandle());
                    } catch (Exception e) {
                        // A package whose stats cannot be read is passed over; the others are still read.
                        continue;
                    }
                    long size = storageStats.getCacheBytes();
                    if (storageStats != null && size > 16384L) {
                        cache = new Cache();
                        cache.totalSize = size;
                        cache.packageName = info.packageName;
                        cache.name = info.applicationInfo.loadLabel(activity.getApplicationContext().getPackageManager()).toString();
                        cache.ignoreClean = false;
                        cache.type = 0;
                        cache.path = info.packageName;
                        cacheList.add(cache);
                    }
                }
                Collections.sort(cacheList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!recentlyCleaned) {
                // nextInt(10) yields 0 to 9, so num is 15 to 24; with 30 sorted caches and a roll
                // of 7 the first 22 are selected, while with only 10 caches all 10 are.
                int num = new Random().nextInt(10) + 15;
                int sz = cacheList.size();
                num = Math.min(num, sz);
                LogUtils.debug("num>>>>> = " + num);
                for (int i = 0; i < num; i++) {
                    cache = cacheList.get(i);
                    systemCacheItem.selectedCount++;
                    systemCacheItem.totalSize += cache.totalSize;
                    caches.add(cache);
                    EventBus.getDefault().post(cache);
                }
                systemCacheItem.selectedSize = systemCacheItem.totalSize;
                // Locked because the file scan's final pass adds item totals to the same category
                // fields from another thread under the same lock.
                synchronized (this) {
                    cacheType.selectedSize += systemCacheItem.totalSize;
                    cacheType.totalSize += systemCacheItem.totalSize;
                }
                // Inserted at position 0 so the system item heads the cache category; below API 26
                // loadCleanRecords appends it instead.
                if (cacheType.cleanItems != null) {
                    cacheType.cleanItems.add(0, systemCacheItem);
                }
                cleanCaches = caches;
            }
            // The step is marked done even when the cache was recently cleaned and nothing was
            // added.
            scanFinished = true;
            EventBus.getDefault().post(new JunklistNotifyEvent());
            markStepDone(1);
        }
    }

    /**
     * Handles one package's cache size below API 26, counting internal plus external cache.
     * Synchronized on this helper, as waitForStatsTask is, so the count and the finish decision
     * are not interleaved. Results for unknown packages, zero sizes or a scan right after a system
     * clean are counted but not added. When the count reaches the number of installed packages,
     * the system totals are folded into the cache category and step 1 is marked done.
     */
    public synchronized void onPackageStats(PackageStats pStats, boolean success) {
        List<Cache> caches = (List<Cache>) systemCacheItem.cleanAction;
        if (scanFinished) {
            LogUtils.debug("has finish return");
            return;
        }
        long size = pStats.cacheSize + pStats.externalCacheSize;
        String packageName = pStats.packageName;
        receivedStats++;
        PackageInfo info = installedPackages.get(pStats.packageName);
        if (info != null && size != 0 && !recentlyCleaned) {
            Cache cache = new Cache();
            cache.totalSize = size;
            cache.packageName = pStats.packageName;
            cache.name = info.applicationInfo.loadLabel(activity.getApplicationContext().getPackageManager()).toString();
            cache.ignoreClean = false;
            cache.type = 0;
            cache.path = packageName;
            caches.add(cache);
            systemCacheItem.totalSize += cache.totalSize;
            // In select mode the entry is left unselected and the category marked partly selected.
            if (!isSelectMode) {
                systemCacheItem.selectedCount++;
                systemCacheItem.selectedSize = systemCacheItem.totalSize;
            } else {
                cacheType.checkstatus = 1;
            }
            EventBus.getDefault().post(cache);
        }
        // Example: with 120 installed packages the 120th result finishes the step; if only 118
        // ever arrive, waitForStatsTask ends it instead.
        if (receivedStats == installedPackages.entrySet().size() && !scanFinished) {
            scanFinished = true;
            if (!recentlyCleaned) {
                // Outside select mode the whole system total counts as selected; in select mode
                // the category's state is recomputed from its items.
                if (!isSelectMode) {
                    cacheType.selectedSize += systemCacheItem.totalSize;
                } else {
                    updateCheckStatus(cacheType);
                }
                cacheType.totalSize += systemCacheItem.totalSize;
            }
            EventBus.getDefault().post(new JunklistNotifyEvent());
            markStepDone(1);
        }
    }

    // Finishes the system cache step once no new package stats arrived for a while
    private Runnable waitForStatsTask = new Runnable() {
        // Takes the current count, sleeps 2800 ms and compares: if no result arrived meanwhile and
        // the step is unfinished, it finishes the step the same way onPackageStats does;
        // otherwise, including when the step is already finished, it starts a fresh thread running
        // itself. It does nothing once the scan state leaves 1.
        @Override
        public void run() {
            int lastStats = receivedStats;
            SystemClock.sleep(2800);
            if (getScanState() == 1) {
                synchronized (CleanFileHelper.this) {
                if (lastStats == receivedStats && !scanFinished) {
                    scanFinished = true;
                    if (!recentlyCleaned) {
                        if (!isSelectMode) {
                            cacheType.selectedSize += systemCacheItem.totalSize;
                        } else {
                            updateCheckStatus(cacheType);
                        }
                        cacheType.totalSize += systemCacheItem.totalSize;
                    }
                    EventBus.getDefault().post(new JunklistNotifyEvent());
                    markStepDone(1);
                } else {
                    new Thread(this).start();
                }
                }
            }
        }
    };

    /**
     * Reads every saved category record and decides what the coming scan should skip, then fills
     * installedPackages, collects last-use times older than a day, loads the memory whitelist and
     * sets isSelectMode. Every scan step reads these fields, which is why startScan calls this
     * first.
     */
    private void loadCleanRecords() {
        List<CleanPhoneItem> cleanList = DaoManager.getInstance().getCleanPhoneItemDao().loadAll();
        for (CleanPhoneItem item : cleanList) {
            switch (item.getIndex()) {
                case 0:
                    cacheRecord = item;
                    // After a partial clean (clean type 1) within 180,000 ms, the system cache
                    // counts as just cleaned only if the saved category-0 items include the system
                    // item, whose package name is 'nox_system'.
                    if (cacheRecord != null && System.currentTimeMillis() - cacheRecord.getLastCleanTime() < 18 * 10000 && item.getCleanType() == 1) {
                        List<CleanItem> cleanItems = DaoManager.getInstance().getCleanItemDao().queryBuilder().where(CleanItemDao.Properties.PIndex.eq(0)).list();
                        if (cleanItems != null) {
                            for (CleanItem cleanItem : cleanItems) {
                                if (cleanItem.getPackageName().equals("nox_system")) {
                                    recentlyCleaned = true;
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    junkRecord = item;
                    // ignore is true when this category was fully cleaned within the last 18,000
                    // ms; addCacheFile checks it for residue, scanJunkFiles for ads and APKs.
                    junkRecord.ignore = System.currentTimeMillis() - item.getLastCleanTime() < 18 * 1000 && item.getCleanType() == 0;
                    break;
                case 2:
                    adRecord = item;
                    adRecord.ignore = System.currentTimeMillis() - item.getLastCleanTime() < 18 * 1000 && item.getCleanType() == 0;
                    break;
                case 3:
                    apkRecord = item;
                    apkRecord.ignore = System.currentTimeMillis() - item.getLastCleanTime() < 18 * 1000 && item.getCleanType() == 0;
                    break;
            }
        }
        List<String> listPack = new ArrayList<String>();
        long currentTimeMillis = System.currentTimeMillis();
        // 86,400,000 ms, one day before now.
        oneDayAgo = currentTimeMillis - 24 * 60 * 60 * 1000;

        for (PackageInfo temp : installedPackageList) {
            installedPackages.put(temp.packageName, temp);
            listPack.add(temp.packageName);
            if (Build.VERSION.SDK_INT < 21) {
                // Below API 21 the last-use time comes from CleanHelper as a numeric string for
                // the package's source file.
                String lastTime = CleanHelper.getInstance().getLastUseTime(temp.applicationInfo.sourceDir);
                if (Long.parseLong(lastTime) < oneDayAgo) {
                    lastUseTimes.put(temp.packageName, Long.parseLong(lastTime));
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 21 && ContextCompat.checkSelfPermission(activity, "android.permission.PACKAGE_USAGE_STATS") == 0) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) activity.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // Daily usage buckets from the epoch to now; a package can appear in several buckets,
            // and each one older than a day overwrites its earlier entry.
            List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, currentTimeMillis);
            for (UsageStats stats : queryUsageStats) {
                if (stats.getLastTimeUsed() < oneDayAgo) {
                    lastUseTimes.put(stats.getPackageName(), stats.getLastTimeUsed());
                }
            }
            // An empty result is taken as missing usage access, and the system usage access
            // settings screen is opened.
            if (queryUsageStats == null || queryUsageStats.isEmpty()) {
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                activity.startActivity(intent);
            }
        }
        // A full system cache clean within 180,000 ms also counts as recent. Otherwise, below API
        // 26, the system item joins the cache category here, since onPackageStats fills it; from
        // API 26 scanStorageStats adds it.
        if (cacheRecord != null && cacheRecord.getCleanType() == 0 && System.currentTimeMillis() - cacheRecord.getLastCleanTime() < 18 * 10000 || recentlyCleaned) {
            recentlyCleaned = true;
        } else {
            if (Build.VERSION.SDK_INT < 26) {
                cacheType.cleanItems.add(systemCacheItem);
            }
        }
        List<MemoryBean> whiteList = DaoManager.getInstance().getMemoryBeanDao().queryBuilder().list();
        if (whiteList != null) {
            for (MemoryBean bean : whiteList) {
                whitelistPackages.add(bean.packageName);
            }
        }
        // A whitelist switches on select mode only below API 26.
        isSelectMode = Build.VERSION.SDK_INT < 26 && !whitelistPackages.isEmpty();
    }

    boolean recentlyCleaned = false;
    long oneDayAgo = 0;

    /**
     * Reads the bundled config in blocks of 1000 and checks each rule's path under external
     * storage, routing hits by the current section: cache and app rules go through addCacheFile,
     * ad rules become single ad items, and other rules list APK files in their folder. Section
     * markers mark earlier categories finished so the UI can settle them in turn. After the loop
     * it totals every category's items and marks step 0 done.
     */
    public void scanJunkFiles() {
        // After a partial cache clean within 180,000 ms, the packages of the saved category-0
        // items are collected so addCacheFile skips their cache this time; otherwise the set is
        // cleared.
        if (cacheRecord != null && cacheRecord.getCleanType() == 1 && System.currentTimeMillis() - cacheRecord.getLastCleanTime() < 18 * 10000) {
            cacheRecord.cachePacageLastClear = new HashSet<String>();
            List<CleanItem> cleanItems = DaoManager.getInstance().getCleanItemDao().queryBuilder().where(CleanItemDao.Properties.PIndex.eq(0)).list();
            if (cleanItems != null) {
                for (CleanItem cleanItem : cleanItems) {
                    cacheRecord.cachePacageLastClear.add(cleanItem.getPackageName());
                }
            }
        } else if (cacheRecord != null) {
            cacheRecord.cachePacageLastClear = null;
        }
        // If the count is not a number, configLine stays 0, no rules are read, and only the final
        // totals run.
        String configLineS = CleanHelper.getInstance().getConfigLine(activity.getAssets());
        int configLine = 0;
        try {
            configLine = Integer.parseInt(configLineS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int current = 0;

        HashMap<String, CleanItem> infoCleanItemMap = new HashMap<String, CleanItem>();

        int stage = 0;
        while (current < configLine) {
            // Blocks are requested from position current, 1000 at a time; with configLine 2,500
            // the reads start at 0, 1000 and 2000, then the loop stops.
            String config = CleanHelper.getInstance().getConfigData(activity.getAssets(), current, 1000);
            current += 1000;
            InputStream bais = new ByteArrayInputStream(config.getBytes());
            BufferedReader bufferReader = null;
            InputStreamReader intputStream = null;
            try {
                intputStream = new InputStreamReader(bais, "utf-8");
                bufferReader = new BufferedReader(intputStream);
                String tempString = null;

                // Stops reading as soon as the scan state leaves 1.
                while ((tempString = bufferReader.readLine()) != null && getScanState() == 1) {
                    // Tab-separated fields: 0 id, 1 path relative to external storage or a
                    // directory rule, 2 display name, 3 package name, 4 rule kind where '2' means
                    // a directory rule.
                    String[] tokens = tempString.split("\t");
                    // A line with fewer than two fields ends reading of the current block, not the
                    // whole scan.
                    if (tokens.length < 2) {
                        break;
                    }
                    // 'brule' lines mark sections and only change the stage.
                    if (tokens[0].equals("brule")) {
                        if (tokens[1].equals("cache")) {
                            stage = 0;
                            continue;
                        } else if (tokens[1].equals("app")) {
                            stage = 1;
                            // On entering the app section the extra configRules are applied first,
                            // through the same directory-rule or plain-path handling as config
                            // lines.
                            if (configRules.size() > 0) {
                                for (String[] rule : configRules) {

                                    if (rule[4].equals("2")) {
                                        scanDirectoryRule(infoCleanItemMap, rule);
                                    } else {
                                        pathBuilder.delete(0, pathBuilder.length());
                                        pathBuilder.append(storageRoot).append(rule[1]);
                                        String path = pathBuilder.toString();
                                        File file = new File(path);
                                        if (file.exists()) {
                                            addCacheFile(infoCleanItemMap, rule, file.getAbsolutePath());
                                        }
                                    }

                                }
                            }
                            continue;
                        } else if (tokens[1].equals("ad")) {
                            // Reaching the ad section means cache and residue rules are done; the
                            // cache category counts as finished only if the system cache step is
                            // and AdManager reports cache enabled. The package-to-item map is
                            // cleared because grouping by package ends here.
                            cacheType.isScanFinished = scanFinished && AdManager.getInstance().isCacheEnabled();
                            junkType.isScanFinished = true;
                            EventBus.getDefault().post(new JunklistNotifyEvent());
                            infoCleanItemMap.clear();
                            stage = 2;
                            continue;
                        } else if (tokens[1].equals("other")) {
                            adType.isScanFinished = true;
                            EventBus.getDefault().post(new JunklistNotifyEvent());
                            stage = 3;
                            continue;
                        }
                    }
                    // Directory rules in the cache or app sections are expanded by
                    // scanDirectoryRule instead of being checked as one path.
                    if ((stage == 0 || stage == 1) && tokens.length > 4 && "2".equals(tokens[4])) {
                        scanDirectoryRule(infoCleanItemMap, tokens);
                        continue;
                    }
                    // pathBuilder is shared across lines, so it is emptied before the root and
                    // relative path are joined.
                    pathBuilder.delete(0, pathBuilder.length());
                    pathBuilder.append(storageRoot).append(tokens[1]);
                    String path = pathBuilder.toString();
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    switch (stage) {
                        case 0:
                        case 1:
                            addCacheFile(infoCleanItemMap, tokens, path);
                            break;
                        case 2:
                            // Ads are skipped when that category was fully cleaned moments ago.
                            if (adRecord != null && adRecord.ignore) {
                                continue;
                            }
                            // Size comes from CleanHelper as a decimal string; only a positive
                            // size makes an item, which starts selected with its folder path as
                            // what cleanSelected deletes.
                            long size = Long.parseLong(CleanHelper.getInstance().getFileSize(path));
                            if (size > 0) {
                                CleanItem cleanItem = new CleanItem();
                                cleanItem.name = tokens[1];
                                cleanItem.setCleanType(0);
                                cleanItem.cleanAction = path;
                                cleanItem.setPIndex(STEP_AD);
                                cleanItem.selectedCount = 1;
                                Drawable icon = activity.getResources().getDrawable(R.drawable.ic_clean_ad);
                                cleanItem.icon = icon;
                                cleanItem.totalSize = size;
                                // The BaseJunk posted carries the same path and size for the
                                // progress display; the CleanItem is what gets deleted later.
                                BaseJunk baseJunk = buildJunk(tokens, path, size);
                                adItems.add(cleanItem);
                                EventBus.getDefault().post(baseJunk);
                            }
                            break;
                        case 3:
                            if (apkRecord != null && apkRecord.ignore) {
                                continue;
                            }
                            // Only direct children whose names end in '.apk' are taken, each as
                            // its own selected item, named after the archive's label when
                            // applyPackageInfo can read one.
                            File[] files = file.listFiles(apkFilter);
                            if (files == null || files.length == 0) {
                                continue;
                            }
                            for (File apkFile : files) {
                                CleanItem cleanItem = new CleanItem();
                                cleanItem.name = apkFile.getName();
                                cleanItem.setCleanType(0);
                                cleanItem.setPIndex(STEP_APK);
                                cleanItem.cleanAction = apkFile.getAbsolutePath();
                                cleanItem.selectedCount = 1;
                                cleanItem.totalSize = Long.parseLong(CleanHelper.getInstance().getFileSize(apkFile.getAbsolutePath()));
                                applyPackageInfo(cleanItem, apkFile.getAbsolutePath());
                                BaseJunk baseJunk = buildJunk(tokens, apkFile.getAbsolutePath(), cleanItem.totalSize);
                                apkItems.add(cleanItem);
                                EventBus.getDefault().post(baseJunk);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    intputStream.close();
                    bais.close();
                    bufferReader.close();
                } catch (IOException e) {
                }
            }
        }

        // Final pass: all file categories are marked finished and each category's counts and sizes
        // are built from its items.
        cacheType.isScanFinished = scanFinished;
        adType.isScanFinished = true;
        junkType.isScanFinished = true;
        apkType.isScanFinished = true;
        EventBus.getDefault().post(new JunklistNotifyEvent());
        List<CleanType> cleans = activity.getCleanTypes();
        for (CleanType cleanType : cleans) {
            // App cache items count each non-ignored cache; the system item is skipped because the
            // system cache step has already added its totals.
            if (cleanType.type == 0) {
                for (CleanItem item : cleanType.cleanItems) {
                    if (item == systemCacheItem) {
                        continue;
                    }
                    @SuppressWarnings("unchecked") List<Cache> list = (List<Cache>) item.cleanAction;
                    for (Cache cache : list) {
                        if (cache.ignoreClean) {
                            continue;
                        }
                        item.selectedCount = item.selectedCount + 1;
                        item.totalSize += cache.totalSize;
                    }
                    item.selectedSize = item.totalSize;
                    synchronized (this) {
                        cleanType.totalSize += item.totalSize;
                        cleanType.selectedSize += item.totalSize;
                    }
                }
            } else if (cleanType.type == 1) {
                List<CleanItem> junkItems = cleanType.cleanItems;
                for (CleanItem item : junkItems) {
                    @SuppressWarnings("unchecked") List<Cache> list = (List<Cache>) item.cleanAction;
                    // Residue paths later claimed by an installed app's cache rule are removed
                    // here, and an item left with no paths is dropped from the category. Both are
                    // CopyOnWriteArrayLists, so their iterators keep working over a snapshot while
                    // elements are removed.
                    for (Cache cache : list) {
                        if (excludedPaths.contains(cache.path)) {
                            list.remove(cache);
                            continue;
                        }
                        if (cache.ignoreClean) {
                            continue;
                        }
                        item.selectedCount = item.selectedCount + 1;
                        item.totalSize += cache.totalSize;
                    }
                    if (list.isEmpty()) {
                        junkItems.remove(item);
                        continue;
                    }
                    item.selectedSize = item.totalSize;
                    cleanType.totalSize += item.totalSize;
                }
                // Every residue item starts fully selected, so the selected size equals the total.
                cleanType.selectedSize = cleanType.totalSize;
            } else if (cleanType.type == 3 || cleanType.type == 2) {
                // Ad and APK items count toward the total only when selected, which they are on
                // creation.
                for (CleanItem item : cleanType.cleanItems) {
                    if (item.selectedCount == 1) {
                        cleanType.totalSize += item.totalSize;
                    }
                    item.selectedSize = item.totalSize;
                }
                cleanType.selectedSize = cleanType.totalSize;
            }
        }
        markStepDone(0);
    }

    /**
     * Adds one found path under its rule's package: if the package in field 3 is installed, the
     * path joins that app's cache item; otherwise it joins a residue item named by field 2.
     * infoCleanItemMap groups items per package, so repeated rules for one package add Cache
     * entries to one item. Zero-size paths, whitelisted apps, recently cleaned cache and repeated
     * paths are dropped.
     */
    private void addCacheFile(HashMap<String, CleanItem> infoCleanItemMap, String[] tokens, String path) {
        PackageInfo info = installedPackages.get(tokens[3]);
        long size = Long.parseLong(CleanHelper.getInstance().getFileSize(path));
        if (size <= 0) {
            return;
        }
        if (info != null) {
            // if is white list continue

            if (whitelistPackages.contains(tokens[3])) {
                return;
            }
            // A full cache clean within 180,000 ms skips every app's cache, and a partial one
            // skips only the packages cleaned then.
            boolean isClean = cacheRecord != null && cacheRecord.getCleanType() == 0 &&
                    System.currentTimeMillis() - cacheRecord.getLastCleanTime() < 18 * 10000;
            if (isClean || cacheRecord != null && cacheRecord.getCleanType() == 1 &&
                    cacheRecord.cachePacageLastClear != null && cacheRecord.cachePacageLastClear.contains(info.packageName)) {
                return;
            }
            if (seenPaths.contains(path)) {
                return;
            }
            seenPaths.add(path);
            Cache cache = buildCache(tokens, path, size);
            cache.ppIndex = 0;
            CleanItem list = infoCleanItemMap.get(tokens[3]);
            if (list != null) {
                List<Cache> cs = (List<Cache>) list.cleanAction;
                cs.add(cache);
            } else {
                CleanItem item = new CleanItem();
                item.packageInfo = info;
                item.setPackageName(info.packageName);
                String appName = info.applicationInfo.loadLabel(activity.getApplicationContext().getPackageManager()).toString();
                item.name = appName;
                item.icon = info.applicationInfo.loadIcon(activity.getApplicationContext().getPackageManager());
                item.setCleanType(0);
                List<Cache> cs = new CopyOnWriteArrayList<>();
                cs.add(cache);
                item.cleanAction = cs;
                item.setPIndex(0);
                cacheItems.add(item);
                infoCleanItemMap.put(tokens[3], item);
            }
            cache.pIndex = cacheItems.indexOf(infoCleanItemMap.get(tokens[3]));
            // A path already taken as residue is kept for the app but flagged and not posted, and
            // the final pass removes it from the residue item. Example: path P first matches a
            // rule for an uninstalled package and lands in junkPaths; a later rule for an
            // installed app reaches here and excludedPaths gets P.
            if (junkPaths.contains(path)) {
                excludedPaths.add(path);
            } else {
                EventBus.getDefault().post(cache);
            }
        } else {
            // Residue checks both sets, so a path added as app cache first never becomes residue.
            if (seenPaths.contains(path) || junkPaths.contains(path)) {
                return;
            }
            if (junkRecord != null && junkRecord.ignore) {
                return;
            }
            junkPaths.add(path);
            Cache cache = buildCache(tokens, path, size);
            cache.ppIndex = 1;
            CleanItem list = infoCleanItemMap.get(tokens[3]);
            if (list != null) {
                List<Cache> cs = (List<Cache>) list.cleanAction;
                cs.add(cache);
            } else {
                CleanItem item = new CleanItem();
                List<Cache> cs = new CopyOnWriteArrayList<>();
                cs.add(cache);
                item.cleanAction = cs;
                item.setPackageName(tokens[3]);
                item.setPIndex(STEP_JUNK);
                cache.pIndex = junkItems.size() - 1;
                item.setCleanType(0);
                Drawable icon = activity.getResources().getDrawable(R.drawable.ic_clean_junk);
                item.icon = icon;
                junkItems.add(item);
                item.name = tokens[2];
                infoCleanItemMap.put(tokens[3], item);
            }
            // pIndex is the position of the owning item in its category list.
            cache.pIndex = junkItems.indexOf(infoCleanItemMap.get(tokens[3]));
            EventBus.getDefault().post(cache);
        }
    }

    /**
     * Builds the categories in display order and appends each to the activity's list: cache (0),
     * residue (1), ad (2), APK (3) and, below API 26 only, memory (4). Each category's cleanItems
     * is the live list that the scans fill. The system item gets package name 'nox_system', which
     * loadCleanRecords looks for among saved items.
     */
    private void initCleanTypes() {
        cacheType.type = 0;
        cacheType.checkstatus = 0;
        cacheType.typeName = activity.getString(R.string.clean_cache);
        cacheType.cleanItems = cacheItems;
        cacheType.drawableId = R.drawable.ic_type_cache;
        cacheType.index = STEP_CACHE;

        systemCacheItem.name = activity.getString(R.string.system);
        systemCacheItem.setPackageName("nox_system");
        Drawable systemIcon = activity.getResources().getDrawable(R.drawable.ic_clean_system_cache);
        systemCacheItem.icon = systemIcon;
        List<Cache> systemCacheList = new CopyOnWriteArrayList<>();
        systemCacheItem.cleanAction = systemCacheList;
        activity.getCleanTypes().add(cacheType);

        junkType.type = 1;
        junkType.checkstatus = 0;
        junkType.typeName = activity.getString(R.string.uninstall_residue);
        junkType.cleanItems = junkItems;
        junkType.drawableId = R.drawable.ic_type_junk;
        junkType.index = 1;
        activity.getCleanTypes().add(junkType);

        adType.type = 2;
        adType.checkstatus = 0;
        adType.typeName = activity.getString(R.string.ads_spam);
        adType.cleanItems = adItems;
        adType.drawableId = R.drawable.ic_type_ad;
        adType.index = 2;
        activity.getCleanTypes().add(adType);

        apkType.type = 3;
        apkType.checkstatus = 0;
        apkType.typeName = activity.getString(R.string.useless_apk);
        apkType.cleanItems = apkItems;
        apkType.drawableId = R.drawable.ic_type_apk;
        apkType.index = 3;
        activity.getCleanTypes().add(apkType);

        if (Build.VERSION.SDK_INT < 26) {
            memoryType.type = 4;
            memoryType.checkstatus = 0;
            memoryType.typeName = activity.getString(R.string.memory_speed_up);
            memoryType.cleanItems = memoryItems;
            memoryType.drawableId = R.drawable.ic_type_memory;
            memoryType.index = 4;
            activity.getCleanTypes().add(memoryType);
        }
    }

    /**
     * Makes a config-file Cache from a rule's fields (0 id, 2 name, 3 package); type 1 marks a
     * file cache, where system cache entries use type 0.
     */
    public Cache buildCache(String[] dataString, String path, long size) {
        Cache cache = new Cache();
        cache.taskStastus = 0;
        cache.id = dataString[0];
        cache.packageName = dataString[3];
        cache.name = dataString[2];
        cache.path = path;
        cache.ignoreClean = false;
        cache.totalSize = size;
        cache.type = 1;
        return cache;
    }

    /**
     * Progress record for ad and APK hits with the rule's id and name plus the found path and
     * size; it carries no package.
     */
    public BaseJunk buildJunk(String[] dataString, String path, long size) {
        BaseJunk cache = new BaseJunk();
        cache.id = dataString[0];
        cache.taskStastus = 0;
        cache.name = dataString[2];
        cache.path = path;
        cache.totalSize = size;
        return cache;
    }

    /**
     * Reports an uninstalled package on the EventBus; the intent data is a package URI, so for
     * 'package:com.example' the scheme-specific part is 'com.example'.
     */
    public static class CleanAppReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            Log.d("cleanlog", "--------卸载成功" + packageName);
            EventBus.getDefault().post(new UninstallAppEvent(packageName));
        }

    }

    /**
     * Records one step; synchronized because the three steps finish on different threads. Nothing
     * happens once the activity is finishing or destroyed. Only when all three flags are true does
     * it force the cache category to finished, recompute its check status, post
     * JunkScanFinishEvent and move the scan state to 2; with flags {true, false, true} it returns
     * early.
     */
    public synchronized void markStepDone(int step) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        stepDone[step] = true;
        for (Boolean b : stepDone) {
            LogUtils.debug("b >>> = " + b);
            if (!b) {
                return;
            }
        }
        LogUtils.debug("isSystemCacheScanFinish = " + scanFinished);
        cacheType.isScanFinished = true;
        LogUtils.debug("cacheCleanType.isScanFinished = " + cacheType.isScanFinished);
        updateCheckStatus(cacheType);
        JunkScanFinishEvent scanFinishEvent = new JunkScanFinishEvent();
        EventBus.getDefault().post(scanFinishEvent);
        setScanState(2);
    }


    /**
     * Opens the result screen and finishes this activity. resultCode is -1 when memory was at
     * least partly selected and 0 when it was not. The cache card is offered only when it is not
     * hidden, the system item is in the cache list with clean type 0, accessibility is off or
     * AdManager disables cache, and the device is above API 22. Freed space is split: with 300 MB
     * selected, 50 MB of it memory, spaceSize gets 250 MB.
     */
    public void openSuccessPage() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("selectedSize", CleanHelper.getInstance().formatSize(activity.selectedSize));
        if (memoryType != null && memoryType.checkstatus != 2) {
            intent.putExtra("resultCode", -1);
        } else {
            intent.putExtra("resultCode", 0);
        }
        intent.putExtra("type", 8);

        if (!AdManager.getInstance().isCacheCardHidden()
                && cacheType.cleanItems.contains(systemCacheItem)
                && systemCacheItem.getCleanType() == 0
                && (!AccessibilityUtil.isAccessibilityEnabled(activity.getApplicationContext())
                || !AdManager.getInstance().isCacheEnabled())
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent.putExtra("showCacheCard", true);
            intent.putExtra("cacheSize", systemCacheItem.totalSize);
        }
        intent.putExtra("memeorySize", memoryType.selectedSize);
        intent.putExtra("spaceSize", activity.selectedSize - memoryType.selectedSize);
        SuccessNavigator.startSuccessActivity(activity, intent, true);
        activity.finish();
    }

    /**
     * Opens SettingHelperActivity with request code 3 unless the activity is closing; the
     * cleanType extra names storage clean below API 26 and cache clean from 26.
     */
    public void openSettingsForClean() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 26) {
            Intent intent = new Intent();
            intent.putExtra("cleanType", "nox_app_storage_clean");
            intent.putExtra("isRunning", true);
            SettingHelperActivity.launch(activity, intent, 3);
        } else {
            Intent intent = new Intent();
            intent.putExtra("cleanType", "nox_app_cache_clean");
            intent.putExtra("isRunning", true);
            SettingHelperActivity.launch(activity, intent, 3);
        }

    }

    /**
     * Cleans each category whose check status is not 2 (nothing selected): deletes its items'
     * paths, posts CleanItemFinishedEvent and saves its record. Saved items are wiped first so
     * only this clean's partial selections remain. Partly selected cache and memory categories
     * save their items, which scanJunkFiles and restoreMemoryScan read back by pIndex to skip
     * those packages next time.
     */
    public void cleanSelected() {

        cleanStartTime = SystemClock.currentThreadTimeMillis();
        DaoManager.getInstance().getCleanItemDao().deleteAll();

        if (cacheType.checkstatus != 2) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_CLEAN_NORMAL_CACHE);
            for (CleanItem cleanItem : cacheType.cleanItems) {
                if (cleanItem == systemCacheItem) {
                    continue;
                }
                @SuppressWarnings("unchecked") List<Cache> list = (List<Cache>) cleanItem.cleanAction;
                for (Cache cache : list) {
                    CleanHelper.getInstance().deleteFiles(cache.path);
                }
            }
            cacheType.isCleanFinished = true;
            EventBus.getDefault().post(new CleanItemFinishedEvent(cacheType));
            if (cacheType.checkstatus == 1) {
                DaoManager.getInstance().getCleanItemDao().insertOrReplaceInTx(cacheType.cleanItems);
            }
            // 系统缓存为全部清理
            if (systemCacheItem.getCleanType() == 0 && !AccessibilityUtil.isAccessibilityEnabled(activity.getApplicationContext())
                    && (System.currentTimeMillis() - SharedPrefsUtils.getLong(activity.getApplicationContext(),
                    "lastCleanTime") < 18 * 10000)) {
                // Stores the time and the system cache total in default preferences when the
                // system item has clean type 0, accessibility is off and the 'lastCleanTime'
                // preference is within 180,000 ms of now.
                SharedPrefsUtils.openDefault().putLong("system_time", System.currentTimeMillis()).
                        putLong("system_cache", systemCacheItem.totalSize).apply();
            }
            saveCleanRecord(cacheRecord, cacheType);
        }
        if (junkType.checkstatus != 2) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_CLEAN_JUNK);
            for (CleanItem cleanItem : junkType.cleanItems) {
                @SuppressWarnings("unchecked") List<Cache> list = (List<Cache>) cleanItem.cleanAction;
                for (Cache cache : list) {
                    CleanHelper.getInstance().deleteFiles(cache.path);
                }
            }
            junkType.isCleanFinished = true;
            EventBus.getDefault().post(new CleanItemFinishedEvent(junkType));

            saveCleanRecord(junkRecord, junkType);
        }
        if (adType.checkstatus != 2) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_CLEAN_AD);
            for (CleanItem cleanItem : adType.cleanItems) {
                CleanHelper.getInstance().deleteFiles((String) cleanItem.cleanAction);
            }
            adType.isCleanFinished = true;
            EventBus.getDefault().post(new CleanItemFinishedEvent(adType));

            saveCleanRecord(adRecord, adType);
        }
        if (apkType.checkstatus != 2) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_CLEAN_APK);
            for (CleanItem cleanItem : apkType.cleanItems) {
                CleanHelper.getInstance().deleteFiles((String) cleanItem.cleanAction);
            }
            apkType.isCleanFinished = true;
            EventBus.getDefault().post(new CleanItemFinishedEvent(apkType));

            saveCleanRecord(apkRecord, apkType);
        }
        // Memory is cleaned only below API 26, by killing each listed package's background
        // processes, and the activity result becomes RESULT_OK; otherwise the scan state becomes
        // 4.
        if (Build.VERSION.SDK_INT < 26 && memoryType.checkstatus != 2) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_CLEAN_MEMORY);
            for (CleanItem cleanItem : memoryType.cleanItems) {
                AppMemoryManager.getInstance().killBackgroundProcess(activity, cleanItem.getPackageName());
            }
            memoryType.isCleanFinished = true;
            EventBus.getDefault().post(new CleanItemFinishedEvent(memoryType));

            if (memoryType.checkstatus == 1) {
                DaoManager.getInstance().getCleanItemDao().insertOrReplaceInTx(memoryType.cleanItems);

            }

            saveCleanRecord(memoryRecord, memoryType);
            activity.setResult(Activity.RESULT_OK);

        } else {
            setScanState(4);
        }
    }

    /**
     * Upserts one row per category: id and index both take the category index, so a new record
     * replaces the old one. The check status is stored as the clean type, which later scans read
     * as 0 for a full clean and 1 for a partial one, along with the selected size and the current
     * time.
     */
    private void saveCleanRecord(CleanPhoneItem record, CleanType cleanType) {
        if (record == null) {
            record = new CleanPhoneItem();
        }
        record.setId(cleanType.index);
        record.setCleanType(cleanType.checkstatus);
        record.setIndex(cleanType.index);
        record.setCleanSize(cleanType.selectedSize);
        record.setLastCleanTime(System.currentTimeMillis());
        DaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(record);
    }

    /**
     * Sizes a process by its total private dirty memory, which Debug.MemoryInfo reports in
     * kilobytes; times 1024 gives bytes, so 2,048 KB becomes 2,097,152. Without memory info the
     * item gets the process name, size 0 and the launcher icon. With info it is labelled from the
     * package named processName and starts selected under memory (pIndex 4); if that package
     * cannot be read, the name is empty.
     */
    public CleanItem buildMemoryItem(int pid, String processName) {
        Drawable icon;
        String appName;
        CleanItem cleanItem = new CleanItem();
        int memSize = 0;
        int[] myMempid = new int[]{pid};
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
        if (memoryInfo == null || memoryInfo.length == 0 || memoryInfo[0] == null) {
            cleanItem.name = processName;
            cleanItem.totalSize = memSize;
            cleanItem.icon = activity.getResources().getDrawable(R.mipmap.ic_launcher);
        } else {
            memSize = memoryInfo[0].getTotalPrivateDirty() * 1024;
            PackageManager pm = activity.getApplicationContext().getPackageManager();

            try {
                PackageInfo info = pm.getPackageInfo(processName, 0);
                icon = info.applicationInfo.loadIcon(pm);
                appName = info.applicationInfo.loadLabel(pm).toString();

                cleanItem.totalSize = memSize;
                cleanItem.icon = icon;
                cleanItem.name = appName;
                cleanItem.setCleanType(0);
                cleanItem.selectedCount = 1;
                cleanItem.setPIndex(4);
                cleanItem.selectedSize = cleanItem.totalSize;
                cleanItem.setPackageName(processName);
            } catch (Exception e) {
                cleanItem.name = "";
                cleanItem.icon = activity.getResources().getDrawable(R.mipmap.ic_launcher);
            }
        }
        return cleanItem;
    }

    /**
     * Loads the saved memory record (index 4) and clears any package set left on it. A full memory
     * clean within 180,000 ms finishes the step at once without scanning; a partial one collects
     * the packages of saved memory items so the scans skip them.
     */
    public void restoreMemoryScan(Context context) {
        List<CleanPhoneItem> items = DaoManager.getInstance().getCleanPhoneItemDao().queryBuilder().where(CleanPhoneItemDao.Properties.Index.eq(4)).list();
        if (items != null && !items.isEmpty()) {
            memoryRecord = items.get(0);
            if (memoryRecord != null && memoryRecord.cachePacageLastClear != null) {
                memoryRecord.cachePacageLastClear.clear();
            }
        }
        if (memoryRecord != null && System.currentTimeMillis() - memoryRecord.getLastCleanTime() < 18 * 10000) {
            if (memoryRecord.getCleanType() == 0) {
                finishMemoryScan();
                return;
            } else if (memoryRecord.getCleanType() == 1) {
                List<CleanItem> cleanItems = DaoManager.getInstance().getCleanItemDao().queryBuilder().where(CleanItemDao.Properties.PIndex.eq(4)).list();
                if (cleanItems != null && !cleanItems.isEmpty()) {
                    if (memoryRecord.cachePacageLastClear == null) {
                        memoryRecord.cachePacageLastClear = new HashSet<String>();
                    }
                    for (CleanItem cleanItem : cleanItems) {
                        memoryRecord.cachePacageLastClear.add(cleanItem.getPackageName());
                    }
                }
            }
        }
        scanMemory();
        Log.d("cleanlog", "内存扫描完毕");
    }

    /**
     * Makes the whole memory total selected, marks memory finished, posts a BaseJunk carrying that
     * total for the progress display and marks step 2 done.
     */
    private void finishMemoryScan() {
        memoryType.selectedSize = memoryType.totalSize;
        memoryType.isScanFinished = true;
        EventBus.getDefault().post(new JunklistNotifyEvent());
        BaseJunk junk = new BaseJunk();
        junk.totalSize = memoryType.totalSize;
        EventBus.getDefault().post(junk);
        markStepDone(2);
    }

    // checkstatus: 0 = all selected, 1 = partly selected, 2 = nothing selected
    public static void updateCheckStatus(CleanType cleanType) {
        // Walks the items once and stops at the first mix: for cache and residue an item is
        // checked when selectedCount is positive and mixed when fewer than all its caches are
        // selected; other types count selectedCount 1 as checked. Example: items with 3 of 3 and 0
        // of 2 selected give 1; all unselected or an empty list give 2; every item full gives 0.
        boolean unCheck = false;
        boolean isChecked = false;
        boolean partial = false;
        for (CleanItem cleanItem : cleanType.cleanItems) {
            if (cleanType.type == 0 || cleanType.type == 1) {
                if (cleanItem.selectedCount > 0) {
                    @SuppressWarnings("unchecked") List<Cache> list = (List<Cache>) cleanItem.cleanAction;
                    if (cleanItem.selectedCount < list.size() || unCheck) {
                        partial = true;
                        break;
                    }
                    isChecked = true;
                } else if (cleanItem.selectedCount == 0) {
                    if (isChecked) {
                        partial = true;
                        break;
                    }
                    unCheck = true;
                }
            } else {
                if (cleanItem.selectedCount == 1) {
                    if (unCheck) {
                        partial = true;
                        break;
                    }
                    isChecked = true;
                } else if (cleanItem.selectedCount == 0) {
                    if (isChecked) {
                        partial = true;
                        break;
                    }
                    unCheck = true;
                }
            }
        }
        cleanType.checkstatus = partial ? 1 : (isChecked ? 0 : 2);
    }

    /**
     * Reads an APK file's package info without installing it. sourceDir and publicSourceDir are
     * pointed at the file so loadIcon and loadLabel read the archive's own resources. The label
     * replaces the file name only when non-empty, and the icon is used only if it is not the same
     * bitmap as the system default activity icon.
     */
    public void applyPackageInfo(CleanItem cleanItem, String path) {
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        PackageInfo info = packageManager.getPackageArchiveInfo(path, 0);
        if (info != null) {
            final ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            Drawable icon = appInfo.loadIcon(packageManager);
            String appName = appInfo.loadLabel(packageManager).toString();
            if (!TextUtils.isEmpty(appName)) {
                cleanItem.name = appName;
            }
            if (icon != null && !(icon instanceof BitmapDrawable
                    && packageManager.getDefaultActivityIcon() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon).getBitmap() == ((BitmapDrawable) packageManager.getDefaultActivityIcon()).getBitmap())) {
                cleanItem.icon = icon;
            }
        }
    }

    private void scanDirectoryRule(HashMap<String, CleanItem> infoCleanItemMap, String[] tokens) {
        String rule = tokens[1];
        String[] rules = rule.split("\\|\\|\\|");
        File file = new File(storageRoot + rules[0]);
        if (file.exists()) {
            int indexByDir = rules[1].indexOf("/");
            File[] list = file.listFiles();
            if (indexByDir > -1) {
                String dirRule = rules[1].substring(0, indexByDir);
                String fRule = rules[1].substring(indexByDir);
                for (int index = 0; list != null && index < list.length; index++) {
                    if (list[index].isDirectory() && Pattern.matches(dirRule, list[index].getName())) {
                        File f = new File(list[index].getAbsolutePath() + fRule);
                        if (f.exists()) {
                            if (rules.length < 3) {
                                addCacheFile(infoCleanItemMap, tokens, f.getAbsolutePath());
                            } else if (f.isDirectory()) {
                                File[] ls = f.listFiles();
                                scanMatchingFiles(ls, f.getAbsolutePath() + "/" + rules[2], infoCleanItemMap, tokens);
                            }
                        }
                    }

                }

            } else {
                // Without a '/', the whole rule with '|||' removed is a regex over full paths:
                // '/A/|||.*\.tmp' matches the children of <root>/A/ against '<root>/A/.*\.tmp'.
                if (list != null) {
                    scanMatchingFiles(list, storageRoot + rule, infoCleanItemMap, tokens);
                }
            }
        }
    }

    /**
     * Pattern.matches needs the whole absolute path to match, so rules act as full-path regexes.
     * For one rule text containing a fixed package name, a brace and its escape are swapped before
     * matching.
     */
    private void scanMatchingFiles(File[] ls, String rule, HashMap<String, CleanItem> infoCleanItemMap, String[] tokens) {
        String nRule = rule.replaceAll("\\|\\|\\|", "");
        if (nRule.indexOf("com.com2us.golfstarworldtour.normal.freefull.google.global.android.common") > -1) {
            nRule = nRule.replace("}\\", "\\}");
        }
        for (int index = 0; index < ls.length; index++) {
            if (Pattern.matches(nRule, ls[index].getAbsolutePath())) {
                addCacheFile(infoCleanItemMap, tokens, ls[index].getAbsolutePath());
            }
        }
    }

    /**
     * Case-sensitive suffix test on names only, so 'a.apk' passes and 'a.APK' does not.
     */
    static class SuffixFilter implements FilenameFilter {

        private String suffix;

        public SuffixFilter(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(suffix);
        }

    }

    public void clearItemMap() {
        itemMap.clear();
    }

    /**
     * Used from API 21 to 23: each numeric /proc entry is a pid whose command line gives the
     * process name and whose uid comes from CleanHelper. Processes with uid 2000 or lower, no
     * name, or a name containing '/', 'zygote' or 'system' are skipped. Each package is added
     * once, unless it was in the last partial memory clean or is whitelisted, and its size joins
     * the memory total.
     */
    public void scanProcFileSystem() {
        Set<String> onceScanedPackNames = new HashSet<String>();
        int runningPid = Process.myPid();
        if (runningPid <= 0) {
            return;
        }
        final File ProcDir = new File("/proc");
        String[] procList = ProcDir.list();
        if (procList != null && procList.length > 0) {
            int procListSize = procList.length;
            for (int i = 0; i < procListSize; i++) {
                if (TextUtils.isEmpty(procList[i]) || !TextUtils.isDigitsOnly(procList[i])) {
                    continue;
                }
                int pid = Integer.parseInt(procList[i]);
                String processName = readProcessCmdline(pid);
                if (processName != null) {
                    processName = processName.trim();
                }
                int uid = CleanHelper.getInstance().getProcessUid(pid);
                if (uid <= 2000 || processName == null || processName.contains("/") || processName.contains("zygote") || processName.contains("system")) {
                    continue;
                }
                CleanItem item = buildProcessItem(processName, uid, pid);
                if (item != null && !onceScanedPackNames.contains(item.getPackageName())) {
                    if (memoryRecord != null && memoryRecord.cachePacageLastClear != null && memoryRecord.cachePacageLastClear.contains(item.getPackageName())) {
                        continue;
                    }

                    // is white list continue
                    if (whitelistPackages.contains(item.getPackageName())) {
                        continue;
                    }

                    memoryItems.add(item);
                    onceScanedPackNames.add(item.getPackageName());
                    this.memoryType.totalSize += item.totalSize;
                }
            }

        } else {
            Log.d("MMMMMMMMMMMMM", " ========/proc  is Null");
        }
    }

    private String readProcessCmdline(int pid) {
        return CleanHelper.getInstance().readFileContent(new File("/proc/" + pid + "/cmdline"));
    }

    /**
     * Picks the process source by API level: running services from 24, /proc from 21 to 23,
     * running app processes below 21, then finishes step 2. When DeviceUtils.isAndroidO reports
     * true it returns at once without finishing the step.
     */
    public void scanMemory() {
        if (DeviceUtils.isAndroidO()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            scanRunningServices();
        } else if (Build.VERSION.SDK_INT >= 21) {
            scanProcFileSystem();
        } else {
            scanRunningAppProcesses();
        }
        Log.d("cleanlog", "内存扫描完毕");
        finishMemoryScan();
    }

    /**
     * Below API 21. Seeding the seen set with the whitelist lets one check drop both whitelisted
     * and repeated packages; zero-size items, items whose package contains this app's package name
     * and packages from the last partial memory clean are also skipped.
     */
    private void scanRunningAppProcesses() {
        Set<String> onceScanedPackNames = new HashSet<String>();
        ActivityManager m = (ActivityManager) activity.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = m.getRunningAppProcesses();
        // is white list continue
        onceScanedPackNames.addAll(whitelistPackages);
        for (ActivityManager.RunningAppProcessInfo proc : procList) {
            CleanItem item = buildProcessItem(proc.processName, proc.uid, proc.pid);
            if (item != null && !onceScanedPackNames.contains(item.getPackageName()) && item.totalSize > 0 && !item.getPackageName().contains(NoxApplication.getInstance().getPackageName())) {
                if (memoryRecord != null && memoryRecord.cachePacageLastClear != null && memoryRecord.cachePacageLastClear.contains(item.getPackageName())) {
                    continue;
                }
                memoryItems.add(item);
                onceScanedPackNames.add(item.getPackageName());
                this.memoryType.totalSize += item.totalSize;
            }
        }
    }

    /**
     * Turns a process into a memory item through its package, resolved by resolvePackageName and
     * looked up in installedPackageList. A package missing from that list gives null, as does one
     * whose CleanHelper app type is not 1 or 2. Processes DeepCleanScanner flags for skipping give
     * null before any lookup.
     */
    private CleanItem buildProcessItem(String processName, int uid, int pid) {
        CleanItem item = null;
        if (processName != null && DeepCleanScanner.shouldSkipProcess(processName)) {
            return item;
        }
        String packName = resolvePackageName(uid, processName);
        PackageInfo info = null;
        for (PackageInfo i : installedPackageList) {
            if (i == null) {
                continue;
            }
            if (i.packageName.equals(packName)) {
                info = i;
                break;
            }
        }
        if (info == null) {
            PackageManager pm = packageManager;
            try {
                info = pm.getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null) {
                try {
                    pm.getPackageInfo(packName, PackageManager.GET_SERVICES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return item;
        }
        int flag = CleanHelper.getInstance().getAppType(info);
        if (flag == 1 || flag == 2) {
            return buildMemoryItem(pid, packName);
        } else {
            return null;
        }
    }

    /**
     * From API 24, walks up to 65,536 (1 << 16) running services. Services with uid 2000 or lower,
     * from a package in the last partial memory clean or on the whitelist are skipped before
     * building an item; each package is then added once with a positive size, excluding this app.
     */
    private void scanRunningServices() {
        ActivityManager m = (ActivityManager) NoxApplication.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = m.getRunningServices(1 << 16);
        Set<String> onceScanedPackNames = new HashSet<String>();
        for (ActivityManager.RunningServiceInfo proc : runningServices) {
            if (proc.uid <= 2000) {
                continue;
            }
            if (memoryRecord != null && memoryRecord.cachePacageLastClear != null && memoryRecord.cachePacageLastClear.contains(proc.service.getPackageName())) {
                continue;
            }

            // is white list continue
            if (whitelistPackages.contains(proc.service.getPackageName())) {
                continue;
            }

            CleanItem item = buildProcessItem(proc.process, proc.uid, proc.pid);
            if (item != null && !onceScanedPackNames.contains(item.getPackageName()) && item.totalSize > 0 && !whitelistPackages.contains(item.getPackageName()) && !item.getPackageName().contains(NoxApplication.getInstance().getPackageName())) {
                memoryItems.add(item);
                onceScanedPackNames.add(item.getPackageName());
                this.memoryType.totalSize += item.totalSize;
            }
        }
    }

    /**
     * Maps a process name to its package. A ':' suffix is cut first, so 'com.example.app:push'
     * becomes 'com.example.app', returned at once when installed. Otherwise the packages sharing
     * the uid are searched: one with the same name wins, then the first whose activities or
     * services declare that process name. With no packages for the uid or no match the result is
     * the empty string.
     */
    private String resolvePackageName(int uid, String processName) {
        if (processName.contains(":")) {
            processName = processName.substring(0, processName.indexOf(":"));
        }
        if (installedPackages.get(processName) != null) {
            return processName;
        }
        String[] packageList = packageManager.getPackagesForUid(uid);
        if (packageList == null) {
            return "";
        }
        Set<String> pkgSet = new HashSet<String>();
        pkgSet.addAll(Arrays.asList(packageList));
        if (pkgSet.contains(processName)) {
            return processName;
        }
        boolean packageFound = false;
        for (String temp : pkgSet) {
            PackageInfo pkg = null;
            try {
                pkg = packageManager.getPackageInfo(temp, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {

            } catch (Exception e) {

            }
            if (pkg != null) {
                ActivityInfo[] list = pkg.activities;
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        if (list[i].processName.equals(processName)) {
                            packageFound = true;
                            processName = pkg.packageName;
                            break;
                        }
                    }
                    if (packageFound) {
                        break;
                    }
                }
            }

            try {
                pkg = packageManager.getPackageInfo(temp, PackageManager.GET_SERVICES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pkg != null) {
                ServiceInfo[] list = pkg.services;
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        if (list[i].processName.equals(processName)) {
                            packageFound = true;
                            processName = pkg.packageName;
                            break;
                        }
                    }

                    if (packageFound) {
                        break;
                    }
                }
            }
        }
        return packageFound ? processName : "";
    }
}
