/*
 * A bound service shows a full-screen overlay that tracks file-cleaning progress. Remote clients
 * drive it through the binder: addCleanFiles opens the window, updateProgress and setCleanType
 * feed progress into it, start runs the closing size animation, and stop removes the overlay. Each
 * binder method only packs its arguments into a Message for messageHandler, and onMessage does all
 * view work by switching on those codes. cleanTypeMap is filled when the window is shown and read
 * from binder calls, so both sides synchronize on the map. The client registered through
 * registerCallBack gets onStart when the user finishes the clean.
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

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.CleanActionListener;
import com.ralrilor.app.cleanes.common.permission.AppConfig;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.ViewUtils;
import com.ralrilor.app.cleanes.common.utils.WeakHandler;
import com.ralrilor.app.cleanes.ICleanFileWindow;
import com.ralrilor.app.cleanes.ICleanFileWindowCallBack;
import com.ralrilor.app.cleanes.model.CleanFileHandlerInfo;
import com.ralrilor.app.cleanes.model.CleanFileUpdateInfo;
import com.ralrilor.app.cleanes.model.CleanType;
import com.ralrilor.app.cleanes.module.cleanapp.CleanJunkViewPresent2;
import com.ralrilor.app.cleanes.module.cleanapp.CleanTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 文件清理进度窗口 服务
public class CleanFileWindowService extends BaseProgressCanelService {

    /**
     * Codes posted by the binder methods and dispatched in onMessage; any other code falls through
     * to the base class.
     */
    private static final int MSG_SHOW_WINDOW = 0x00; //窗口展示
    private static final int MSG_UPDATE_SIZE = 0x01; //更新size
    private static final int MSG_UPDATE_TYPE = 0x02; //更新type
    private static final int MSG_FINISH_ANIM = 0x03; //完成动画
    private static final int MSG_DISMISS = 0x04;

    /**
     * Looked up in onCreate and again before showing if it is still null.
     */
    public WindowManager windowManager;
    /**
     * The overlay currently added to the window manager; it is replaced on every show and removed
     * on dismiss.
     */
    private ViewGroup shadowView;
    /**
     * Set from a binder thread by registerCallBack; while it is null, the finish action skips
     * onStart.
     */
    private ICleanFileWindowCallBack callback;
    /**
     * Rebuilt for each shown window; every update case checks it for null, so updates that arrive
     * before the first window are dropped.
     */
    private CleanJunkViewPresent2 presenter;
    private boolean singleMode = false;

    private WeakHandler messageHandler = new WeakHandler(this);
    /**
     * Maps CleanType.index to the instance placed in the list, so setCleanType forwards the
     * displayed object rather than the incoming copy.
     */
    private HashMap<Integer, CleanType> cleanTypeMap = new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same stub, so all clients share one window and one callback slot.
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

    private Binder binder = new ICleanFileWindow.ICleanFileWindowStub() {
        @Override
        public void addCleanFiles(List<CleanType> cleanFiles, int height, long selectedSize) throws RemoteException {
            // Height and selected size travel with the list so that one message can build the
            // list, size it and show the starting total.
            CleanFileHandlerInfo info = new CleanFileHandlerInfo();
            info.cleanTypes = cleanFiles;
            info.height = height;
            info.selectSize = selectedSize;
            Message message = messageHandler.obtainMessage(MSG_SHOW_WINDOW, info);
            messageHandler.sendMessage(message);
        }

        /**
         * 2.动画
         */
        @Override
        public void updateProgress(long size, String path) throws RemoteException {
            LogUtils.debug("setTargetAnimSize");
            CleanFileUpdateInfo updateInfo = new CleanFileUpdateInfo();
            updateInfo.size = size;
            updateInfo.updateString = path;
            Message message = messageHandler.obtainMessage(MSG_UPDATE_SIZE, updateInfo);
            messageHandler.sendMessage(message);
        }

        /**
         * 更新缓存item
         */
        @Override
        public void setCleanType(CleanType type) throws RemoteException {
            LogUtils.debug("updateCleanFile");
            CleanType cleanType;
            synchronized (cleanTypeMap) {
                // Only the index of the incoming type is used: the stored instance is posted
                // instead, and an unknown index, such as one sent before addCleanFiles, is
                // ignored.
                cleanType = cleanTypeMap.get(type.index);
            }
            if (cleanType != null) {
                Message message = messageHandler.obtainMessage(MSG_UPDATE_TYPE, cleanType);
                messageHandler.sendMessage(message);
            }
        }

        @Override
        public void start() throws RemoteException {
            LogUtils.debug("updateCleanFile");
            // Despite its name, start posts the closing size animation and not the window.
            messageHandler.sendEmptyMessage(MSG_FINISH_ANIM);
        }

        @Override
        public void stop() throws RemoteException {
            LogUtils.debug("dissMissWindow");
            // Removes the overlay and stops the presenter's animations in the same message.
            messageHandler.sendEmptyMessage(MSG_DISMISS);
        }

        @Override
        public void registerCallBack(ICleanFileWindowCallBack window) throws RemoteException {
            // A later registration replaces the earlier one, so only the latest client is called
            // back.
            callback = window;
        }

    };

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_WINDOW:
                CleanFileHandlerInfo info = (CleanFileHandlerInfo) msg.obj;
                try {
                    if (windowManager == null) {
                        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
                    }
                    // Removes any earlier overlay and stops its animations first, so repeated
                    // addCleanFiles calls leave a single window.
                    removeOverlay(windowManager, shadowView);
                    if (shadowView != null && presenter != null) {
                        presenter.stopAnimations();
                    }
                    // Finish notifies the client, posts a dismiss and requests exit; cancel ends
                    // the process directly.
                    shadowView = ViewUtils.createTitleBar(CleanFileWindowService.this, new CleanActionListener() {
                        @Override
                        public void onCleanFinish() {
                            if (callback != null) {
                                try {
                                    // A RemoteException from a client that has gone away is
                                    // ignored, so the dismiss and exit still happen.
                                    callback.onStart();
                                } catch (RemoteException ignored) {
                                }
                            }
                            LogUtils.debug("showCleanFileWindow");
                            messageHandler.sendEmptyMessage(MSG_DISMISS);
                            requestExit();
                        }

                        @Override
                        public void onCancelClick() {
                            exitProcess();
                        }
                    });

                    List<CleanType> cleanTypes = new CopyOnWriteArrayList<>();
                    // Each incoming type is registered by index and its cleanItems is reset to an
                    // empty list before it is shown.
                    for (CleanType fileItem : info.cleanTypes) {
                        synchronized (cleanTypeMap) {
                            cleanTypeMap.put(fileItem.index, fileItem);
                        }
                        fileItem.cleanItems = new ArrayList<>();
                        cleanTypes.add(fileItem);
                    }

                    CleanTypeAdapter adapter = new CleanTypeAdapter(CleanFileWindowService.this, cleanTypes, null);
                    presenter = new CleanJunkViewPresent2(CleanFileWindowService.this, adapter, shadowView);
                    // The presenter is built on the new view and shows the selected size before
                    // addView; list height, the progress animation and the displayed size are
                    // applied after it.
                    shadowView.setBackgroundColor(getResources().getColor(R.color.clean_red));
                    presenter.showSelectedSize(info.selectSize);
                    shadowView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    windowManager.addView(shadowView,
                            AppConfig.WindowParams.getInstance().getLayoutParams());
                    presenter.setListHeight(info.height);
                    presenter.startProgressAnimation();
                    presenter.setDisplayedSize(info.selectSize);
                } catch (Exception e) {
                    // Any failure, including a refused addView, is only logged; shadowView may
                    // then hold a view that is not attached.
                    Log.e("noxcleaner", "cant not pop shadow!!!");
                }
                break;
            case MSG_UPDATE_SIZE:
                // A message without an update object is skipped.
                if (msg.obj != null) {
                    CleanFileUpdateInfo updateInfo = (CleanFileUpdateInfo) msg.obj;
                    if (presenter != null && updateInfo != null) {
                        presenter.updateScanPath(updateInfo.size, updateInfo.updateString);
                    }
                }

                break;
            case MSG_UPDATE_TYPE:
                CleanType updateCleanType = (CleanType) msg.obj;
                if (presenter != null) {
                    // The object here is the stored instance from cleanTypeMap, not the client's
                    // copy.
                    presenter.applyCleanType(updateCleanType);
                }
                break;
            case MSG_FINISH_ANIM:
                if (presenter != null) {
                    presenter.animateSize();
                }

                break;
            case MSG_DISMISS:
                try {
                    // Throws when shadowView is null or not attached; catching it makes a repeated
                    // stop, or one sent before any show, only log.
                    windowManager.removeViewImmediate(shadowView);
                } catch (Exception e) {
                    LogUtils.debug("哈哈 ，window没有shadowView了");
                }
                if (presenter != null) {
                    presenter.stopAnimations();
                }
                break;
            default:
                super.onMessage(msg);
                break;
        }
    }
}
