/*
 * Holds one CLEAN_PHONE_ITEM row as plain fields with getters and setters, which CleanPhoneItemDao
 * reads when binding and writes when loading.
 */
package com.ralrilor.app.cleanes.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.Set;

/**
 * The last clean of one clean type (index 0 cache ... 4 memory): whole (cleanType 0) or partial
 * (1), how much and when. ignore and cachePacageLastClear are worked out after loading and not
 * stored.
 */
@Entity
public class CleanPhoneItem {

    /**
     * A primitive id is never null, so an object that has not been given an id holds 0. The DAO
     * has no way to tell this apart from a saved row's id.
     */
    @Id
    private long id;
    private int index;
    private int cleanType;
    private long cleanSize;
    private long lastCleanTime;

    @Transient
    public boolean ignore;
    @Transient
    public Set<String> cachePacageLastClear;

    /**
     * The argument order matches the column order 0 to 4 that CleanPhoneItemDao.readEntity passes
     * in.
     */
    public CleanPhoneItem(long id, int index, int cleanType, long cleanSize, long lastCleanTime) {
        this.id = id;
        this.index = index;
        this.cleanType = cleanType;
        this.cleanSize = cleanSize;
        this.lastCleanTime = lastCleanTime;
    }

    /**
     * Leaves every field at zero; the DAO's in-place readEntity fills it afterwards.
     */
    public CleanPhoneItem() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCleanType() {
        return this.cleanType;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    public long getCleanSize() {
        return this.cleanSize;
    }

    public void setCleanSize(long cleanSize) {
        this.cleanSize = cleanSize;
    }

    public long getLastCleanTime() {
        return this.lastCleanTime;
    }

    public void setLastCleanTime(long lastCleanTime) {
        this.lastCleanTime = lastCleanTime;
    }
}
