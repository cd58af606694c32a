package com.ralrilor.app.cleanes.common.utils;

/**
 * Small file helpers for the photo and clean screens.
 */
public class FileUtils {

    public static String getFormatSize(long size) {
        return CleanHelper.getInstance().formatSize(size);
    }

    /** Turns a local path into a file:// address for the image loader. */
    public static String formatPath(String path) {
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? "file://" + path : path;
    }
}
