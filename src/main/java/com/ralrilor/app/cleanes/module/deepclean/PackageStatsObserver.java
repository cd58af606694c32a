/*
 * Receives package size results through the IPackageStatsObserver binder interface and passes them
 * to a DeepCleanActivity. It does so only while that activity still exists and is neither
 * finishing nor destroyed.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

public class PackageStatsObserver extends IPackageStatsObserver.Stub {
    /**
     * The activity is held weakly, so a pending callback does not keep it from being garbage
     * collected.
     */
    WeakReference<DeepCleanActivity> activityRef;

    public PackageStatsObserver(DeepCleanActivity activity) {
        activityRef = new WeakReference<DeepCleanActivity>(activity);
    }

    @Override
    public void onGetStatsCompleted(final PackageStats pStats, final boolean bool) throws RemoteException {
        DeepCleanActivity context = activityRef.get();
        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            activityRef.get().saveCacheStats(pStats, bool);
        }
    }
}
