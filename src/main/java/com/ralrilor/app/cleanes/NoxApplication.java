/*
 * Application object that publishes itself as a static singleton, starts the virus engine, and
 * registers a package-removal receiver when the process starts. It also keeps string notification
 * data in two levels. putAlertData writes only to an in-memory ConcurrentHashMap, getAlertData and
 * hasAlertData look there first and then fall back to the "nox_alert_data" preferences, and
 * flushAlertData persists the map into those preferences. Deletions are queued with
 * addPendingRemoveKey, and flushPendingRemoveKeys applies them to both the map and the
 * preferences. Both flushes hand their disk work to the AsyncTask thread pool when called on the
 * main thread, and run it inline on any other thread.
 */
package com.ralrilor.app.cleanes;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.ralrilor.app.cleanes.common.broadcast.AppStateReceiver;
import com.ralrilor.app.cleanes.common.service.DownLoadSplashActivitySerivce;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;
import com.ralrilor.app.cleanes.model.SpalashBean;
import com.ralrilor.app.cleanes.module.antivirus.engine.VirusEngine;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NoxApplication extends MultiDexApplication{

    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static NoxApplication instance ;

    private AppStateReceiver mAppStateReceiver;

    /**
     * Becomes true once onCreate has run; isInitialized reads it.
     */
    public boolean initialized = false;

    /**
     * Values added by putAlertData that are not yet persisted. An entry leaves the map after
     * writeAlertCache has stored that same value, or when its key is removed through the
     * pending-removal queue.
     */
    private ConcurrentHashMap<String, String> alertDataCache  = new ConcurrentHashMap<>();

    /**
     * Keys waiting to be deleted from the map and the preferences. The set is concurrent, so keys
     * can be added while a flush is running.
     */
    Set<String> pendingRemoveKeys = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static NoxApplication getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("onCreate 000fdfdf");
        instance = this;
        initialized = true;

        VirusEngine.getInstance().init();

        registerPackageReceiver();
    }

    public String getLastAlertTime(){
        // Kept in the same preferences file as the alert data under its own key. A missing value
        // is returned as an empty string.
        SharedPreferences preferences = getSharedPreferences("nox_alert_data", Context.MODE_PRIVATE);
        String strTime = preferences.getString("last_alert_time", null);
        return strTime == null ? "" : strTime;
    }

    public void setLastAlertTime(String time){
        SharedPreferences preferences = getSharedPreferences("nox_alert_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_alert_time", time);
        // commit writes synchronously, so the calling thread waits until the value has been
        // stored.
        editor.commit();
    }
    /**从缓存中读取通知数据*/
    public String getAlertData(String key){
        String alertData = "";
        // A null or empty key returns an empty string without touching either store.
        if(TextUtils.isEmpty(key))
            return alertData;
        // A value still waiting in the map takes precedence over the persisted one, so reads see
        // writes that have not been flushed yet.
        String cached = alertDataCache != null ? alertDataCache.get(key) : null;
        if(cached != null)
            return cached;
        SharedPreferences preferences = getSharedPreferences("nox_alert_data", Context.MODE_PRIVATE);
        alertData = preferences.getString(key, "");
        return alertData;
    }

    /**将通知数据存入缓存中*/
    public void putAlertData(String key, String alertData){
        // Empty keys are ignored. A null alertData would make the ConcurrentHashMap put throw,
        // because that map rejects null values.
        if(TextUtils.isEmpty(key))
            return;
        if(alertDataCache != null)
            alertDataCache.put(key, alertData);
    }

    /**持久化缓存中的通知数据*/
    public void flushAlertData(){
        if(alertDataCache == null || alertDataCache.size() == 0)
            return;
        // On the main thread the disk write is posted to the AsyncTask thread pool, so the call
        // returns before the data is stored. On other threads it runs inline and finishes before
        // returning.
        if(isMainThread()){
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    writeAlertCache();
                }
            });
        }else {
            writeAlertCache();
        }
    }

    private void writeAlertCache(){
        // Works on a copy, so entries added while the write is running are left for the next
        // flush.
        ConcurrentHashMap<String, String> snapshot = new ConcurrentHashMap<>(alertDataCache);
        SharedPrefsUtils.open("nox_alert_data").putAll(snapshot).commit();
        // The two-argument remove deletes an entry only if it still holds the snapshotted value.
        // For example, if "a" was "1" in the snapshot and becomes "2" during commit, remove("a",
        // "1") does nothing, and "2" stays pending for the next flush.
        for(Map.Entry<String, String> entry : snapshot.entrySet())
            alertDataCache.remove(entry.getKey(), entry.getValue());
    }

    public boolean hasAlertData(String key){
        // A key present in the map counts even if its value is empty, but a persisted value counts
        // only when it is non-empty.
        boolean exits = alertDataCache != null && alertDataCache.containsKey(key);
        if(!exits){
            SharedPreferences preferences = getSharedPreferences("nox_alert_data", Context.MODE_PRIVATE);
            String alertData = preferences.getString(key, null);
            if(alertData != null && !"".equals(alertData)){
                exits = true;
            }else exits = false;
        }
        return exits;
    }

    public void addPendingRemoveKey(String key){
        if(TextUtils.isEmpty(key) || pendingRemoveKeys == null)
            return;
        pendingRemoveKeys.add(key);
    }

    public void flushPendingRemoveKeys(){
        if(pendingRemoveKeys == null || pendingRemoveKeys.size() == 0)
            return;
        // The same thread rule as in flushAlertData applies here.
        if(isMainThread()){
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    removePendingKeys();
                }
            });
        }else {
            removePendingKeys();
        }
    }

    private void removePendingKeys(){
        if(pendingRemoveKeys == null || pendingRemoveKeys.size() == 0)
            return;
        // Works on a copy of the queue, so keys added while this runs stay queued for a later
        // flush.
        Set<String> keys = new HashSet<>(pendingRemoveKeys);
        if(alertDataCache != null && alertDataCache.size() > 0){
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                if(!TextUtils.isEmpty(key) && alertDataCache.containsKey(key)){
                    // Unflushed values for a removed key are dropped from the map too, so a later
                    // flushAlertData cannot write them back.
                    alertDataCache.remove(key);
                }
            }
        }
        // The keys are deleted from the preferences whether or not they were ever persisted.
        SharedPrefsUtils.open("nox_alert_data").removeKeys(keys).commit();
        // Only the keys copied above leave the queue.
        if(pendingRemoveKeys != null)
            pendingRemoveKeys.removeAll(keys);
    }

    private boolean isMainThread(){
        // True only when the current thread's looper is the main looper. A thread without a looper
        // gets null from myLooper and counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void startSplashService(SpalashBean splashBean){
        Intent service = new Intent(this, DownLoadSplashActivitySerivce.class);
        // A null bean starts the service without the extra.
        if(splashBean != null){
            service.putExtra("mSpalashBean", splashBean);
        }
        getApplicationContext().startService(service);
    }

    private void registerPackageReceiver(){
        try {
            // The null check prevents the receiver from being registered a second time.
            if(mAppStateReceiver == null) {
                IntentFilter appFilter = new IntentFilter();
                // Listens only for package removals. The "package" data scheme is needed because
                // these broadcasts carry a package URI, and a filter without a scheme would not
                // match them.
                appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                appFilter.addDataScheme("package");

                mAppStateReceiver = new AppStateReceiver();
                registerReceiver(mAppStateReceiver, appFilter);
            }
        }catch(Exception ex){

        }
    }

}
