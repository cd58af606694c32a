/*
 * Maps CleanPhoneItem objects to rows of the CLEAN_PHONE_ITEM table. Unlike the other table DAOs
 * here, every column, the id included, is NOT NULL and backed by a primitive field. Binding
 * therefore writes all five parameters unconditionally, and reading takes every column without
 * isNull checks. Column positions in Properties, the CREATE statement, the 1-based bind indexes
 * and the 0-based cursor offsets must stay aligned.
 */
package com.ralrilor.app.cleanes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLEAN_PHONE_ITEM".
 */
public class CleanPhoneItemDao extends AbstractDao<CleanPhoneItem, Long> {

    public static final String TABLENAME = "CLEAN_PHONE_ITEM";

    /**
     * Properties of entity CleanPhoneItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * long.class rather than Long.class: the key can never be null, which is why hasKey below
         * cannot answer.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Index = new Property(1, int.class, "index", false, "INDEX");
        public final static Property CleanType = new Property(2, int.class, "cleanType", false, "CLEAN_TYPE");
        public final static Property CleanSize = new Property(3, long.class, "cleanSize", false, "CLEAN_SIZE");
        public final static Property LastCleanTime = new Property(4, long.class, "lastCleanTime", false, "LAST_CLEAN_TIME");
    }


    public CleanPhoneItemDao(DaoConfig config) {
        super(config);
    }
    
    public CleanPhoneItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All column names are quoted, which lets INDEX, an SQL keyword, serve as a column name.
        db.execSQL("CREATE TABLE " + constraint + "\"CLEAN_PHONE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"INDEX\" INTEGER NOT NULL," + // 1: index
                "\"CLEAN_TYPE\" INTEGER NOT NULL," + // 2: cleanType
                "\"CLEAN_SIZE\" INTEGER NOT NULL," + // 3: cleanSize
                "\"LAST_CLEAN_TIME\" INTEGER NOT NULL);"); // 4: lastCleanTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLEAN_PHONE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CleanPhoneItem entity) {
        // Every parameter is bound, so clearBindings only resets the reused statement. An id of 0
        // is written as 0 rather than NULL, so SQLite does not choose a row id for it.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIndex());
        stmt.bindLong(3, entity.getCleanType());
        stmt.bindLong(4, entity.getCleanSize());
        stmt.bindLong(5, entity.getLastCleanTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CleanPhoneItem entity) {
        // Same binding for the raw Android statement; keep both methods in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIndex());
        stmt.bindLong(3, entity.getCleanType());
        stmt.bindLong(4, entity.getCleanSize());
        stmt.bindLong(5, entity.getLastCleanTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public CleanPhoneItem readEntity(Cursor cursor, int offset) {
        CleanPhoneItem entity = new CleanPhoneItem( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // index
            cursor.getInt(offset + 2), // cleanType
            cursor.getLong(offset + 3), // cleanSize
            cursor.getLong(offset + 4) // lastCleanTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CleanPhoneItem entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setCleanType(cursor.getInt(offset + 2));
        entity.setCleanSize(cursor.getLong(offset + 3));
        entity.setLastCleanTime(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CleanPhoneItem entity, long rowId) {
        // Because the id is always bound, the row id SQLite reports equals the id that was bound;
        // it is copied back all the same.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CleanPhoneItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CleanPhoneItem entity) {
        // With a primitive id there is no null to signal a missing key, so the question is
        // refused. Any greenDAO call that depends on hasKey fails with this exception for this
        // entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
