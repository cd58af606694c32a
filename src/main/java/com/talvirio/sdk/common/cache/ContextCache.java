/*
 * Gives each string key its own private SharedPreferences file, named "ContextCache_" plus the
 * key, and keeps one wrapper object per key in a static concurrent map. getInstance creates the
 * wrapper on first use, and release wipes that file's contents and drops the wrapper. The instance
 * methods read and write strings, and store lists as JSON strings.
 */
package com.talvirio.sdk.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.JsonUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContextCache {
    private static Map<String, ContextCache> caches = new ConcurrentHashMap<>();

    private SharedPreferences preferences;

    /**
     * On a miss, the new cache is built and stored under the class lock, then read back from the
     * map, so the returned object is whatever the map holds for the key.
     */
    public static ContextCache getInstance(SdkContext context, String key) {
        ContextCache contextCache;
        if (caches.containsKey(key)) {
            contextCache = caches.get(key);
        } else {
            synchronized (ContextCache.class) {
                ContextCache cache = new ContextCache(context, key);
                caches.put(key, cache);
            }
            contextCache = caches.get(key);
        }
        return contextCache;
    }

    /**
     * Removes the stored values as well as the map entry, so a later getInstance for the same key
     * starts from an empty file.
     */
    public static void release(String key) {
        if (caches.containsKey(key)) {
            caches.get(key).clear();
            caches.remove(key);
        }
    }


    private ContextCache(SdkContext context, String key) {
        preferences = context.getContext().getApplicationContext().getSharedPreferences("ContextCache_" + key, Context.MODE_PRIVATE);
    }


    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }


    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }


    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }


    public <T> void putList(String key, List<T> values) {
        String json = JsonUtils.toJsonList(values);
        this.putString(key, json);
    }


    /**
     * A missing key or an empty string returns defvalue. JSON that fails to parse also returns
     * defvalue, after its stack trace is printed.
     */
    public <T> List<T> getList(String key, Class<T> clazz, List<T> defvalue) {
        List<T> result;
        String json = this.getString(key, null);
        if (json == null || json.equals("")) {
            result = defvalue;
        } else {
            try {
                result = JsonUtils.fromJsonList(json, clazz);
            } catch (Exception ex) {
                result = defvalue;
                ex.printStackTrace();
            }
        }
        return result;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
