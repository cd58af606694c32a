package com.ralrilor.app.cleanes.module.application;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

/**
 * Hands an app's sizes (below O) to the app list; holds the fragment weakly, so a pending callback
 * does not keep a closed page alive.
 */
public class InstalledAppStatsObserver extends IPackageStatsObserver.Stub {
    WeakReference<InstalledAppFragment> fragmentRef;

    public InstalledAppStatsObserver(InstalledAppFragment fragment) {
        fragmentRef = new WeakReference<InstalledAppFragment>(fragment);
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
        InstalledAppFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.onCacheSizeReceived(pStats, succeeded);
        }
    }
}
