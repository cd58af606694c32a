/*
 * Shows a full-screen clean overlay that displays a size and plays a clean animation for a client
 * bound through ICleanCacheWindow. Binder calls only post messages to handler2, and onMessage
 * builds the overlay around a CleanJunkViewPresent, feeds it size updates and removes it. The
 * title bar's finish button, a dismiss call and the presenter's finish each remove the overlay and
 * send onCleanStart to the callback, if one is registered. The title bar's cancel button ends the
 * process without telling the client.
 */
package com.ralrilor.app.cleanes.common.service;

import android.content.Intent;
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

import com.ralrilor.app.cleanes.ICleanCacheWindow;
import com.ralrilor.app.cleanes.ICleanCacheWindowCallBack;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.CleanActionListener;
import com.ralrilor.app.cleanes.common.permission.AppConfig;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.ViewUtils;
import com.ralrilor.app.cleanes.common.utils.WeakHandler;
import com.ralrilor.app.cleanes.model.CleanFileUpdateInfo;
import com.ralrilor.app.cleanes.module.cleanapp.CleanJunkViewPresent;

public class CleanCacheWindowService extends BaseProgressCanelService implements CleanJunkViewPresent.CleanFinishListener {

    private static final int MSG_SHOW_WINDOW = 0;
    private static final int MSG_UPDATE_SIZE = 1;
    private static final int MSG_DISMISS = 2;
    public WindowManager windowManager;
    private CleanJunkViewPresent junkViewPresent;
    private ViewGroup shadowView;

    private ICleanCacheWindowCallBack callback;
    /**
     * Carries the binder's messages; requestExit's timer goes through the base handler instead,
     * but both deliver to this onMessage.
     */
    private WeakHandler handler2 = new WeakHandler(this);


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
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

    }

    private long selectedSize = 0;
    private Binder binder = new ICleanCacheWindow.Stub() {
        @Override
        public void updateCacheSize(long size) throws RemoteException {
            // 显示悬浮窗
            LogUtils.debug("cachewindow showCleanFileWindow selectSize = " + CleanHelper.getInstance().formatSize(size));
            selectedSize = size;
            // The size is boxed into the message as a Long and unboxed again in MSG_SHOW_WINDOW.
            Message message = handler2.obtainMessage(MSG_SHOW_WINDOW, size);
            handler2.sendMessage(message);
        }

        @Override
        public void updatePackageSize(long size, String updateString) throws RemoteException {
            // 更新已显示的大小及package
            LogUtils.debug("cachewindow showCleanFileWindow selectSize = " + CleanHelper.getInstance().formatSize(size));
            // Size and label travel together, so the animation receives both in one message.
            CleanFileUpdateInfo fileUpdateInfo = new CleanFileUpdateInfo();
            fileUpdateInfo.updateString = updateString;
            fileUpdateInfo.size = size;
            Message message = handler2.obtainMessage(MSG_UPDATE_SIZE, fileUpdateInfo);
            handler2.sendMessage(message);
        }

        @Override
        public void dismiss() throws RemoteException {
            LogUtils.debug("cachewindow dissMissWindow ");
            handler2.sendEmptyMessage(MSG_DISMISS);

        }

        @Override
        public void registerCallback(ICleanCacheWindowCallBack callBack) throws RemoteException {
            // The callback is optional: every use checks it for null first.
            callback = callBack;
        }
    };

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case MSG_SHOW_WINDOW:
                long displayedSize = (long) message.obj;
                try {
                    if (windowManager == null) {
                        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
                    }
                    // Calling updateCacheSize again replaces the overlay instead of stacking a
                    // second one.
                    removeOverlay(windowManager, shadowView);
                    shadowView = ViewUtils.createTitleBar(this, new CleanActionListener() {
                        @Override
                        public void onCleanFinish() {
                            // The client hears of the start before the overlay goes; a remote
                            // failure is ignored here, while the dismiss path prints it.
                            if (callback != null) {
                                try {
                                    callback.onCleanStart();
                                } catch (RemoteException e) {
                                }
                            }
                            LogUtils.debug("showCleanFileWindow");
                            try {
                                if (windowManager != null) {
                                    // Removing a view that is not attached throws, and the
                                    // exception is swallowed.
                                    windowManager.removeViewImmediate(shadowView);
                                }
                            } catch (Exception e) {
                            }
                            // Then arms or completes the two-step exit in the base class.
                            requestExit();
                        }

                        @Override
                        public void onCancelClick() {
                            exitProcess();
                        }
                    });
                    // The top_clean layout fills the area under the title bar and is the view the
                    // presenter drives.
                    ViewGroup overflowLayout = (ViewGroup) View.inflate(this, R.layout.top_clean, null);
                    shadowView.addView(overflowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    shadowView.setBackgroundResource(R.drawable.blue_gradient);
                    // This service is the presenter's finish listener, so onCleanFinished below
                    // runs when the presenter reports completion.
                    junkViewPresent = new CleanJunkViewPresent(this, overflowLayout, this);
                    junkViewPresent.setDisplayedSize(displayedSize);
                    shadowView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    windowManager.addView(shadowView, AppConfig.WindowParams.getInstance().getLayoutParams());
                }catch (Exception e){
                    // Only a log remains on failure; junkViewPresent has already been replaced, so
                    // size updates still reach a presenter whose view is not on screen.
                    e.printStackTrace();
                    Log.e("noxcleaner", "cant not pop shadow!!!");
                }
                break;
            case MSG_UPDATE_SIZE:
                // Updates that arrive before the first window is built are dropped, because
                // junkViewPresent is still null.
                if (message.obj != null) {
                    CleanFileUpdateInfo fileUpdateInfo = (CleanFileUpdateInfo) message.obj;
                    if (junkViewPresent != null && fileUpdateInfo != null) {
                        junkViewPresent.startCleanAnimation(fileUpdateInfo.size, fileUpdateInfo.updateString);
                    }
                }
                break;

            case MSG_DISMISS:

                // Removes the overlay first and reports afterwards; onCleanFinished does the same
                // two steps in the opposite order.
                try {
                    if (windowManager != null) {
                        windowManager.removeViewImmediate(shadowView);
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    try {
                        callback.onCleanStart();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;


            default:
                // Passes MSG_CHECK_TIMEOUT from the base handler on to the base class.
                super.onMessage(message);
                break;
        }

    }

    @Override
    public void onCleanFinished() {

        if (callback != null) {
            try {
                callback.onCleanStart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        try {
            if (windowManager != null) {
                windowManager.removeViewImmediate(shadowView);
            }
        } catch (Exception e) {
        }

    }


}
