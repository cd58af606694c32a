/*
 * A key-value store kept in two database tables through DaoManager. Longs and booleans share the
 * DBLongCache table, and strings go in DBStringCache. Each put looks up the key, then updates the
 * first matching row or inserts a new one. Each get returns the first match's value or the given
 * default. Because longs and booleans share a table, writing one under a key overwrites the other.
 * Booleans are stored inverted, with true as 0 and false as 1. Null or empty keys are ignored by
 * puts, and gets return the default for them. The singleton is created on first use through the
 * holder class.
 */
package com.ralrilor.app.cleanes.common.prefs;

import android.text.TextUtils;

import com.ralrilor.app.cleanes.dao.DBLongCacheDao;
import com.ralrilor.app.cleanes.dao.DBStringCacheDao;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.DBLongCache;
import com.ralrilor.app.cleanes.model.DBStringCache;

import java.util.List;

public class KeyValueCache {

    /**
     * The JVM initializes this holder class on the first getInstance call, which makes creation
     * lazy and thread-safe.
     */
    private static class SingletonHolder {
        private static final KeyValueCache instance = new KeyValueCache();
    }

    public static KeyValueCache getInstance() {
        return SingletonHolder.instance;
    }


    public static final String keyLoadAppListTime = "key_loadapplist_time";

    // Splash Time
    public static final String keySplashTime = "key_spalash_time";
    // 第一次解锁成功
    public static final String keyFirstUnlockSuc = "key_first_unlocksuc";

    //====================锁屏====================================================================================
    public static final String keyLockPwd = "key_lock_pwd";//图案密码
    /**
     * The lock-screen keys are plain strings. Their values are stored with the put methods below.
     */
    public static final String keyLockNumberPwd = "key_lock_number_pwd";//数字密码
    public static final String keyUnlockLockingTime = "key_unlock_locking_time";//解锁锁定相关时间
    /**
     * This holds the same string as keyUnlockLockingTime, so both constants read and write the
     * same row.
     */
    public static final String keyUnlockLockingTimeAlias = "key_unlock_locking_time";//解锁锁定相关时间,与上面的key值相同
    public static final String keyLockSecretEmail = "key_lock_secret_email";//密保邮箱
    public static final String keyLockMode = "key_lock_mode";//锁屏方式
    public static final String keyLockSetup = "key_lock_setup";//是否设置了锁屏


    public static final String keyVerifiToken = "key_verifi_token";//发送邮箱验证返回的token
    public static final String keySendCodeTime = "key_sendcode_time";//发送邮箱的时间

    public static final String keyOpenNotDisturb = "key_open_notdisturb";

    /**
     * The lookup and the write are separate steps. If several rows share the key, only the first
     * one returned is updated.
     */
    public void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) return;
        List<DBLongCache> caches = DaoManager.getInstance().getDBLongCacheDao().queryBuilder().where(DBLongCacheDao.Properties.Key.eq(key)).list();
        if (caches != null && caches.size() > 0) {
            DBLongCache longCache = caches.get(0);
            longCache.setValue(value);
            DaoManager.getInstance().getDBLongCacheDao().update(longCache);
        } else {
            DaoManager.getInstance().getDBLongCacheDao().insert(new DBLongCache(key, value));
        }
    }

    public long getLong(String key) {
        // With a default of -1, a missing key and a stored -1 look the same.
        return getLong(key, -1);
    }

    public long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) return defaultValue;
        List<DBLongCache> caches = DaoManager.getInstance().getDBLongCacheDao().queryBuilder().where(DBLongCacheDao.Properties.Key.eq(key)).list();
        return caches != null && caches.size() > 0 ? caches.get(0).getValue() : defaultValue;
    }

    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        // Setting a null value updates or inserts the row with null rather than removing it.
        List<DBStringCache> caches = DaoManager.getInstance().getDBStringCacheDao().queryBuilder().where(DBStringCacheDao.Properties.Key.eq(key)).list();
        if (caches != null && caches.size() > 0) {
            DBStringCache stringCache = caches.get(0);
            stringCache.setValue(value);
            DaoManager.getInstance().getDBStringCacheDao().update(stringCache);
        } else {
            DaoManager.getInstance().getDBStringCacheDao().insert(new DBStringCache(key, value));
        }
    }

    public String getString(String key) {
        // A null default means a missing key returns null.
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) return defaultValue;
        List<DBStringCache> caches = DaoManager.getInstance().getDBStringCacheDao().queryBuilder().where(DBStringCacheDao.Properties.Key.eq(key)).list();
        return caches != null && caches.size() > 0 ? caches.get(0).getValue() : defaultValue;
    }

    // true 存为 0, false 存为 1
    public void putBoolean(String key, boolean value) {
        // putLong(k, 1) followed by putBoolean(k, true) leaves k stored as 0, because both use the
        // same row.
        if (TextUtils.isEmpty(key)) return;
        List<DBLongCache> caches = DaoManager.getInstance().getDBLongCacheDao().queryBuilder().where(DBLongCacheDao.Properties.Key.eq(key)).list();
        if (caches != null && caches.size() > 0) {
            DBLongCache longCache = caches.get(0);
            // For example, true is stored as 0L and false as 1L.
            longCache.setValue(value ? 0L : 1L);
            DaoManager.getInstance().getDBLongCacheDao().update(longCache);
        } else {
            // This insert uses a three-argument constructor with null first, unlike the
            // two-argument one in putLong.
            DaoManager.getInstance().getDBLongCacheDao().insert(new DBLongCache(null, key, value ? 0L : 1L));
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) return defaultValue;
        List<DBLongCache> caches = DaoManager.getInstance().getDBLongCacheDao().queryBuilder().where(DBLongCacheDao.Properties.Key.eq(key)).list();
        // Only a stored 0 reads as true. Any other value, such as 5 written by putLong under the
        // same key, reads as false.
        return (caches != null && caches.size() > 0) ? (caches.get(0).getValue() == 0L ? true : false) : defaultValue;
    }
}
