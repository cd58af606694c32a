package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.ralrilor.app.cleanes.dao.DaoManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test setup: running apps as the O+ scan of MemoryManager sees them (usage stats with access granted). */
public class RunningApps {

    /**
     * Grants usage access and starts from no clean records and an empty white list (the database
     * and MemoryManager outlive a test).
     */
    public static void prepare() {
        MemoryManager.getInstance().cleanPhoneItem = null;
        DaoManager.getInstance().getCleanItemDao().deleteAll();
        DaoManager.getInstance().getCleanPhoneItemDao().deleteAll();
        DaoManager.getInstance().getMemoryBeanDao().deleteAll();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Installs a user app that was in the foreground for a minute within the scan window. */
    public static void add(String packageName, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2)
                        .setTotalTimeInForeground(60_000).build());
    }

    /** Runs the main looper (advancing its clock) until the condition holds or 10 s pass. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
