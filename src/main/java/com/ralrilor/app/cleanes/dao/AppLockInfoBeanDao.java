/*
 * Maps AppLockInfoBean objects to rows of APP_LOCK_INFO_BEAN through greenDAO. createTable and
 * dropTable manage the schema, the two bindValues overloads write an entity into a prepared
 * statement, and readKey and the readEntity methods rebuild keys and entities from a cursor. All
 * of them share the column order: Property ordinals 0 to 6, statement indexes 1 to 7 and cursor
 * offsets offset+0 to offset+6 must match. The table has no index, so several rows may share a
 * package name.
 */
package com.ralrilor.app.cleanes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.cleanes.model.AppLockInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_LOCK_INFO_BEAN".
 */
public class AppLockInfoBeanDao extends AbstractDao<AppLockInfoBean, Long> {

    public static final String TABLENAME = "APP_LOCK_INFO_BEAN";

    /**
     * Properties of entity AppLockInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property IsLocked = new Property(3, boolean.class, "isLocked", false, "IS_LOCKED");
        public final static Property IsSuggest = new Property(4, boolean.class, "isSuggest", false, "IS_SUGGEST");
        public final static Property IsSystemApp = new Property(5, boolean.class, "isSystemApp", false, "IS_SYSTEM_APP");
        /**
         * LastUnLockTime is a primitive long held in a NOT NULL column, so it never reads back as
         * null.
         */
        public final static Property LastUnLockTime = new Property(6, long.class, "lastUnLockTime", false, "LAST_UN_LOCK_TIME");
    }


    public AppLockInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AppLockInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creation is skipped when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_LOCK_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"IS_LOCKED\" INTEGER NOT NULL," + // 3: isLocked
                "\"IS_SUGGEST\" INTEGER NOT NULL," + // 4: isSuggest
                "\"IS_SYSTEM_APP\" INTEGER NOT NULL," + // 5: isSystemApp
                "\"LAST_UN_LOCK_TIME\" INTEGER NOT NULL);"); // 6: lastUnLockTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_LOCK_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppLockInfoBean entity) {
        // The statement is reused, so clearing comes first; otherwise a null packageName or
        // appName would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the row id for the INTEGER PRIMARY
            // KEY column.
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        // The three flags are stored as 1 or 0 to fit their NOT NULL INTEGER columns.
        stmt.bindLong(4, entity.getIsLocked() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsSuggest() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsSystemApp() ? 1L: 0L);
        // The time is bound unchanged; being primitive, it needs no null check.
        stmt.bindLong(7, entity.getLastUnLockTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppLockInfoBean entity) {
        // This overload mirrors the DatabaseStatement one for a plain SQLiteStatement. Both must
        // bind the same values at the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        stmt.bindLong(4, entity.getIsLocked() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsSuggest() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsSystemApp() ? 1L: 0L);
        stmt.bindLong(7, entity.getLastUnLockTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the first column is read, and the key is null for a row without an id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppLockInfoBean readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the column order: id, packageName, appName, the
        // three flags, then the time. Any non-zero flag value reads as true.
        AppLockInfoBean entity = new AppLockInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.getShort(offset + 3) != 0, // isLocked
            cursor.getShort(offset + 4) != 0, // isSuggest
            cursor.getShort(offset + 5) != 0, // isSystemApp
            cursor.getLong(offset + 6) // lastUnLockTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppLockInfoBean entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsLocked(cursor.getShort(offset + 3) != 0);
        entity.setIsSuggest(cursor.getShort(offset + 4) != 0);
        entity.setIsSystemApp(cursor.getShort(offset + 5) != 0);
        entity.setLastUnLockTime(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppLockInfoBean entity, long rowId) {
        // The row id SQLite assigned on insert is written back, so the entity now carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppLockInfoBean entity) {
        // A null entity yields a null key rather than a failed call.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppLockInfoBean entity) {
        // This is true only for an entity that has an id, either from an earlier insert or one set
        // by hand.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
