/*
 * Lazily builds one shared DaoSession and hands out its DAOs. getInstance creates the singleton
 * with double-checked locking. Each DAO getter goes through writeDaoSession, which opens the
 * database on the first call and reuses the same session on every later call.
 */
package com.ralrilor.app.cleanes.dao;

import com.ralrilor.app.cleanes.NoxApplication;

/**
 * Holds the one greenDAO session of the app. The database is opened on first use, with the
 * application context, so NoxApplication.onCreate must have run by then.
 */
public class DaoManager {

    /**
     * Name of the SQLite database file the helper opens or creates.
     */
    private static final String DB_NAME = "clean.db";

    /**
     * volatile makes a thread that sees a non-null instance in the unlocked check also see it
     * fully constructed.
     */
    private static volatile DaoManager instance;

    private DaoMaster.DevOpenHelper helper;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                // This second check, inside the lock, stops two threads that both passed the first
                // check from creating two managers.
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so that concurrent first calls open the database only once. Every getter below
     * shares the session built here, together with its identity caches.
     */
    public synchronized DaoSession writeDaoSession() {
        if (daoSession == null) {
            // DevOpenHelper drops and recreates every table when the file's schema version is
            // older than DaoMaster.SCHEMA_VERSION.
            helper = new DaoMaster.DevOpenHelper(NoxApplication.getInstance(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    public DBLongCacheDao getDBLongCacheDao() {
        return writeDaoSession().getDBLongCacheDao();
    }

    public DBStringCacheDao getDBStringCacheDao() {
        return writeDaoSession().getDBStringCacheDao();
    }

    public SpalashBeanDao getSpalashBeanDao() {
        return writeDaoSession().getSpalashBeanDao();
    }

    public MemoryBeanDao getMemoryBeanDao() {
        return writeDaoSession().getMemoryBeanDao();
    }

    public CleanItemDao getCleanItemDao() {
        return writeDaoSession().getCleanItemDao();
    }

    public CleanPhoneItemDao getCleanPhoneItemDao() {
        return writeDaoSession().getCleanPhoneItemDao();
    }

    public AppLockInfoBeanDao getAppLockInfoDao() {
        return writeDaoSession().getAppLockInfoBeanDao();
    }

    public AcclerateGameBeanDao getAcclerateGameBean() {
        return writeDaoSession().getAcclerateGameBeanDao();
    }

    public DeepCleanItemDao getDeepCleanItemDao() {
        return writeDaoSession().getDeepCleanItemDao();
    }
}
