/*
 * Shows a full-screen battery-saving overlay and drives it for a client that binds through
 * IMemoryWindow. Calls on the binder only post messages to handler, and onMessage builds, updates,
 * controls and removes the overlay on the handler's thread. App icons are loaded on a pool thread
 * before they are posted. User actions from the layout go back to the client through the
 * registered IMemoryWindowCallBack, and a failed remote call ends the process. Showing the window
 * calls callback.onOpen, so a callback must be registered before setMemoryInfo.
 */
package com.ralrilor.app.cleanes.common.service;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.IMemoryWindow;
import com.ralrilor.app.cleanes.IMemoryWindowCallBack;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.listener.CleanActionListener;
import com.ralrilor.app.cleanes.common.permission.AppConfig;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.ViewUtils;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.IMemoryInfo;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.UpdateInfo;
import com.ralrilor.app.cleanes.module.battery.widget.BatteryCloseAPPLayout;

public class CleanBatteryWindowService extends BaseProgressCanelService implements BatteryCloseAPPLayout.CleanListener {

    /**
     * These codes differ from the base class's MSG_CHECK_TIMEOUT (99), which falls through to
     * super.
     */
    private static final int MSG_SHOW_WINDOW = 0;
    private static final int MSG_UPDATE_ITEM = 1;
    private static final int MSG_CONTROL = 2;
    private static final int MSG_DISMISS = 3;
    public WindowManager windowManager;
    /**
     * Holds the overlay currently added to the window manager, or the last one added; after
     * MSG_DISMISS it still points at the removed view.
     */
    private ViewGroup shadowView;
    private BatteryCloseAPPLayout batteryLayout;

    /**
     * Set by registerCallBack, and it must be set before onFinish, onCancel or onClean runs.
     */
    private IMemoryWindowCallBack callback;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private Binder binder = new IMemoryWindow.IMemoryWindowStub() {

        IMemoryInfo memoryInfo;

        @Override
        public boolean isShowing() throws RemoteException {
            // True only after setMemoryInfo has received a non-null info whose isSingle flag is
            // set; it does not check whether the overlay is attached.
            return memoryInfo != null && memoryInfo.isSingle;
        }

        @Override
        public void setMemoryInfo(IMemoryInfo info) throws RemoteException {
            LogUtils.debug("CleanBatteryWindowService   showCleanMemoryWindow  IMemoryInfo = " + info);
            this.memoryInfo = info;
            // The info travels inside the message, and MSG_SHOW_WINDOW ignores it when it is null.
            Message message = handler.obtainMessage(MSG_SHOW_WINDOW, info);
            handler.sendMessage(message);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BTN_DEEP_SAVEBATTERY);
        }

        @Override
        public void addProcessItem(final String packageName, final String name, final int index) throws RemoteException {
            LogUtils.debug("CleanBatteryWindowService   updateCleanMemory  index = " + index);
            // Items that arrive while the layout is cleaning are dropped. Before any window exists
            // they are still loaded, but MSG_UPDATE_ITEM discards them if the layout is still
            // missing when the message is handled.
            if (batteryLayout == null || !batteryLayout.isCleaning()) {
                final UpdateInfo updateInfo = new UpdateInfo(index, packageName, name);
                // getApplicationIcon throws for an unknown package and may be slow, so it runs on
                // the shared AsyncTask pool instead of the handler thread.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        PackageManager packageManager = getPackageManager();
                        try {
                            updateInfo.icon = packageManager.getApplicationIcon(packageName);
                        } catch (Exception e) {

                        }
                        // An unknown or failing package leaves icon null, and the item is then
                        // skipped entirely.
                        if (updateInfo.icon != null) {
                            Message message = handler.obtainMessage(MSG_UPDATE_ITEM, updateInfo);
                            handler.sendMessage(message);
                        }
                    }
                });
            }
        }

        @Override
        public void setProgress(int mode) throws RemoteException {
            LogUtils.debug("CleanBatteryWindowService   stopClean mode = " + mode);
            Message message = handler.obtainMessage(MSG_CONTROL, mode);
            handler.sendMessage(message);
            // Each control call also moves the two-step exit forward: the first call arms the 4.5
            // s timer, and any call after the timer fires ends the process. requestExit runs on
            // the calling thread right after posting, not from the handler.
            requestExit();
        }

        @Override
        public void hide() throws RemoteException {
            LogUtils.debug("CleanBatteryWindowService   dissMissWindow");
            handler.sendEmptyMessage(MSG_DISMISS);
        }

        @Override
        public void registerCallBack(IMemoryWindowCallBack callBack) throws RemoteException {
            LogUtils.debug("CleanBatteryWindowService   setCallBack");
            callback = callBack;
        }
    };


    /**
     * Tells the client the overlay is open; this also runs right after each show. If the client's
     * process is gone, the RemoteException ends this process too.
     */
    @Override
    public void onFinish() {
        try {
            callback.onOpen();
        } catch (RemoteException e) {
            exitProcess();
        }
    }

    /**
     * The layout's cancel is reported to the client as onClose, and a dead client ends this
     * process.
     */
    @Override
    public void onCancel() {
        LogUtils.debug("service onCancelClean");
        try {
            callback.onClose();
        } catch (RemoteException e) {
            LogUtils.debug("RemoteException 》》》》");
            exitProcess();
        }
    }

    /**
     * The layout's clean event is reported to the client as onCancel.
     */
    @Override
    public void onClean() {
        try {
            callback.onCancel();
        } catch (RemoteException e) {
            exitProcess();
        }
    }


    @Override
    public void onMessage(Message message) {
        LogUtils.debug("msg.what = " + message.what);
        switch (message.what) {
            case MSG_SHOW_WINDOW:
                IMemoryInfo memoryInfo = (IMemoryInfo) message.obj;
                if (memoryInfo != null) {
                    // The title bar's finish button cancels any clean in progress and moves the
                    // two-step exit forward, while its cancel button ends the process at once.
                    ViewGroup overTitle = ViewUtils.createTitleBar(this, new CleanActionListener() {
                        @Override
                        public void onCleanFinish() {
                            LogUtils.debug("onclick cleanFinish ");
                            if(batteryLayout!=null){
                                batteryLayout.cancelClean();
                            }
                            requestExit();
                        }

                        @Override
                        public void onCancelClick() {
                            exitProcess();
                        }
                    });
                    batteryLayout = new BatteryCloseAPPLayout(this);
                    batteryLayout.hideTip();
                    overTitle.addView(batteryLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView title = overTitle.findViewById(R.id.top_title_id);
                    title.setText(getString(R.string.saving_battery));
                    batteryLayout.setOnCleanListener(this);
                    overTitle.setBackgroundResource(R.drawable.main_activity_bg);
                    try {
                        if (windowManager == null) {
                            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        }
                        // Removing the previous overlay first keeps only one on screen when
                        // setMemoryInfo is called again.
                        removeOverlay(windowManager, shadowView);
                        shadowView = overTitle;
                        shadowView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        windowManager.addView(shadowView, AppConfig.WindowParams.getInstance().getLayoutParams());
                    } catch (Exception e) {
                        // A failure to add the window is only logged; batteryLayout stays set, and
                        // the timer and onFinish below still run.
                        e.printStackTrace();
                        Log.e("noxcleaner", "cant not pop shadow!!!");
                    }


                    // This also arms the base timer, so canExit becomes true 4.5 s after a show,
                    // but the process exits only when a later requestExit finds isCancelled
                    // already set.
                    handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 4500);
                    onFinish();
                }
                break;

            case MSG_UPDATE_ITEM:
                UpdateInfo updateInfo = (UpdateInfo) message.obj;
                LogUtils.debug("updateInfo.index = " + updateInfo.index);
                if (batteryLayout != null) {
                    MemoryBean bean = new MemoryBean();
                    bean.packageName = updateInfo.packageName;
                    bean.name = updateInfo.name;
                    bean.icon = updateInfo.icon;
                    batteryLayout.addIcon(bean, updateInfo.index);
                }
                break;

            case MSG_CONTROL:
                LogUtils.debug("batteryCloseAPPLayout = " + batteryLayout);
                if (batteryLayout != null) {
                    // A value of 0 starts the clean and 1 cancels it; any other value is ignored.
                    int control = (int) message.obj;
                    switch (control) {
                        case 0:
                            batteryLayout.startClean();
                            break;
                        case 1:
                            batteryLayout.cancelClean();
                            break;
                    }
                }
                break;

            case MSG_DISMISS:
                LogUtils.debug("dissMissWindow shaddowView");
                try {
                    // Throws when nothing is attached, for example on a second dismiss; the
                    // exception is caught and only logged.
                    windowManager.removeViewImmediate(shadowView);
                } catch (Exception e) {
                    LogUtils.debug("哈哈 ，window没有shadowView了");
                }
                break;

            default:
                // MSG_CHECK_TIMEOUT and any unknown code go to the base class.
                super.onMessage(message);
                break;
        }

    }
}
