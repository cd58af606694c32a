/*
 * Holds one splash ad entry, both as a Serializable object and as a greenDAO entity with a unique
 * descending index on compareId. Every public field except isWork is stored, and the full
 * constructor takes them in that column order. Fields are public, so callers may set them directly
 * as well as through the setters.
 */
package com.ralrilor.app.cleanes.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;

/**
 * The splash ad entry the config server sends (Gson) and the one row kept in SPALASH_BEAN.
 * isWork comes with the JSON only and is not stored.
 */
@Entity(indexes = {@Index(value = "compareId DESC", unique = true)})
public class SpalashBean implements Serializable {

    // A fixed id keeps Java serialization from deriving one from the class layout, which would
    // change whenever fields change.
    private static final long serialVersionUID = 1L;

    // A primitive long, unlike the Long ids of the other entities, so it is never null; a new bean
    // holds 0.
    @Id
    public long id;
    public String adImageUrl;
    public String adUrl;
    // Times are kept as the strings given; nothing in this class parses or compares them.
    public String startTime;
    public String endTime;
    public String serverTime;
    // The class-level unique index covers this column, so two stored rows cannot share a non-null
    // compareId.
    public String compareId;
    public String localUrl;

    // This @Transient is greenDAO's annotation, not Java's transient keyword. isWork gets no
    // column, but Java serialization still writes it.
    @Transient
    public String isWork;

    // Takes every stored field, but not isWork, which stays null on objects built here.
    public SpalashBean(long id, String adImageUrl, String adUrl, String startTime, String endTime,
                       String serverTime, String compareId, String localUrl) {
        this.id = id;
        this.adImageUrl = adImageUrl;
        this.adUrl = adUrl;
        this.startTime = startTime;
        this.endTime = endTime;
        this.serverTime = serverTime;
        this.compareId = compareId;
        this.localUrl = localUrl;
    }

    public SpalashBean() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAdImageUrl() {
        return this.adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getAdUrl() {
        return this.adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getServerTime() {
        return this.serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getCompareId() {
        return this.compareId;
    }

    public void setCompareId(String compareId) {
        this.compareId = compareId;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
