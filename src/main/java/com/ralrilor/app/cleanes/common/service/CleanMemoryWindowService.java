/*
 * A bound service shows a full-screen memory-cleaning overlay whose animation is run by
 * CleanAnimPresent. Clients call setMemoryInfo to open the window, addProcessItem to add app
 * icons, setProgress to pause or stop, and hide to remove it. Each binder call becomes a Message
 * handled in onMessage; addProcessItem first loads the app icon on AsyncTask's shared pool. The
 * service is the presenter's callback and relays its events to the registered client as onOpen,
 * onClose and onCancel, and a RemoteException in any of these relays ends the process.
 * setMemoryInfo clears canExit, while setProgress and the user's finish action call requestExit.
 */
package com.ralrilor.app.cleanes.common.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.IMemoryWindow;
import com.ralrilor.app.cleanes.IMemoryWindowCallBack;
import com.ralrilor.app.cleanes.common.listener.CleanActionListener;
import com.ralrilor.app.cleanes.common.permission.AppConfig;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.ViewUtils;
import com.ralrilor.app.cleanes.common.utils.WeakHandler;
import com.ralrilor.app.cleanes.model.IMemoryInfo;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.UpdateInfo;
import com.ralrilor.app.cleanes.module.cleanapp.memory.CleanAnimPresent;

public class CleanMemoryWindowService extends BaseProgressCanelService
        implements CleanAnimPresent.Callback {
    /**
     * Codes posted by the binder and dispatched in onMessage; any other code goes to the base
     * class.
     */
    private static final int MSG_SHOW_WINDOW = 0x00; //窗口展示
    private static final int MSG_UPDATE_APP = 0x01;//更新app
    private static final int MSG_STOP_CLEAN = 0x02; //停止清理
    private static final int MSG_DISMISS = 0x03;
    public WindowManager windowManager;
    private ViewGroup shadowView;
    /**
     * Replaced on every show after the previous one's animations are cancelled.
     */
    private CleanAnimPresent animPresent;
    /**
     * Set by registerCallBack; the three presenter callbacks relay to this client.
     */
    private IMemoryWindowCallBack callback;
    /**
     * Copied from IMemoryInfo.isSingle on each show; it picks the presenter's constructor values
     * and its running flag.
     */
    private boolean singleMode = false;

    private WeakHandler messageHandler = new WeakHandler(this);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
    }

    private Binder binder = new IMemoryWindow.IMemoryWindowStub() {
        // The last info given to setMemoryInfo, kept on the stub so isShowing can answer from the
        // binder thread.
        public IMemoryInfo memoryInfo;

        @Override
        public boolean isShowing() throws RemoteException {
            // True only when the last info was in single mode; hide does not clear it, so it does
            // not track whether the overlay is attached.
            return memoryInfo != null && memoryInfo.isSingle;
        }

        /**
         * 1.初始化显示
         */
        @Override
        public void setMemoryInfo(IMemoryInfo info) throws RemoteException {
            // canExit is cleared for the new session before the window is posted.
            canExit = false;
            memoryInfo = info;
            Message message = messageHandler.obtainMessage(MSG_SHOW_WINDOW, info);
            messageHandler.sendMessage(message);
        }

        /**
         * 2.清理list item
         */
        @Override
        public void addProcessItem(final String packageName, final String pkgName, int index) throws RemoteException {
            LogUtils.debug("CleanMemoryWindowService   updateCleanMemory  index = " + index);
            // Built on the binder thread; the icon is filled in later on a pool thread.
            final UpdateInfo updateInfo = new UpdateInfo(index, packageName, pkgName);
            // The icon lookup runs on AsyncTask's shared pool, and the update is posted only when
            // an icon was found, so a package whose lookup fails never reaches the window.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PackageManager pm = getPackageManager();
                    try {
                        updateInfo.icon = pm.getApplicationIcon(packageName);
                    } catch (Exception ignored) {
                    }
                    LogUtils.debug("updateInfo.icon = " + updateInfo.icon);
                    if (updateInfo.icon != null) {
                        Message message = messageHandler.obtainMessage(MSG_UPDATE_APP, updateInfo);
                        messageHandler.sendMessage(message);
                    }

                }
            });
        }

        /***
         * 3.暂停动画 或者 停止动画
         * 0 ---> pause  1----> stop
         */

        @Override
        public void setProgress(int cancelClean) throws RemoteException {
            LogUtils.debug("CleanMemoryWindowService   stopClean mode = " + cancelClean);
            // The int is boxed into an Integer: 0 pauses, 1 stops, and the handler ignores any
            // other value.
            Message message = messageHandler.obtainMessage(MSG_STOP_CLEAN, cancelClean);
            messageHandler.sendMessage(message);
            // requestExit runs for every value, pause included.
            requestExit();
        }

        @Override
        public void hide() throws RemoteException {
            LogUtils.debug("CleanMemoryWindowService   dissMissWindow");
            // Only the overlay is removed; the animation presenter is not cancelled here.
            messageHandler.sendEmptyMessage(MSG_DISMISS);

        }

        @Override
        public void registerCallBack(IMemoryWindowCallBack window) throws RemoteException {
            LogUtils.debug("CleanMemoryWindowService   setCallBack");
            callback = window;

        }
    };

    @Override
    public void onCleanStarted() {
        try {
            // A client that cannot be reached makes the service end its process.
            callback.onOpen();
        } catch (RemoteException e) {
            exitProcess();
        }

    }

    @Override
    public void onCleanStopped() {
        LogUtils.debug("service onCancelClean");
        try {
            callback.onClose();
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtils.debug("service onCancelClean RemoteException");
            exitProcess();
        }
    }

    @Override
    public void onRocketLaunched() {
        LogUtils.debug(" BatteryService onMemoryRelease ");
        try {
            callback.onCancel();
        } catch (RemoteException e) {
            exitProcess();
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_WINDOW:
                IMemoryInfo memoryInfo = (IMemoryInfo) msg.obj;
                // A null info is ignored, and the earlier window is left in place.
                if (memoryInfo == null) {
                    break;
                }
                singleMode = memoryInfo.isSingle;
                if (animPresent != null) {
                    // The earlier animation is cancelled before a new presenter replaces it.
                    animPresent.cancelAnimations();
                }
                // Finish stops the cleaning and requests exit; back ends the process.
                ViewGroup view = ViewUtils.createTitleBar(CleanMemoryWindowService.this, new CleanActionListener() {
                    @Override
                    public void onCleanFinish() {
                        LogUtils.debug("onClick cancelClean");
                        if (animPresent != null) {
                            animPresent.stopCleaning();
                        }
                        requestExit();
                    }

                    @Override
                    public void onCancelClick() {
                        LogUtils.debug("onClick onClickBack");
                        exitProcess();
                    }
                });

                // Single mode passes 1 as the count, with 1 instead of memorySize on Android O.
                // Multi mode uses checkNum as the count and, on O, also in place of memorySize:
                // with checkNum 5 that gives (5, 5) on O and (memorySize, 5) otherwise.
                if (singleMode) {
                    animPresent = new CleanAnimPresent(CleanMemoryWindowService.this,
                            DeviceUtils.isAndroidO() ? 1L : memoryInfo.memorySize, 1);
                } else {
                    animPresent = new CleanAnimPresent(CleanMemoryWindowService.this,
                            DeviceUtils.isAndroidO() ? memoryInfo.checkNum : memoryInfo.memorySize,
                            memoryInfo.checkNum);
                }
                ((TextView) view.findViewById(R.id.top_title_id)).setText(getString(R.string.memory_speed_up));
                animPresent.setRunning(singleMode);
                animPresent.attachTo(view);
                animPresent.setCallback(CleanMemoryWindowService.this);
                view.setBackgroundResource(R.drawable.send_rocket_bg);

                try {
                    if (windowManager == null) {
                        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
                    }
                    // The previous overlay is removed before the new one is added, so only one is
                    // attached.
                    removeOverlay(windowManager, shadowView);
                    shadowView = view;
                    shadowView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    windowManager.addView(shadowView,
                            AppConfig.WindowParams.getInstance().getLayoutParams());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("noxcleaner", "cant not pop shadow!!!");
                }
                // Runs even when the add above failed.
                animPresent.startCleaning();

                break;
            case MSG_UPDATE_APP:
                UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                // Icons that arrive before any window is shown are dropped.
                if (animPresent != null) {
                    MemoryBean memoryBean = new MemoryBean();
                    memoryBean.packageName = updateInfo.packageName;
                    memoryBean.name = updateInfo.name;
                    memoryBean.icon = updateInfo.icon;
                    animPresent.addAppIcon(memoryBean, updateInfo.index);
                }
                break;
            case MSG_STOP_CLEAN:
                // Unboxes the Integer posted by setProgress.
                int number = (Integer) msg.obj;
                switch (number) {
                    case 0:
                        if (animPresent != null) {
                            animPresent.pauseCleaning();
                        }
                        break;
                    case 1:
                        if (animPresent != null) {
                            animPresent.stopCleaning();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case MSG_DISMISS:
                try {
                    // Throws when shadowView is null or not attached; catching it makes a repeated
                    // hide harmless.
                    windowManager.removeViewImmediate(shadowView);
                } catch (Exception e) {
                    LogUtils.debug("哈哈 ，window没有shadowView了");
                }
                break;
            default:
                super.onMessage(msg);
                break;
        }
    }
}
