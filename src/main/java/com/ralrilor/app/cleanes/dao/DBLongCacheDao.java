/*
 * Maps DBLongCache key/value pairs to the DBLONG_CACHE table: a nullable text KEY and a NOT NULL
 * integer VALUE under an id SQLite can assign. The schema methods create or drop the table, and
 * bindValues writes an entity into statement parameters 1 to 3. readEntity and readKey rebuild it
 * from cursor columns offset to offset+2, and updateKeyAfterInsert stores the new row id back in
 * the entity. The CREATE statement puts no UNIQUE constraint on KEY, so nothing in this table
 * prevents two rows with the same key.
 */
package com.ralrilor.app.cleanes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.cleanes.model.DBLongCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DBLONG_CACHE".
 */
public class DBLongCacheDao extends AbstractDao<DBLongCache, Long> {

    public static final String TABLENAME = "DBLONG_CACHE";

    /**
     * Properties of entity DBLongCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a nullable Long, so an entity without an id gets one from SQLite on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, long.class, "value", false, "VALUE");
    }


    public DBLongCacheDao(DaoConfig config) {
        super(config);
    }
    
    public DBLongCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VALUE matches the long.class property and is NOT NULL, while KEY is plain TEXT and may
        // be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBLONG_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VALUE\" INTEGER NOT NULL);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBLONG_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBLongCache entity) {
        // The statement is reused, so it is cleared first. An id or key left unbound then becomes
        // NULL instead of the previous entity's value, and a NULL id lets SQLite assign one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // Always bound, since the VALUE column is NOT NULL.
        stmt.bindLong(3, entity.getValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBLongCache entity) {
        // Same binding for the raw Android statement; keep both methods in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DBLongCache readEntity(Cursor cursor, int offset) {
        // id and key are checked for NULL because their columns allow it; value is read directly
        // from its NOT NULL column.
        DBLongCache entity = new DBLongCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.getLong(offset + 2) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DBLongCache entity, int offset) {
        // Overwrites all three fields of an existing entity from the same columns instead of
        // creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DBLongCache entity, long rowId) {
        // SQLite normally picks one more than the largest existing _id; for example, with rows 1
        // to 4 present, the new row and the entity get 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBLongCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBLongCache entity) {
        // A null id is the only sign that greenDAO has no row key for the entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
