/*
 * Maps SpalashBean objects to rows of one SQLite table for greenDAO. createTable and dropTable
 * manage the schema, the two bindValues methods write the eight fields into statement slots 1 to
 * 8, and readKey and the two readEntity methods turn cursor columns starting at an offset back
 * into fields. Properties, the CREATE TABLE text, the bind indexes and the cursor offsets all
 * share one column order, so adding or moving a column means changing all four together. The table
 * must exist, through createTable, before any insert or query through this DAO.
 */
package com.ralrilor.app.cleanes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.cleanes.model.SpalashBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPALASH_BEAN".
 */
public class SpalashBeanDao extends AbstractDao<SpalashBean, Long> {

    public static final String TABLENAME = "SPALASH_BEAN";

    /**
     * Properties of entity SpalashBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal plus one is the bind slot: Id at ordinal 0 binds at slot 1, and LocalUrl at
         * ordinal 7 binds at slot 8.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property AdImageUrl = new Property(1, String.class, "adImageUrl", false, "AD_IMAGE_URL");
        public final static Property AdUrl = new Property(2, String.class, "adUrl", false, "AD_URL");
        public final static Property StartTime = new Property(3, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, String.class, "endTime", false, "END_TIME");
        public final static Property ServerTime = new Property(5, String.class, "serverTime", false, "SERVER_TIME");
        /**
         * CompareId is the only column with a unique index, so no two rows can hold the same
         * non-null value.
         */
        public final static Property CompareId = new Property(6, String.class, "compareId", false, "COMPARE_ID");
        public final static Property LocalUrl = new Property(7, String.class, "localUrl", false, "LOCAL_URL");
    }


    public SpalashBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SpalashBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Both statements get the same prefix. With ifNotExists true, a second call changes
        // nothing; with false, a second call fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPALASH_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"AD_IMAGE_URL\" TEXT," + // 1: adImageUrl
                "\"AD_URL\" TEXT," + // 2: adUrl
                "\"START_TIME\" TEXT," + // 3: startTime
                "\"END_TIME\" TEXT," + // 4: endTime
                "\"SERVER_TIME\" TEXT," + // 5: serverTime
                "\"COMPARE_ID\" TEXT," + // 6: compareId
                "\"LOCAL_URL\" TEXT);"); // 7: localUrl
        // Any insert whose compareId equals a stored value fails with a constraint error instead
        // of adding a second row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SPALASH_BEAN_COMPARE_ID_DESC ON SPALASH_BEAN" +
                " (\"COMPARE_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes along with it, so the COMPARE_ID index needs no
        // separate statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPALASH_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpalashBean entity) {
        // Statements are reused, so slots must be cleared first. A null field skips its bind and
        // must read as SQL NULL; otherwise an entity with adUrl null would repeat the previous
        // entity's URL.
        stmt.clearBindings();
        // The id is a primitive long, so slot 1 is always bound and the stored key is whatever id
        // the entity holds.
        stmt.bindLong(1, entity.getId());
 
        String adImageUrl = entity.getAdImageUrl();
        if (adImageUrl != null) {
            stmt.bindString(2, adImageUrl);
        }
 
        String adUrl = entity.getAdUrl();
        if (adUrl != null) {
            stmt.bindString(3, adUrl);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }
 
        String serverTime = entity.getServerTime();
        if (serverTime != null) {
            stmt.bindString(6, serverTime);
        }
 
        String compareId = entity.getCompareId();
        if (compareId != null) {
            stmt.bindString(7, compareId);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(8, localUrl);
        }
    }

    /**
     * Makes the same bindings as the overload above, but for a plain platform SQLiteStatement; the
     * two must stay identical when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpalashBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String adImageUrl = entity.getAdImageUrl();
        if (adImageUrl != null) {
            stmt.bindString(2, adImageUrl);
        }
 
        String adUrl = entity.getAdUrl();
        if (adUrl != null) {
            stmt.bindString(3, adUrl);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }
 
        String serverTime = entity.getServerTime();
        if (serverTime != null) {
            stmt.bindString(6, serverTime);
        }
 
        String compareId = entity.getCompareId();
        if (compareId != null) {
            stmt.bindString(7, compareId);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(8, localUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column and leaves the other seven untouched.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpalashBean readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the entity can sit inside a wider row: with
        // offset 3, id is column 3 and localUrl is column 10. SQL NULL in a text column becomes
        // Java null.
        SpalashBean entity = new SpalashBean(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // adImageUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // adUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serverTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // compareId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // localUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpalashBean entity, int offset) {
        // Overwrites every field of an existing instance in place, including the id, with the same
        // offset layout as the other readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setAdImageUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAdUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompareId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SpalashBean entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and so aliases the rowid; the rowId from the insert is
        // therefore the stored key, copied back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SpalashBean entity) {
        // A null entity yields a null key instead of throwing; otherwise the primitive id is
        // boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SpalashBean entity) {
        // Every call throws, so any base-class path that asks whether an entity already has a key
        // fails at runtime.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing instances through the second
        // readEntity.
        return true;
    }
    
}
