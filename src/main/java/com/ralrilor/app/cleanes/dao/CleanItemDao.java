/*
 * Maps CleanItem objects to rows of the CLEAN_ITEM table for greenDAO. createTable and dropTable
 * manage the schema, and the two bindValues methods copy an entity's fields into statement
 * parameters 1 to 5. readKey and the two readEntity methods copy them back from a cursor, starting
 * at a given column offset. Column positions 0 to 4 in Properties, the CREATE statement, the bind
 * indexes (one higher, since SQL parameters count from 1) and the cursor reads must all agree, so
 * changing one means changing all. The id is a nullable Long, so a row inserted without an id
 * receives its SQLite row id through updateKeyAfterInsert.
 */
package com.ralrilor.app.cleanes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.cleanes.model.CleanItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLEAN_ITEM".
 */
public class CleanItemDao extends AbstractDao<CleanItem, Long> {

    public static final String TABLENAME = "CLEAN_ITEM";

    /**
     * Properties of entity CleanItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key. Long.class rather than long.class lets the id stay
         * null until a row id is assigned.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property CleanType = new Property(2, int.class, "cleanType", false, "CLEAN_TYPE");
        public final static Property PIndex = new Property(3, int.class, "pIndex", false, "P_INDEX");
        public final static Property LastCleanTime = new Property(4, long.class, "lastCleanTime", false, "LAST_CLEAN_TIME");
    }


    public CleanItemDao(DaoConfig config) {
        super(config);
    }
    
    public CleanItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLEAN_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"CLEAN_TYPE\" INTEGER NOT NULL," + // 2: cleanType
                "\"P_INDEX\" INTEGER NOT NULL," + // 3: pIndex
                "\"LAST_CLEAN_TIME\" INTEGER NOT NULL);"); // 4: lastCleanTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLEAN_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CleanItem entity) {
        // The statement is reused between entities, and a null id or package name is simply not
        // bound. Without this clear, the previous entity's value would be written instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 unbound when id is null writes NULL into an INTEGER PRIMARY KEY
            // column, which makes SQLite assign a row id.
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        stmt.bindLong(3, entity.getCleanType());
        stmt.bindLong(4, entity.getPIndex());
        stmt.bindLong(5, entity.getLastCleanTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CleanItem entity) {
        // Same binding as the DatabaseStatement version above, but for the raw Android statement;
        // the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        stmt.bindLong(3, entity.getCleanType());
        stmt.bindLong(4, entity.getPIndex());
        stmt.bindLong(5, entity.getLastCleanTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null here, rather than the 0 that getLong alone would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CleanItem readEntity(Cursor cursor, int offset) {
        // cleanType, pIndex and lastCleanTime are NOT NULL columns, so they are read without an
        // isNull check; only id and packageName can be NULL.
        CleanItem entity = new CleanItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.getInt(offset + 2), // cleanType
            cursor.getInt(offset + 3), // pIndex
            cursor.getLong(offset + 4) // lastCleanTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CleanItem entity, int offset) {
        // Overwrites every field of an existing entity, id included, from the same five columns
        // instead of creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCleanType(cursor.getInt(offset + 2));
        entity.setPIndex(cursor.getInt(offset + 3));
        entity.setLastCleanTime(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CleanItem entity, long rowId) {
        // The row id SQLite assigned becomes the entity's key. For example, if the table's highest
        // _id is 7, an insert without an id gives both the row and the entity id 8.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CleanItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CleanItem entity) {
        // A null id means greenDAO has no key to update or delete this entity's row by.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
