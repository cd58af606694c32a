/*
 * greenDAO entity holding one key and its long value. The id is a boxed Long that stays null until
 * the row is inserted and the database assigns one.
 */
package com.ralrilor.app.cleanes.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One long (or boolean) value of KeyValueCache, by key.
 */
@Entity
public class DBLongCache {

    @Id
    private Long id;
    private String key;
    private long value;

    /**
     * For new entries: the id is left null so an insert gets a fresh row id.
     */
    public DBLongCache(String key, long value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Takes every column, in the order id, key, value.
     */
    public DBLongCache(Long id, String key, long value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    /**
     * Empty constructor: id and key start null and value starts at 0.
     */
    public DBLongCache() {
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

    public long getValue() {
        return this.value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
