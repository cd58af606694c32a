/*
 * Finds the package currently in the foreground. Below Lollipop it reads the top running task from
 * ActivityManager. From Lollipop on it replays usage events over a recent window and keeps the
 * last package that moved to the foreground without moving back. The public lookups return an
 * empty string when nothing is found or a call throws. queryRecentPackage and the comparator give
 * a second lookup based on usage stats sorted by last use.
 */
package com.ralrilor.app.cleanes.module.applock.helper;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ForegroundAppDetector {
    public static final long DELAY_MS = 100;
    /**
     * Created on first use and shared across calls, since the comparator holds no state.
     */
    private static UsageStatsComparator comparator;

    private static String getTopActivityPackage(Context context) {
        String packageName = "";
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task. An empty list makes get(0) throw, and the catch then
            // leaves the empty result.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo topTask = taskInfo.get(0);
            packageName = topTask.topActivity.getPackageName();
        } catch (Exception e) {
            // 忽略异常
        }
        return packageName;
    }

    private static String queryRecentPackage(Context context) {
        // The default window is the last 10,000 ms.
        return queryRecentPackageWithin(context, 10000);  // 默认10秒
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String queryRecentPackageWithin(Context context, long duration) {
        String packageName = "";
        try {
            if (comparator == null) {
                comparator = new UsageStatsComparator();
            }
            long endTime = System.currentTimeMillis();
            long beginTime = endTime - duration;
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService("usagestats");
            int interval = UsageStatsManager.INTERVAL_BEST;
            List<UsageStats> statsList = manager.queryUsageStats(interval, beginTime, endTime);
            if (statsList != null && statsList.size() != 0) {
                // The comparator sorts newest first, so index 0 is the package used most recently
                // in the window.
                Collections.sort(statsList, comparator);
                packageName = statsList.get(0).getPackageName();
            }
        } catch (Exception e) {
            // 忽略异常
        }
        return packageName;
    }

    public static String getForegroundPackage(Context context) {
        return getForegroundPackageWithin(context, 10000);  // 默认10秒
    }

    public static String getForegroundPackageWithin(Context context, long duration) {
        String packageName = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
            ? getTopActivityPackage(context)
            : getForegroundPackageUsageEvents(context, duration);
        return packageName;
    }

    @RequiresApi(api = 21)
    public static String getForegroundPackageUsageEvents(Context context, long duration) {
        String packageName = null;
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            UsageEvents usageEvents = usageStatsManager.queryEvents(endTime - duration, endTime);
            UsageEvents.Event event = new UsageEvents.Event();
            // Events are replayed in order. "A foreground, B foreground, A background" leaves B.
            // "A foreground, B foreground, B background" leaves null, which becomes an empty
            // string.
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                switch (event.getEventType()) {
                    case UsageEvents.Event.MOVE_TO_FOREGROUND:
                        packageName = event.getPackageName();
                        break;
                    case UsageEvents.Event.MOVE_TO_BACKGROUND:
                        if (event.getPackageName().equals(packageName)) {
                            packageName = null;
                        }
                        break;
                }
            }
            if (packageName == null) {
                packageName = "";
            }
        } catch (Exception e) {
            packageName = "";
        }
        return packageName;
    }

    /**
     * Orders stats by last use, newest first. Equal times, or a null on either side, compare as
     * equal.
     */
    static class UsageStatsComparator implements Comparator {
        @Override
        @TargetApi(21)
        public int compare(Object obj, Object obj2) {
            return compareLastUsed((UsageStats) obj, (UsageStats) obj2);
        }

        @TargetApi(21)
        public int compareLastUsed(UsageStats usageStats, UsageStats usageStats2) {
            int i = 0;
            if (usageStats != null && usageStats2 != null) {
                if (usageStats.getLastTimeUsed() > usageStats2.getLastTimeUsed()) {
                    i = -1;
                } else if (usageStats.getLastTimeUsed() != usageStats2.getLastTimeUsed()) {
                    i = 1;
                }
            }
            return i;
        }
    }
}
