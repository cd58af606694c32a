/*
 * Maps DeepCleanItem objects to the DEEP_CLEAN_ITEM SQLite table for greenDAO. createTable and
 * dropTable manage the schema. The two bindValues methods write an entity's fields into an insert
 * or update statement, and readKey and readEntity rebuild entities from a cursor row. All of them
 * share one column order: _id at 0, PACKAGE_NAME at 1, TYPE at 2 and LAST_CLEAN_TIME at 3, and
 * statement parameters are these positions plus one. After an insert, updateKeyAfterInsert copies
 * the SQLite row id into the entity, which is what later makes hasKey return true.
 */
package com.ralrilor.app.cleanes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.cleanes.model.DeepCleanItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEEP_CLEAN_ITEM".
 */
public class DeepCleanItemDao extends AbstractDao<DeepCleanItem, Long> {

    public static final String TABLENAME = "DEEP_CLEAN_ITEM";

    /**
     * Properties of entity DeepCleanItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal must match the column position used in createTable, bindValues
         * and readEntity. The last argument is the SQL column name, so the id maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        /**
         * lastCleanTime is a primitive long, so its column is NOT NULL and it is bound and read
         * without a null check.
         */
        public final static Property LastCleanTime = new Property(3, long.class, "lastCleanTime", false, "LAST_CLEAN_TIME");
    }


    public DeepCleanItemDao(DaoConfig config) {
        super(config);
    }
    
    public DeepCleanItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling this
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so an insert with no id bound
        // gets a new number.
        db.execSQL("CREATE TABLE " + constraint + "\"DEEP_CLEAN_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"TYPE\" TEXT," + // 2: type
                "\"LAST_CLEAN_TIME\" INTEGER NOT NULL);"); // 3: lastCleanTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEEP_CLEAN_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeepCleanItem entity) {
        // The statement is reused, and null fields are skipped below. Without clearing, a skipped
        // parameter would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, which lets SQLite assign the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        // LAST_CLEAN_TIME is parameter 4, one more than its ordinal 3.
        stmt.bindLong(4, entity.getLastCleanTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeepCleanItem entity) {
        // Same binding as the DatabaseStatement version, for Android's own SQLiteStatement; the
        // two must bind the same parameters in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        stmt.bindLong(4, entity.getLastCleanTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row; with offset 5, for
        // example, the id is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeepCleanItem readEntity(Cursor cursor, int offset) {
        DeepCleanItem entity = new DeepCleanItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.getLong(offset + 3) // lastCleanTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeepCleanItem entity, int offset) {
        // Refills an entity that already exists instead of building a new one, using the same
        // column positions as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastCleanTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DeepCleanItem entity, long rowId) {
        // rowId is the value SQLite returned for the insert; storing it lets later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeepCleanItem entity) {
        // getKey accepts a null entity and returns null, while hasKey below calls getId directly
        // and so needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeepCleanItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities to be updated and refreshed in place through the
        // readEntity overload that fills an existing object.
        return true;
    }
    
}
