/*
 * Holds one DAO per table for a single database connection, each built from its own copy of the
 * DaoConfig that DaoMaster registered. The constructor clones each config and gives the copy an
 * identity scope of the requested type. It then creates the DAO from that copy and this session,
 * and registers the DAO under its entity class. clear empties every scope, dropping cached
 * entities without touching the database.
 */
package com.ralrilor.app.cleanes.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ralrilor.app.cleanes.model.AcclerateGameBean;
import com.ralrilor.app.cleanes.model.AppLockInfoBean;
import com.ralrilor.app.cleanes.model.CleanItem;
import com.ralrilor.app.cleanes.model.DBLongCache;
import com.ralrilor.app.cleanes.model.DBStringCache;
import com.ralrilor.app.cleanes.model.DeepCleanItem;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.SpalashBean;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These per-session config copies each hold the identity scope their DAO caches entities in,
     * which clear() empties.
     */
    private final DaoConfig spalashBeanDaoConfig;
    private final DaoConfig dBLongCacheDaoConfig;
    private final DaoConfig dBStringCacheDaoConfig;
    private final DaoConfig memoryBeanDaoConfig;
    private final DaoConfig cleanItemDaoConfig;
    private final DaoConfig cleanPhoneItemDaoConfig;
    private final DaoConfig appLockInfoBeanDaoConfig;
    private final DaoConfig acclerateGameBeanDaoConfig;
    private final DaoConfig deepCleanItemDaoConfig;

    /**
     * Created once in the constructor and returned by the getters, so all callers of one session
     * share the same DAO objects and caches.
     */
    private final SpalashBeanDao spalashBeanDao;
    private final DBLongCacheDao dBLongCacheDao;
    private final DBStringCacheDao dBStringCacheDao;
    private final MemoryBeanDao memoryBeanDao;
    private final CleanItemDao cleanItemDao;
    private final CleanPhoneItemDao cleanPhoneItemDao;
    private final AppLockInfoBeanDao appLockInfoBeanDao;
    private final AcclerateGameBeanDao acclerateGameBeanDao;
    private final DeepCleanItemDao deepCleanItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone gives this session its own config, so identity scopes are not shared with other
        // sessions built from the same DaoMaster map. The map must hold every DAO class, or get
        // returns null and clone throws.
        spalashBeanDaoConfig = daoConfigMap.get(SpalashBeanDao.class).clone();
        // This must run before the DAO below is built from this config, because the DAO takes its
        // identity scope from the config.
        spalashBeanDaoConfig.initIdentityScope(type);

        dBLongCacheDaoConfig = daoConfigMap.get(DBLongCacheDao.class).clone();
        dBLongCacheDaoConfig.initIdentityScope(type);

        dBStringCacheDaoConfig = daoConfigMap.get(DBStringCacheDao.class).clone();
        dBStringCacheDaoConfig.initIdentityScope(type);

        memoryBeanDaoConfig = daoConfigMap.get(MemoryBeanDao.class).clone();
        memoryBeanDaoConfig.initIdentityScope(type);

        cleanItemDaoConfig = daoConfigMap.get(CleanItemDao.class).clone();
        cleanItemDaoConfig.initIdentityScope(type);

        cleanPhoneItemDaoConfig = daoConfigMap.get(CleanPhoneItemDao.class).clone();
        cleanPhoneItemDaoConfig.initIdentityScope(type);

        appLockInfoBeanDaoConfig = daoConfigMap.get(AppLockInfoBeanDao.class).clone();
        appLockInfoBeanDaoConfig.initIdentityScope(type);

        acclerateGameBeanDaoConfig = daoConfigMap.get(AcclerateGameBeanDao.class).clone();
        acclerateGameBeanDaoConfig.initIdentityScope(type);

        deepCleanItemDaoConfig = daoConfigMap.get(DeepCleanItemDao.class).clone();
        deepCleanItemDaoConfig.initIdentityScope(type);

        // Passing this session lets each DAO reach the session it belongs to.
        spalashBeanDao = new SpalashBeanDao(spalashBeanDaoConfig, this);
        dBLongCacheDao = new DBLongCacheDao(dBLongCacheDaoConfig, this);
        dBStringCacheDao = new DBStringCacheDao(dBStringCacheDaoConfig, this);
        memoryBeanDao = new MemoryBeanDao(memoryBeanDaoConfig, this);
        cleanItemDao = new CleanItemDao(cleanItemDaoConfig, this);
        cleanPhoneItemDao = new CleanPhoneItemDao(cleanPhoneItemDaoConfig, this);
        appLockInfoBeanDao = new AppLockInfoBeanDao(appLockInfoBeanDaoConfig, this);
        acclerateGameBeanDao = new AcclerateGameBeanDao(acclerateGameBeanDaoConfig, this);
        deepCleanItemDao = new DeepCleanItemDao(deepCleanItemDaoConfig, this);

        // registerDao maps each entity class to its DAO. The base session's generic methods that
        // take an entity then find the right DAO from the entity's class.
        registerDao(SpalashBean.class, spalashBeanDao);
        registerDao(DBLongCache.class, dBLongCacheDao);
        registerDao(DBStringCache.class, dBStringCacheDao);
        registerDao(MemoryBean.class, memoryBeanDao);
        registerDao(CleanItem.class, cleanItemDao);
        registerDao(CleanPhoneItem.class, cleanPhoneItemDao);
        registerDao(AppLockInfoBean.class, appLockInfoBeanDao);
        registerDao(AcclerateGameBean.class, acclerateGameBeanDao);
        registerDao(DeepCleanItem.class, deepCleanItemDao);
    }
    
    /**
     * Only the in-memory scopes are emptied; rows stay in the database. Entities loaded afterwards
     * are new objects, not the ones cached before.
     */
    public void clear() {
        spalashBeanDaoConfig.clearIdentityScope();
        dBLongCacheDaoConfig.clearIdentityScope();
        dBStringCacheDaoConfig.clearIdentityScope();
        memoryBeanDaoConfig.clearIdentityScope();
        cleanItemDaoConfig.clearIdentityScope();
        cleanPhoneItemDaoConfig.clearIdentityScope();
        appLockInfoBeanDaoConfig.clearIdentityScope();
        acclerateGameBeanDaoConfig.clearIdentityScope();
        deepCleanItemDaoConfig.clearIdentityScope();
    }

    public SpalashBeanDao getSpalashBeanDao() {
        return spalashBeanDao;
    }

    public DBLongCacheDao getDBLongCacheDao() {
        return dBLongCacheDao;
    }

    public DBStringCacheDao getDBStringCacheDao() {
        return dBStringCacheDao;
    }

    public MemoryBeanDao getMemoryBeanDao() {
        return memoryBeanDao;
    }

    public CleanItemDao getCleanItemDao() {
        return cleanItemDao;
    }

    public CleanPhoneItemDao getCleanPhoneItemDao() {
        return cleanPhoneItemDao;
    }

    public AppLockInfoBeanDao getAppLockInfoBeanDao() {
        return appLockInfoBeanDao;
    }

    public AcclerateGameBeanDao getAcclerateGameBeanDao() {
        return acclerateGameBeanDao;
    }

    public DeepCleanItemDao getDeepCleanItemDao() {
        return deepCleanItemDao;
    }

}
