/*
 * Receives package size results through the system's IPackageStatsObserver callback and passes
 * each result, with its success flag, to a CleanFileHelper that is held only weakly.
 */
package com.ralrilor.app.cleanes.common.listener;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.ralrilor.app.cleanes.module.cleanapp.CleanFileHelper;

import java.lang.ref.WeakReference;

public class BignoxPackageStateObserver extends IPackageStatsObserver.Stub{

    WeakReference<CleanFileHelper> cleanHelperRef;
    
    public BignoxPackageStateObserver(CleanFileHelper cleanHelper){
        cleanHelperRef=new WeakReference<CleanFileHelper>(cleanHelper);
    }
    

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
            throws RemoteException {
        // Once the helper has been garbage collected, the result is dropped.
        if(cleanHelperRef.get()!=null) {
            cleanHelperRef.get().onPackageStats(pStats, succeeded);
        }
    }
}
