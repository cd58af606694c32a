/*
 * Process-wide cache of scanned file lists keyed by an integer file type, held in a singleton that
 * the nested holder class creates on first use, so every caller shares one map.
 */
package com.ralrilor.app.cleanes.module.main.commonfun.data;

import com.ralrilor.app.cleanes.model.CleanFileBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CleanFileCache {
    public ConcurrentHashMap<Integer, List<CleanFileBean>> filesByType = new ConcurrentHashMap<>();

    private CleanFileCache() {

    }

    private static class Holder {
        private static final CleanFileCache INSTANCE = new CleanFileCache();
    }

    public static CleanFileCache getInstance() {
        return Holder.INSTANCE;
    }

    public void clear() {
        filesByType.clear();
    }

    /**
     * Returns the stored list itself, so callers share its contents. An unknown type yields a
     * fresh empty list that is not put into the map.
     */
    public List<CleanFileBean> getFiles(int type) {
        if (filesByType.containsKey(type)) {
            return filesByType.get(type);
        }

        return new ArrayList<>();
    }
}
