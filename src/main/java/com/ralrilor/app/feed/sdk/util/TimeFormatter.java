package com.ralrilor.app.feed.sdk.util;

import java.util.Locale;

public class TimeFormatter {
    /**
     * Seconds as "mm:ss"; a value that is not a number is shown as it is.
     */
    public static String formatDuration(String seconds) {
        try {
            long total = (long) Double.parseDouble(seconds);
            return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
