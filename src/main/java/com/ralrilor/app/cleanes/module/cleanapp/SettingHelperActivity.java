/*
 * Drives a step-by-step walk over the pending apps. next() takes one app, hands its package and
 * the wanted action to AppCleanService, and opens that app's settings page. The activity then
 * waits to come back to the front, either through backHere, which AppCleanService receives, or
 * through the step timeout. onResume closes the step: only a return through backHere counts the
 * app as done and posts its event. The walk stops when the list is empty or AppCleanService is no
 * longer cleaning. An empty list reports finish, a non-empty one reports cancel, and the caller
 * gets RESULT_OK either way.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrilor.app.cleanes.common.utils.AppCleanService;
import com.ralrilor.app.cleanes.model.Cache;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.eventbus.DeepCleanFinishEvent;
import com.ralrilor.app.cleanes.model.eventbus.SettingAppCleanEvent;
import com.ralrilor.app.cleanes.module.cleanapp.memory.MemoryManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a list of apps through their system "App info" pages while AppCleanService presses the
 * buttons there: "Clear cache" for cleanType nox_app_cache_clean / nox_app_storage_clean (apps of
 * CleanFileHelper.cleanCaches), "Force stop" for nox_app_force_stop (MemoryManager's deep-clean
 * list) and nox_app_force_stop_single (extra singlePackage). Each finished app is posted
 * (SettingAppCleanEvent, or its MemoryBean), the end as DeepCleanFinishEvent, and the caller gets
 * RESULT_OK.
 */
public class SettingHelperActivity extends Activity {

    public static final String TYPE_CACHE = "nox_app_cache_clean";
    public static final String TYPE_STORAGE = "nox_app_storage_clean";
    public static final String TYPE_FORCE_STOP = "nox_app_force_stop";
    public static final String TYPE_FORCE_STOP_SINGLE = "nox_app_force_stop_single";

    /** An app whose page gives no answer within this time is passed over. */
    private static final long STEP_TIMEOUT = 8000L;

    /**
     * Items still to visit; the single-package case holds a plain String package name.
     */
    private final List<Object> pending = new ArrayList<>();
    /**
     * The app whose settings page is open now, or null between steps.
     */
    private Object current;
    private boolean forceStop;
    private boolean started;
    /**
     * True only when backHere ran for the current app. Reset by next() for each new app.
     */
    private volatile boolean pressed;
    private final Handler handler = new Handler();
    private final Runnable backHere = new Runnable() {
        @Override
        public void run() {
            // Marks the step as done before returning here, so onResume posts this app's event.
            pressed = true;
            returnHere(getApplicationContext());
        }
    };
    private final Runnable stepTimeout = new Runnable() {
        @Override
        public void run() {
            // Fires only while a step is open. It returns here without setting pressed, so the app
            // is passed over without an event.
            if (current != null) {
                returnHere(SettingHelperActivity.this);
            }
        }
    };

    public static void launch(Activity activity, Intent extras, int requestCode) {
        extras.setClass(activity, SettingHelperActivity.class);
        activity.startActivityForResult(extras, requestCode);
    }

    /** Brings the walk back to the front when an app's page is done (AppCleanService) or timed out. */
    public static void returnHere(Context context) {
        Intent intent = new Intent(context, SettingHelperActivity.class);
        // Reorder-to-front and single-top bring back the running walk instead of starting a second
        // one. NEW_TASK lets a non-activity context, such as the application context or the
        // service, start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cleanType = getIntent().getStringExtra("cleanType");
        // Both force-stop types drive the same force-stop action; only the source of the list
        // differs.
        forceStop = TYPE_FORCE_STOP.equals(cleanType) || TYPE_FORCE_STOP_SINGLE.equals(cleanType);
        if (TYPE_FORCE_STOP.equals(cleanType)) {
            pending.addAll(MemoryManager.getInstance().getDeepCleanList());
        } else if (TYPE_FORCE_STOP_SINGLE.equals(cleanType)) {
            String single = getIntent().getStringExtra("singlePackage");
            // An empty or missing singlePackage leaves the list empty, and the first next() ends
            // the walk at once.
            if (!TextUtils.isEmpty(single)) {
                pending.add(single);
            }
        } else {
            // Both cache types, and any other value, clean the cache list.
            pending.addAll(CleanFileHelper.cleanCaches);
        }
        // Only with this extra is AppCleanService put into cleaning mode. Without it, and with no
        // cleaning already going on, next() ends the walk as cancelled.
        if (getIntent().getBooleanExtra("isRunning", false)) {
            AppCleanService.startCleaning();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume opens the first app; every later one means the last app's page was
        // left (done, timed out, or the user went back).
        if (started && current != null) {
            if (pressed) {
                // A timeout or a manual back also leaves the page, but pressed stays false, so no
                // event is posted for those apps.
                onAppDone(current);
            }
            current = null;
        }
        started = true;
        // Called on every resume, so each return to the front moves the walk on by one app.
        next();
    }

    private void next() {
        // Stops the timer of the step that just ended before a new one is started.
        handler.removeCallbacks(stepTimeout);
        if (pending.isEmpty() || !AppCleanService.isCleaning()) {
            // Example: three apps queued, and cleaning stops after the first; two remain, so
            // CANCEL_CLEAN is posted. After the last app the list is empty, which gives
            // FINISH_CLEAN.
            boolean cancelled = !pending.isEmpty();
            AppCleanService.stopCleaning();
            EventBus.getDefault().post(new DeepCleanFinishEvent(cancelled ? DeepCleanFinishEvent.CANCEL_CLEAN : DeepCleanFinishEvent.FINISH_CLEAN));
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Taken from the front, so apps are visited in list order.
        current = pending.remove(0);
        String packageName = packageOf(current);
        // Reset before the service gets the new target, so an earlier backHere cannot mark this
        // app as done.
        pressed = false;
        AppCleanService.setTarget(packageName, forceStop ? AppCleanService.ACTION_FORCE_STOP : AppCleanService.ACTION_CLEAR_CACHE, backHere);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        // With NO_HISTORY the settings page is dropped once it is left, so it does not stay below
        // this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            startActivity(intent);
            // The timer starts only once the page has opened.
            handler.postDelayed(stepTimeout, STEP_TIMEOUT);
        } catch (Exception e) {
            // A page that cannot be opened skips the app without an event, and the walk goes on
            // with the next one.
            current = null;
            next();
        }
    }

    private void onAppDone(Object item) {
        if (item instanceof Cache) {
            Cache cache = (Cache) item;
            // Cache items are reported by name and total size.
            EventBus.getDefault().post(new SettingAppCleanEvent(cache.name, cache.totalSize));
        } else if (item instanceof MemoryBean) {
            // MemoryBean items are posted as they are.
            EventBus.getDefault().post(item);
        }
    }

    private static String packageOf(Object item) {
        if (item instanceof Cache) {
            return ((Cache) item).packageName;
        } else if (item instanceof MemoryBean) {
            return ((MemoryBean) item).packageName;
        }
        // Anything that is neither a Cache nor a MemoryBean is taken to be a package name String.
        return (String) item;
    }

    @Override
    protected void onDestroy() {
        // Keeps a pending timeout from restarting the walk after the activity is gone.
        handler.removeCallbacks(stepTimeout);
        super.onDestroy();
    }
}
