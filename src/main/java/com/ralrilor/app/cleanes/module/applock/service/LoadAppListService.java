/*
 * Brings the app-lock table in line with the apps that have a launcher activity. It adds rows only
 * for packages that have none yet, and removes rows for packages no longer present. Existing rows
 * are never rewritten. The static loading flag and a LoadAppListEvent tell others when a sync is
 * running and when it is done.
 */
package com.ralrilor.app.cleanes.module.applock.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.model.AppLockInfoBean;
import com.ralrilor.app.cleanes.model.eventbus.LoadAppListEvent;
import com.ralrilor.app.cleanes.module.applock.manager.AppLockManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Syncs the launcher apps into the app-lock table, keeping each row's lock state. */
public class LoadAppListService extends IntentService {
    /**
     * Written on the worker thread and read through isLoading from other threads, hence volatile.
     */
    private static volatile boolean loading = false;

    public LoadAppListService() {
        super("LoadAppListService");
    }

    public static boolean isLoading() {
        return loading;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set as soon as the service exists, so isLoading is already true before the intent
        // reaches the worker thread.
        loading = true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loading = true;
        try {
            Intent main = new Intent(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infos = getPackageManager().queryIntentActivities(main, 0);
            AppLockManager manager = AppLockManager.getInstance();
            Set<String> present = new HashSet<>();
            List<ResolveInfo> fresh = new ArrayList<>();
            for (ResolveInfo info : infos) {
                String pkg = info.activityInfo.packageName;
                // add returns false for a package's second launcher activity, so an app with two
                // launcher icons is handled once. Packages that already have a row are left out,
                // so their lock state stays.
                if (present.add(pkg) && !manager.hasInfo(pkg)) {
                    fresh.add(info);
                }
            }
            manager.saveResolveInfos(fresh);
            List<AppLockInfoBean> gone = new ArrayList<>();
            for (AppLockInfoBean bean : manager.getAllLockInfos()) {
                // A row whose package no longer has any launcher activity counts as uninstalled
                // and is deleted.
                if (!present.contains(bean.getPackageName())) {
                    gone.add(bean);
                }
            }
            manager.removeInfos(gone);
            KeyValueCache.getInstance().putLong(KeyValueCache.keyLoadAppListTime, System.currentTimeMillis());
        } finally {
            // Cleared even when the query or a table write throws.
            loading = false;
        }
        // Posted after the flag is cleared, so listeners see isLoading false. It is not reached if
        // a step above throws.
        EventBus.getDefault().post(new LoadAppListEvent());
    }
}
