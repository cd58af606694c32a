/*
 * Converts "H:M:S" strings to seconds and checks whether a timestamp lies within a limit of now.
 */
package com.talvirio.sdk.common.log;

import lombok.SneakyThrows;

public class TimeUtils {



    @SneakyThrows
    public static long parseTimeToSeconds(String text) {

        if (!text.contains(":")) {
            throw new Exception("The time param of this method is formal error!");
        }
        String[] s = text.split(":");

        Logger.logError("TimeUtils" , "split");

        if (s.length != 3) {
            throw new Exception("The time param of this method is formal error!");

        } else {
            // "01:02:03" gives 3600 + 120 + 3 = 3723; a part that isn't numeric throws
            // NumberFormatException.
            return Long.valueOf(s[0]) * 60 * 60 + Long.valueOf(s[1]) * 60 + Long.valueOf(s[2]);
        }
    }

    public static boolean isWithinPeriod( long inSeconds, long limitSeconds) {

        long now = System.currentTimeMillis();
        long diff = now - inSeconds;
        Logger.logError("DateUtils", "isInPeriodTime---diff:" + (diff / 1000));

        // The gap from the first argument to currentTimeMillis must be strictly below limitSeconds
        // times 1000.
        if (diff < limitSeconds * 1000) {
           return true ;
        }
        return false ;
    }
}
