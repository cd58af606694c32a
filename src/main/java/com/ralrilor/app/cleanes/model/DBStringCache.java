/*
 * greenDAO entity holding one key and its string value. The id is a boxed Long that stays null
 * until the row is inserted and the database assigns one.
 */
package com.ralrilor.app.cleanes.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One string value of KeyValueCache, by key.
 */
@Entity
public class DBStringCache {

    @Id
    private Long id;
    private String key;
    private String value;

    /**
     * For new entries: the id is left null so an insert gets a fresh row id.
     */
    public DBStringCache(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Takes every column, in the order id, key, value; DeepCleanItemDao-style readers build rows
     * this way.
     */
    public DBStringCache(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    /**
     * Empty constructor: all fields start null.
     */
    public DBStringCache() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
