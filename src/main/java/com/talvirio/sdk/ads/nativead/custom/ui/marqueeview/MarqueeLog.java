/*
 * Logging helpers: logError writes the message with the current stack trace at error level, while
 * fail throws IllegalArgumentException instead.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.util.Log;

public class MarqueeLog {
    private static final String TAG = "MarqueeRecyclerView";

    public static void logError(String msg) {
        try {
            throw new Exception(msg);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public static void fail(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
