/*
 * Reads typed values from a private preferences file and buffers writes for it or any other named
 * file. The static getters open the default file through the passed Context on each call, while
 * getStringFromFile and every PrefsEditor write go through NoxApplication.getInstance(). A
 * PrefsEditor gathers puts and removals in per-type maps; nothing reaches storage until commit,
 * which apply runs on AsyncTask's pool when called from the main thread and inline otherwise. The
 * remaining constants are file and key names for callers.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import com.ralrilor.app.cleanes.NoxApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharedPrefsUtils {

    /**
     * Backs every static getter, contains and openDefault; a value stored under another file name
     * is not seen by them.
     */
    public static final String PREFS_FILE_NAME = "NoxCleaner_Sharedpreferences_New";
    //发现常见功能的sp name
    public static final String COMMON_FUN_PREFS_NAME = "NoxCleaner_CommonFun";
    //常见功能列表
    public static final String COMMON_FUN_LIST_KEY = "sp_commonfunlist";
    public static final String PERMISSION_RATIONALE_KEY = "key_permission_rationale";
    public static final String VIRUS_HAS_NEW_VERSION_KEY = "key_virus_has_newversion";
    //病毒库更新大小
    public static final String VIRUS_UPDATE_SIZE_KEY ="key_virus_updatesize";


    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /**
     * Reads from any named file; a null or empty fileName returns "" without opening storage, and
     * a missing key also gives "".
     */
    public static String getStringFromFile(String fileName, String key) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        SharedPreferences sharedPreferences = NoxApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        // Android caches SharedPreferences per file name inside the process, so opening the file
        // on each call is cheap after the first.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        // Defaults when the key is absent: -1 for int and float, 0 for long, false for boolean and
        // "" for string. Where these can also be real stored values, use contains to tell absence
        // apart.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, -1);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }


    public static boolean contains(Context context, String key) {
        // Checks only the default file; there is no variant for named files.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * open an editor for custom sharedPreference file
     *
     * @param fileName fileName of custom sharedPreference file
     * @return editor object to modify sharedPreference data
     */
    public static PrefsEditor open(String fileName) {
        // Unlike getStringFromFile, which returns "" for an empty name, opening an editor with a
        // null or empty name throws.
        if (TextUtils.isEmpty(fileName)) {
            throw new RuntimeException("fileName is empty");
        }
        return new PrefsEditor(fileName);
    }

    /**
     * open an editor for default sharedPreference file
     *
     * @return editor object to modify sharedPreference data
     */
    public static PrefsEditor openDefault() {
        return new PrefsEditor(PREFS_FILE_NAME);
    }

    /**
     * Holds changes for one file in memory until commit. A key may sit in several type maps at
     * once and is then written once per map, in commit's order. The maps are plain HashMaps
     * without locking, so one editor is filled and committed from one thread at a time. Buffers
     * are never cleared, so a second commit writes the same values again.
     */
    public static class PrefsEditor {
        private HashMap<String, String> stringValues = new HashMap<>();
        private HashMap<String, Long> longValues = new HashMap<>();
        private HashMap<String, Integer> intValues = new HashMap<>();
        private HashMap<String, Boolean> booleanValues = new HashMap<>();
        private HashMap<String, Float> floatValues = new HashMap<>();
        private Set<String> removedKeys = new HashSet<>();
        /**
         * Set by any put or remove that records something; apply does nothing while it is false,
         * but commit and clearAsync do not look at it.
         */
        private boolean hasChanges = false;
        private final String fileName;

        public PrefsEditor(String fileName) {
            this.fileName = fileName;
        }

        /**
         * save string data
         *
         * @param key   key of the data
         * @param value value of the data
         */
        public PrefsEditor putString(String key, String value) {
            // A null key or a null value is dropped silently and leaves hasChanges alone;
            // removeKeys is the way to delete.
            if (key != null && value != null) {
                hasChanges = true;
                stringValues.put(key, value);
            }
            return this;
        }

        /**
         * save long data
         *
         * @param key   key of the data
         * @param value value of the data
         */
        public PrefsEditor putLong(String key, long value) {
            // Only a null key is dropped; a later putLong on the same key replaces the buffered
            // value.
            if (key != null) {
                hasChanges = true;
                longValues.put(key, value);
            }
            return this;
        }

        /**
         * save integer data
         *
         * @param key   key of the data
         * @param value value of the data
         */
        public PrefsEditor putInt(String key, int value) {
            if (key != null) {
                hasChanges = true;
                intValues.put(key, value);
            }
            return this;
        }

        /**
         * save boolean data
         *
         * @param key   key of the data
         * @param value value of the data
         */
        public PrefsEditor putBoolean(String key, boolean value) {
            if (key != null) {
                hasChanges = true;
                booleanValues.put(key, value);
            }
            return this;
        }

        /**
         * save float data
         *
         * @param key   key of the data
         * @param value value of the data
         */
        public PrefsEditor putFloat(String key, float value) {
            if (key != null) {
                hasChanges = true;
                floatValues.put(key, value);
            }
            return this;
        }

        /**
         * save string data
         *
         * @param values values to save
         */
        public PrefsEditor putAll(Map<String, String> values) {
            // Entries are copied as they are, replacing earlier putString values for the same
            // keys; a null or empty map changes nothing.
            if (values != null && values.size() > 0) {
                hasChanges = true;
                stringValues.putAll(values);
            }
            return this;
        }

        /**
         * remove data
         *
         * @param keys collection of keys to remove
         */
        public PrefsEditor removeKeys(Set<String> keys) {
            // Keys are only recorded here; null or empty ones are skipped when commit runs.
            if (keys != null && keys.size() > 0) {
                hasChanges = true;
                removedKeys.addAll(keys);
            }
            return this;
        }

        /**
         * async save
         */
        public void apply() {
            // From the main thread the write goes to AsyncTask.THREAD_POOL_EXECUTOR and its
            // boolean result is lost; from any other thread commit runs inline and blocks, its
            // result also discarded. Puts made after apply on the main thread may or may not be
            // written, because the pool reads the maps later.
            if (hasChanges) {
                if (isMainThread()) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            commit();
                        }
                    });
                } else {
                    commit();
                }
            }
        }

        /**
         * real save method
         *
         * @return save result
         */
        public boolean commit() {
            // Always opens an editor and commits, even with nothing buffered. Values go in a fixed
            // order: strings, longs, ints, booleans, floats, then removals.
            SharedPreferences.Editor editor = NoxApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
            if (!isNullOrEmpty(stringValues)) {
                for (Map.Entry<String, String> entry : stringValues.entrySet()) {
                    editor.putString(entry.getKey(), entry.getValue());
                }
            }
            if (!isNullOrEmpty(longValues)) {
                for (Map.Entry<String, Long> entry : longValues.entrySet()) {
                    editor.putLong(entry.getKey(), entry.getValue());
                }
            }
            if (!isNullOrEmpty(intValues)) {
                for (Map.Entry<String, Integer> entry : intValues.entrySet()) {
                    editor.putInt(entry.getKey(), entry.getValue());
                }
            }
            if (!isNullOrEmpty(booleanValues)) {
                for (Map.Entry<String, Boolean> entry : booleanValues.entrySet()) {
                    editor.putBoolean(entry.getKey(), entry.getValue());
                }
            }
            if (!isNullOrEmpty(floatValues)) {
                for (Map.Entry<String, Float> entry : floatValues.entrySet()) {
                    editor.putFloat(entry.getKey(), entry.getValue());
                }
            }
            if (!isNullOrEmpty(removedKeys)) {
                for (String key : removedKeys) {
                    if (!TextUtils.isEmpty(key)) {
                        editor.remove(key);
                    }
                }
            }
            // The synchronous commit writes to disk before returning and gives false when that
            // write fails.
            return editor.commit();
        }

        /**
         * async clear
         */
        public void clearAsync() {
            // Wipes the whole file, not only buffered keys, and ignores hasChanges; buffered puts
            // stay in the maps for a later commit.
            if (isMainThread()) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        clearNow();
                    }
                });
            } else {
                clearNow();
            }
        }

        /**
         * clear now
         *
         * @return clear result
         */
        public boolean clearNow() {
            SharedPreferences.Editor editor = NoxApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
            editor.clear();
            return editor.commit();
        }

        private boolean isNullOrEmpty(Map map) {
            return map == null || map.isEmpty();
        }

        private boolean isNullOrEmpty(Set set) {
            return set == null || set.isEmpty();
        }

        private boolean isMainThread() {
            // A thread without a Looper has a null myLooper(), so it counts as non-main and writes
            // inline.
            return Looper.getMainLooper() == Looper.myLooper();
        }
    }
}
