/*
 * greenDAO entity that DeepCleanItemDao stores in DEEP_CLEAN_ITEM, one row per package name and
 * type with a time. The id stays null until insert, when the DAO writes the row id back. Because
 * lastCleanTime is a primitive, it is never null and defaults to 0.
 */
package com.ralrilor.app.cleanes.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * When an app's cache was last measured on the deep clean screen, by app and junk type.
 */
@Entity
public class DeepCleanItem {

    @Id
    private Long id;
    private String packageName;
    private String type;
    /**
     * Primitive long: a new item holds 0 until it is set, matching the NOT NULL column.
     */
    private long lastCleanTime;

    /**
     * Arguments follow column order 0 to 3; DeepCleanItemDao.readEntity builds entities with this
     * constructor.
     */
    public DeepCleanItem(Long id, String packageName, String type, long lastCleanTime) {
        this.id = id;
        this.packageName = packageName;
        this.type = type;
        this.lastCleanTime = lastCleanTime;
    }

    public DeepCleanItem() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLastCleanTime() {
        return this.lastCleanTime;
    }

    public void setLastCleanTime(long lastCleanTime) {
        this.lastCleanTime = lastCleanTime;
    }
}
