/*
 * Stores per-app lock records in a DAO table reached through DaoManager and answers queries on
 * them. It is a singleton whose getInstance also refreshes a shared static PackageManager, which
 * saveResolveInfos needs. So the class must be reached through getInstance before that method
 * runs. Every public method is synchronized on the instance, so lookups and load-change-update
 * sequences do not interleave within this object. Records are found by package name, and when
 * several rows match, the first one is used.
 */
package com.ralrilor.app.cleanes.module.applock.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.dao.AppLockInfoBeanDao;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.AppLockInfoBean;

import java.util.List;

public class AppLockManager {
    /**
     * Static and reassigned on every getInstance call, not just the first.
     */
    private static PackageManager packageManager;

    private AppLockManager() {

    }

    public static AppLockManager getInstance() {
        packageManager = NoxApplication.getInstance().getPackageManager();
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance the first time it is used, relying on the JVM's class
     * initialization.
     */
    private static class SingletonHolder {
        private static final AppLockManager INSTANCE = new AppLockManager();
    }

    public synchronized List<AppLockInfoBean> getAllLockInfos() {
        return DaoManager.getInstance().getAppLockInfoDao().loadAll();
    }

    /**
     * Returns only rows whose IsSuggest flag equals the argument.
     */
    public synchronized List<AppLockInfoBean> getSuggestInfos(boolean suggestion) {
        return DaoManager.getInstance().getAppLockInfoDao().queryBuilder().where(AppLockInfoBeanDao.Properties.IsSuggest.eq(suggestion)).list();
    }

    public synchronized void saveResolveInfos(List<ResolveInfo> data) {
        // A null or empty list stores nothing.
        if (data != null && data.size() > 0) {
            for (ResolveInfo info : data) {
                if (info == null) {
                    continue;
                }

                try {
                    String pkgName = info.activityInfo.packageName;
                    if (TextUtils.isEmpty(pkgName)) {
                        continue;
                    }
                    ApplicationInfo packageInfo = packageManager.getApplicationInfo(pkgName, 8192);
                    if (packageInfo != null) {
                        String appName = packageManager.getApplicationLabel(packageInfo).toString();

                        AppLockInfoBean lockInfo = new AppLockInfoBean();
                        lockInfo.setPackageName(pkgName);
                        lockInfo.setAppName(appName);
                        // An app is marked as suggested when LockManager reports it as a messaging
                        // package.
                        lockInfo.setIsSuggest(com.ralrilor.app.cleanes.module.applock.helper.LockManager.isMessagingPackage(pkgName));
                        boolean isSystem = (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                        if (isSystem) {
                            lockInfo.setIsSystemApp(true);
                        } else {
                            lockInfo.setIsSystemApp(false);
                        }
                        // Each record goes through saveInfo, so empty package names and this app's
                        // own package are dropped there.
                        saveInfo(lockInfo);
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }

    public synchronized void saveInfo(AppLockInfoBean lockInfo) {
        if (lockInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(lockInfo.getPackageName())) {
            return;
        }
        // never lock this app itself
        if (NoxApplication.getInstance().getPackageName().equals(lockInfo.getPackageName())) {
            return;
        }
        // This is a plain insert, with no check for an existing row with the same package.
        DaoManager.getInstance().getAppLockInfoDao().insert(lockInfo);
    }

    public synchronized void clearAll() {
        DaoManager.getInstance().getAppLockInfoDao().deleteAll();
    }

    public synchronized boolean hasInfo(String packageName) {
        // True when any row with this package name exists.
        return getIdByPackage(packageName) != null;
    }

    public synchronized boolean isLocked(String packageName) {
        AppLockInfoBean lockInfo = findByPackage(packageName);
        if (lockInfo != null) {
            return lockInfo.getIsLocked();
        }
        // Packages with no record count as unlocked.
        return false;
    }

    public synchronized AppLockInfoBean findByPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            List<AppLockInfoBean> result = DaoManager.getInstance().getAppLockInfoDao().queryBuilder().where(AppLockInfoBeanDao.Properties.PackageName.eq(packageName)).list();
            if (result != null && result.size() > 0) {
                // When several rows match, the first one returned by the query is used.
                return result.get(0);
            }
        }
        return null;
    }

    public synchronized void removeInfos(List<AppLockInfoBean> lockDatas) {
        if (lockDatas != null && lockDatas.size() > 0) {
            for (AppLockInfoBean lockInfo : lockDatas) {
                if (lockInfo == null) {
                    continue;
                }
                String packageName = lockInfo.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                // Rows are deleted by the primary key found from the package name, not by the
                // passed bean's own id.
                Long id = getIdByPackage(packageName);
                if (id != null) {
                    DaoManager.getInstance().getAppLockInfoDao().deleteByKey(id);
                }
            }
        }
    }

    public synchronized Long getIdByPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            AppLockInfoBean lockInfo = findByPackage(packageName);
            if (lockInfo != null) {
                return lockInfo.getId();
            }
        }
        return null;
    }

    public synchronized void setLocked(String packageName, boolean isLocked) {
        if (!TextUtils.isEmpty(packageName)) {
            AppLockInfoBean lockInfo = findByPackage(packageName);
            // Writes only when the state really changes; every change also resets the last unlock
            // time to 0.
            if (lockInfo != null && lockInfo.getIsLocked() != isLocked) {
                lockInfo.setIsLocked(isLocked);
                lockInfo.setLastUnLockTime(0L);
                DaoManager.getInstance().getAppLockInfoDao().update(lockInfo);
            }
        }
    }

    public synchronized void setLastUnlockTime(String packageName, long unlockTime) {
        if (!TextUtils.isEmpty(packageName)) {
            AppLockInfoBean lockInfo = findByPackage(packageName);
            if (lockInfo != null) {
                lockInfo.setLastUnLockTime(unlockTime);
                DaoManager.getInstance().getAppLockInfoDao().update(lockInfo);
            }
        }
    }

    public synchronized void resetUnlockTimes() {
        // Clears all unlock times, but rewrites only rows whose time is above zero.
        List<AppLockInfoBean> lockDatas = getAllLockInfos();
        if (lockDatas != null && lockDatas.size() > 0) {
            for (AppLockInfoBean lockInfo : lockDatas) {
                if (lockInfo == null) {
                    continue;
                }
                if (lockInfo.getLastUnLockTime() > 0L) {
                    lockInfo.setLastUnLockTime(0L);
                    DaoManager.getInstance().getAppLockInfoDao().update(lockInfo);
                }
            }
        }
    }

    public synchronized int countLocked() {
        // Counts rows with IsLocked true; a null query result counts as 0.
        List<AppLockInfoBean> result = DaoManager.getInstance().getAppLockInfoDao().queryBuilder().where(AppLockInfoBeanDao.Properties.IsLocked.eq(true)).list();
        return result != null ? result.size() : 0;
    }
}
