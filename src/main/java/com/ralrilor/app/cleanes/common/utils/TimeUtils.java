/*
 * Formats durations and timestamps as strings for display.
 */
package com.ralrilor.app.cleanes.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String formatDuration(long millis) {
        // E.g. 3725000 ms is 3725 s, giving "01:02:05"; hours do not wrap at 24.
        int time=(int)(millis/1000);//毫秒换算成总秒数
        int second=time%60;       //秒
        int minute=(time/60)%60;     //分钟

        int hour=time/3600;         //小时
        return String.format("%02d:%02d:%02d", hour, minute,second).toString();
    }

    public static String formatDate(String pattern, Long date) {
        // A new formatter is built on each call with the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(date));
    }
}
