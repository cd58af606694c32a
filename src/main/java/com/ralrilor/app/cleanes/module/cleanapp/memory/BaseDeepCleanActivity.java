/*
 * Runs a deep clean through an overlay window served by a bound service. initRootLayout records
 * the mode, registers a receiver for the system-dialog close broadcast and asks the subclass to
 * bind. The connection then hands the window the mode and the totals along with a callback. When
 * the window opens, the callback starts MemoryManager's deep clean on the UI thread. A close or a
 * cancel both end in the subclass's onMemoryReleased. onDestroy undoes the receiver, the binding
 * and any EventBus registration.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralrilor.app.cleanes.IMemoryWindow;
import com.ralrilor.app.cleanes.IMemoryWindowCallBack;
import com.ralrilor.app.cleanes.common.broadcast.NoxCloseWindowBroadcastReceiver;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.model.IMemoryInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Deep clean through the overlay window: initRootLayout binds the window service (bindWindowService), the
 * window reports it is open, the accessibility service then force-stops the checked apps of
 * MemoryManager's deep-clean list, and the window's end or cancel leads to onMemoryReleased.
 * Home or Recents during the clean cancel it through NoxCloseWindowBroadcastReceiver.
 */
public abstract class BaseDeepCleanActivity extends BaseLinearLayoutActivity {

    protected int totalNum;
    protected long totalSize;
    protected int cleanedNum;
    protected boolean deepCleanSkipped;
    protected IMemoryWindow memoryService;
    private boolean serviceBound;
    private boolean singleMode;
    private NoxCloseWindowBroadcastReceiver closeWindowReceiver;

    /**
     * Window callbacks can arrive off the UI thread, so each one posts its work through
     * runOnUiThread. onClose and onCancel are handled the same way.
     */
    private final IMemoryWindowCallBack.IMemoryWindowCallBackStub windowCallBack = new IMemoryWindowCallBack.IMemoryWindowCallBackStub() {
        @Override
        public void onOpen() throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The deep clean starts only once the window reports it is open, so the
                    // overlay is on screen before apps are stopped.
                    MemoryManager.getInstance().cleanDeepMemory(BaseDeepCleanActivity.this);
                }
            });
        }

        @Override
        public void onClose() throws RemoteException {
            released();
        }

        @Override
        public void onCancel() throws RemoteException {
            released();
        }
    };

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is wrapped as an IMemoryWindow proxy and kept in memoryService, which
            // subclasses can reach.
            memoryService = IMemoryWindow.IMemoryWindowStub.asInterface(service);
            // The window gets whatever singleMode, totalSize and totalNum hold when the connection
            // arrives, so subclasses must fill the totals before calling initRootLayout.
            IMemoryInfo info = new IMemoryInfo();
            info.isSingle = singleMode;
            info.memorySize = totalSize;
            info.checkNum = totalNum;
            try {
                // The callback is registered before the info is sent. A RemoteException is only
                // printed, and the clean then never starts.
                memoryService.registerCallBack(windowCallBack);
                memoryService.setMemoryInfo(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the proxy is dropped here; serviceBound stays true so onDestroy still unbinds.
            memoryService = null;
        }
    };

    /**
     * Starts the deep clean over the overlay window.
     */
    protected void initRootLayout(boolean single) {
        // Each call resets the per-run state: the skipped flag and the cleaned count start again
        // from false and zero.
        singleMode = single;
        deepCleanSkipped = false;
        cleanedNum = 0;
        // The null check keeps a repeated call from registering a second receiver.
        if (closeWindowReceiver == null) {
            closeWindowReceiver = new NoxCloseWindowBroadcastReceiver();
            registerReceiver(closeWindowReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        // serviceBound is set before the subclass binds, and it is what tells onDestroy to unbind
        // serviceConnection.
        serviceBound = true;
        bindWindowService();
    }

    /**
     * Both window endings come here, so onMemoryReleased runs on the UI thread exactly once per
     * close or cancel callback.
     */
    private void released() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onMemoryReleased();
            }
        });
    }

    /** Binds the overlay window service with serviceConnection. */
    public abstract void bindWindowService();

    /** The clean is over: show the result. */
    public abstract void onMemoryReleased();

    @Override
    protected void onDestroy() {
        if (closeWindowReceiver != null) {
            unregisterReceiver(closeWindowReceiver);
            closeWindowReceiver = null;
        }
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
