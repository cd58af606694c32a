/*
 * Writes debug messages to Logcat only while the static enabled flag is true, and it is false by
 * default; the Throwable overload logs under its own tag with the stack trace.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.util.Log;

public class LogUtils {

    public static boolean enabled = false;

    public static void debug(String message) {
        if (enabled) {
            Log.d("CleanLog", message);
        }
    }

    public static void debug(String message, Throwable e) {
        if (enabled) {
            Log.d("CleanLog666666", message, e);
        }
    }
}
