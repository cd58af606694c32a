/*
 * Base class for overlay services that end their own process. It listens for the
 * system-dialogs-closing broadcast so that pressing Home or Recents exits the process, and it also
 * exits on destroy. requestExit closes in two steps: the first call arms a 4.5 s timer through
 * handler, and a later call exits only after that timer has fired and set canExit.
 * CleanBatteryWindowService and CleanCacheWindowService pass any message they do not handle to
 * super.onMessage, which is how the timer reaches this class.
 */
package com.ralrilor.app.cleanes.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.WeakHandler;

public class BaseProgressCanelService extends Service implements WeakHandler.MessageCallback {

    protected static final int MSG_CHECK_TIMEOUT = 99;
    protected boolean canExit = false;
    /**
     * Messages sent through this handler arrive in onMessage, because this service is its
     * MessageCallback.
     */
    protected WeakHandler handler = new WeakHandler(this);
    protected boolean isCancelled = false;
    protected SystemDialogReceiver systemDialogReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        systemDialogReceiver = new SystemDialogReceiver();
        registerReceiver(systemDialogReceiver, filter);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returns null, so binding works only through subclasses that return their own binder.
        return null;
    }


    /**
     * Takes the previous overlay off the screen before a new one is shown. A view that is not
     * attached is left alone.
     */
    protected static void removeOverlay(WindowManager windowManager, View overlay) {
        if (overlay != null && overlay.getParent() != null) {
            windowManager.removeViewImmediate(overlay);
        }
    }

    protected void requestExit() {
        LogUtils.debug("makeCanCanel 000000000000 isCancelled = " + isCancelled + " canExit = " + canExit);

        // Example with calls at 0 s, 2 s and 5 s: the first arms the timer, the second finds
        // canExit false and does nothing, and the third exits.
        if (isCancelled) {
            if (canExit) {
                System.exit(0);
            }
        } else {
            isCancelled = true;
            handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 4500);
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_TIMEOUT:
                LogUtils.debug("checkerror >>>>>>>>>>>>");
                canExit = true;
                break;
        }
    }

    protected  void exitProcess(){
        // System.exit ends the whole process this service runs in, not just the service.
        System.exit(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (systemDialogReceiver != null) {
            unregisterReceiver(systemDialogReceiver);
        }
        // Runs after the receiver is unregistered, so destroying the service also ends its
        // process.
        exitProcess();
    }

    private class SystemDialogReceiver extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtils.debug("action = " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                LogUtils.debug("reason = " + reason);
                // Any other reason, or no reason at all, leaves the process running.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)
                            || reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {

                        exitProcess();
                    }
                }
            }

        }
    }
}
