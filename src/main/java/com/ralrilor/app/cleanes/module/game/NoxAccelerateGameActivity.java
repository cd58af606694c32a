/*
 * Runs a game-boost screen with three gauges: memory use, CPU or battery temperature, and network
 * ping. Each gauge is filled in the background, and every reading adds to a shared level counter.
 * That counter is pushed to the property view once all three gauges have stopped loading. A grid
 * shows saved game entries loaded through a greenDAO async session; afterwards a server list of
 * popular package names is matched against installed packages and written back to the database.
 * Turning on the notification switch needs both usage-stats access and notification-listener
 * access. A dialog, a one-second poll, an AppOps watcher, onNewIntent and onActivityResult each
 * re-check these and call enableNotification once both are granted, while background results reach
 * the UI as WeakHandler messages handled in onMessage.
 */
package com.ralrilor.app.cleanes.module.game;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.listener.AnimatorEndListener;
import com.ralrilor.app.cleanes.common.net.ActivityJsonCallback;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.net.HttpManager;
import com.ralrilor.app.cleanes.common.permission.PermissionUtils;
import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.common.ui.BaseFrameLayoutActivity;
import com.ralrilor.app.cleanes.common.ui.permission.PermissionDialogActivity;
import com.ralrilor.app.cleanes.common.utils.AppLabelLoader;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.MemoryUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.utils.WeakHandler;
import com.ralrilor.app.cleanes.common.widget.FixGridView;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.AcclerateGameBean;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.HotGame;
import com.ralrilor.app.cleanes.model.NoxMemoryInfo;
import com.ralrilor.app.cleanes.model.eventbus.NotificaionSuceess;
import com.ralrilor.app.cleanes.model.net.BaseNetModel;
import com.ralrilor.app.cleanes.module.cleanapp.listener.MemoryInfoListener;
import com.ralrilor.app.cleanes.module.cleanapp.listener.PositionListener;
import com.ralrilor.app.cleanes.module.game.adapter.AccGmaeAdapter;
import com.ralrilor.app.cleanes.module.game.service.NoxNotificationListenerService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.Query;

/**
 * Implements MessageCallback so pool threads reach the UI through onMessage. It implements
 * PositionListener so grid items call back into onDelete and onCheckedChange, and
 * MemoryInfoListener to receive the memory reading in onMemoryInfo.
 */
public class NoxAccelerateGameActivity extends BaseFrameLayoutActivity implements WeakHandler.MessageCallback, PositionListener, MemoryInfoListener {
    /**
     * The three gauges start in the loading state in initViews and leave it when their reading
     * arrives; refreshLevel waits until none of them is loading.
     */
    @BindView(R.id.type_memory)
    AccGameView typeMemory;
    @BindView(R.id.type_temp)
    AccGameView typeTemp;
    @BindView(R.id.type_net)
    AccGameView typeNet;
    /**
     * Receives the count of gauges that reported beyond their thresholds.
     */
    @BindView(R.id.property)
    PropertyView property;

    /**
     * Shown checked only while the stored preference is on and both permissions are held; its
     * touch listener takes over all toggling.
     */
    @BindView(R.id.switch_notification)
    SwitchCompat switchNotification;

    @BindView(R.id.grid_acc_game_list)
    FixGridView gridAccGameList;

    /**
     * Shortcut card views. The visibility of rlyCreateShortcut decides whether the shortcut icon
     * is rebuilt after the list changes.
     */
    @BindView(R.id.tv_short_cut)
    TextView tvShortCut;
    @BindView(R.id.tv_short_cut_des)
    TextView tvShortCutDes;
    @BindView(R.id.iv_short_cut)
    ImageView ivShortCut;
    @BindView(R.id.tv_create_shortcut)
    TextView tvCreateShortcut;
    @BindView(R.id.rly_create_shortcut)
    RelativeLayout rlyCreateShortcut;

    @BindView(R.id.lly_card)
    LinearLayout llyCard;

    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;



    /**
     * Message codes for uiHandler, dispatched in onMessage; the values only need to stay distinct
     * from each other.
     */
    private static final int MSG_INIT_TEMPERATURE = 4;    //计算温度结果
    private static final int MSG_UPDATE_TEMPERATURE = 5;
    private static final int MSG_UPDATE_NET = 6;
    private static final int MSG_UPDATE_SHORTCUT_ICON = 7;
    private static final int MSG_CHECK_SHORTCUT = 8;

    private AccGmaeAdapter adapter;

    /**
     * Request codes matched in onActivityResult. REQUEST_ACC_LIST expects an "acc_game_list" extra
     * holding the replacement game list.
     */
    public static final int REQUEST_ACC_LIST = 2;
    public static final int REQUEST_USAGE_ACCESS = 4;
    public static final int REQUEST_NOTIFICATION_ACCESS = 5;

    /**
     * Copy-on-write so pool threads can read the list while the UI thread adds, removes or clears
     * entries, and so the delete loop may remove items while iterating over its snapshot.
     */
    private List<AcclerateGameBean> gameList = new CopyOnWriteArrayList<>();
    private WeakHandler uiHandler;
    /**
     * Written by a pool thread or by batteryReceiver, then read on the UI thread in
     * MSG_UPDATE_TEMPERATURE.
     */
    private int temperature;
    private boolean temperatureUnsupported = false;
    /**
     * Starts at 9999 and is clamped back to 9999 before display, so the network gauge never shows
     * more than four digits.
     */
    private long netDelay = 9999;
    private PackageManager packageManager;

    /**
     * Built lazily on the first call to checkPermissions and then reused; the icon and text fields
     * below stay null until that happens.
     */
    private AlertDialog permissionDialog;
    private LinearLayout usageLayout;

    private ImageView notiIcon;
    private ImageView usageIcon;
    private ImageView closeIcon;
    private TextView openText;
    private Timer timer;
    private TimerTask timerTask;
    private AppOpsManager appOpsManager;
    /**
     * Extra name read by onNewIntent; a true value there means both permissions are granted.
     */
    private String permissionExtraKey = "hasAllPermission";
    /**
     * While true, back and the top-left title button only leave delete mode instead of closing the
     * screen.
     */
    private boolean deleteMode = false;

    /**
     * Set from the "isCommon" extra; when true the launcher analytics event is skipped.
     */
    boolean fromCommon = false;

    /**
     * Volatile because onOpChanged can arrive off the UI thread; it ensures the usage-access grant
     * is acted on only once.
     */
    private volatile boolean opChangeHandled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View firstview = View.inflate(this, R.layout.nox_acc_first_view, null);
        ImageView imageView = (ImageView) firstview.findViewById(R.id.iv_first_bg);
        imageView.setImageResource(R.drawable.speed_game_first_bg);
        wrapWithTitleBar(firstview, R.layout.activity_accelerate_layout);
        ButterKnife.bind(this);
        setTitle(getResources().getString(R.string.commonfun_item_gameacc));
        initViews();
        // Passing this as the PositionListener routes grid item actions to onDelete and
        // onCheckedChange.
        adapter = new AccGmaeAdapter(this, gameList, this);
        gridAccGameList.setAdapter(adapter);
        packageManager = getPackageManager();
        fromCommon = getIntent().getBooleanExtra("isCommon", false);
        if (!fromCommon) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LAUNCHER_ACC);
        }
        // A null query means loadAll, so every stored game row is loaded; rows arrive on the main
        // thread in onGamesLoaded.
        queryGames(AcclerateGameBean.class, null);

        //register eventbus
        EventBus.getDefault().register(NoxAccelerateGameActivity.this);
    }

    /**
     * Watches app-op changes for usage stats. It re-reads the mode instead of trusting the
     * callback arguments. On the first ALLOWED result it stops watching and, on the UI thread,
     * starts this activity class again, marks the usage icon, closes the dialog and enables the
     * notification feature.
     */
    AppOpsManager.OnOpChangedListener opChangedListener = new AppOpsManager.OnOpChangedListener() {
        @Override
        public void onOpChanged(String op, String pkg) {
            if (appOpsManager != null) {
                int newMode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getApplicationContext().getPackageName());
                // opChangeHandled makes later callbacks no-ops even if the mode flips again before
                // stopWatchingMode takes effect.
                if (newMode == AppOpsManager.MODE_ALLOWED && !opChangeHandled && !isFinishing()) {
                    opChangeHandled = true;
                    appOpsManager.stopWatchingMode(this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(NoxAccelerateGameActivity.this, NoxAccelerateGameActivity.class));
                            if (usageIcon != null) {
                                usageIcon.setVisibility(View.VISIBLE);
                            }
                            dismissPermissionDialog();
                            enableNotification();

                        }
                    });
                }
            }
        }
    };

    /**
     * Resets the retry counter and schedules the first pinned-shortcut check one second later;
     * MSG_CHECK_SHORTCUT then retries on its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticationCreateSuccess(NotificaionSuceess notificaionSuceess) {
        shortcutCheckCount = 0;
        uiHandler.sendEmptyMessageDelayed(MSG_CHECK_SHORTCUT, 1000);
    }

    /**
     * Incremented through addLevel once per gauge reading that is beyond its threshold.
     */
    private int level = 0;

    /**
     * Set only when batteryReceiver is registered, so onDestroy never unregisters a receiver that
     * was never registered; Android throws IllegalArgumentException in that case.
     */
    private boolean receiverRegistered = false;

    private void initViews() {
        typeMemory.setLoading(true);
        typeMemory.setUnit("%");
        typeMemory.setType(getString(R.string.memory_occupy));
        typeMemory.setNumDirection();

        typeTemp.setLoading(true);
        typeTemp.setUnit("°C");
        typeTemp.setType(getString(R.string.cpu_game));

        typeNet.setLoading(true);
        typeNet.setUnit("ms");
        typeNet.setThreashld(60);
        typeNet.setType(getString(R.string.net_delay_time));

        final boolean isUserWantShowNotificaion = KeyValueCache.getInstance().getBoolean("key_open_notdisturb", false);
        // Usage-stats access only exists from Lollipop, so older releases treat it as granted.
        final boolean isVersionValid = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        boolean hasUsageAccess = true;
        if (isVersionValid) {
            hasUsageAccess = PermissionUtils.hasUsageStatsPermission(NoxAccelerateGameActivity.this);
        }
        boolean hasNotificationPermission = PermissionUtils.isNotificationListenerEnabled(NoxAccelerateGameActivity.this);
        // If the preference is on but either permission has since been revoked, the switch starts
        // unchecked.
        switchNotification.setChecked(isUserWantShowNotificaion && hasUsageAccess && hasNotificationPermission);
        // Returning true consumes every touch, so the switch never toggles itself. On ACTION_UP a
        // checked switch is turned off and the preference cleared; an unchecked switch goes
        // through checkPermissions, which only checks it through enableNotification.
        switchNotification.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        if (switchNotification.isChecked()) {
                            switchNotification.toggle();
                            KeyValueCache.getInstance().putBoolean("key_open_notdisturb", false);
                        } else {
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_OPEN_NOTIFY);
                            checkPermissions();
                        }
                    }
                    break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Clicks on the shortcut card go to this activity's onClick, which hands them to the base
        // class.
        rlyCreateShortcut.setOnClickListener(this);


        // Must be created before the tasks below, because both post to it as soon as they finish.
        uiHandler = new WeakHandler(this);
        // Below O the CPU temperature is read directly, and -1 marks it as unsupported. From O on
        // it is always treated as unsupported, so MSG_INIT_TEMPERATURE falls back to the battery
        // broadcast.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (isUserWantShowNotificaion) {
                    NoxNotificationListenerService.ensureServiceRunning(NoxAccelerateGameActivity.this);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    temperature = CleanHelper.getInstance().getCpuTemperature();
                    temperatureUnsupported = temperature == -1;
                } else {
                    temperatureUnsupported = true;
                }
                uiHandler.sendEmptyMessage(MSG_INIT_TEMPERATURE);
            }
        });

        // The memory reading is delivered to onMemoryInfo.
        MemoryUtils.getInstance().loadMemoryInfo(true, this);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Measuring ping blocks, so it runs on a pool thread and hands the result over
                // through MSG_UPDATE_NET.
                netDelay = DeviceUtils.getPingLatency();
                uiHandler.sendEmptyMessage(MSG_UPDATE_NET);
            }
        });
        // From O on, the shortcut card is hidden when pinned shortcuts already exist; below O it
        // keeps the visibility set by the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean exist = DeviceUtils.hasPinnedShortcuts(this);
            rlyCreateShortcut.setVisibility(exist ? View.GONE : View.VISIBLE);
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra(permissionExtraKey)) {
            if (intent.getBooleanExtra(permissionExtraKey, false)) {
                dismissPermissionDialog();
                enableNotification();
            }
        }
    }

    /**
     * Acts only while the switch is unchecked. The several permission paths may all call this, but
     * the preference write, the service start and the analytics event happen once. Any exception
     * is swallowed.
     */
    private void enableNotification() {
        try {
            if (switchNotification != null && !switchNotification.isChecked()) {
                switchNotification.setChecked(true);
                KeyValueCache.getInstance().putBoolean("key_open_notdisturb", true);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        NoxNotificationListenerService.ensureServiceRunning(NoxAccelerateGameActivity.this);
                    }
                });
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTIFY_FORBID_SUCCESS);
            }
        } catch (Exception e) {
        }

    }

    /**
     * With both permissions held it enables the feature at once. Otherwise it shows the dialog,
     * with each granted permission's icon visible and each missing one INVISIBLE, which keeps its
     * layout space.
     */
    private void checkPermissions() {
        final boolean isVersionValid = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        boolean hasUsageAccess = true;
        if (isVersionValid) {
            hasUsageAccess = PermissionUtils.hasUsageStatsPermission(NoxAccelerateGameActivity.this);
        }
        boolean hasNotificationPermission = PermissionUtils.isNotificationListenerEnabled(NoxAccelerateGameActivity.this);

        if (hasUsageAccess && hasNotificationPermission) {
            enableNotification();
        } else {
            if (permissionDialog == null) {
                permissionDialog = new AlertDialog.Builder(this, R.style.Theme_Custome_Dialog).create();
                View view = View.inflate(this, R.layout.dialog_acce_game_permission, null);
                permissionDialog.setView(view);
                permissionDialog.setCancelable(false);
                permissionDialog.setCanceledOnTouchOutside(false);
                usageLayout = (LinearLayout) view.findViewById(R.id.ll_useage);
                usageIcon = (ImageView) view.findViewById(R.id.iv_permission_usage);
                notiIcon = (ImageView) view.findViewById(R.id.iv_permission_noti);
                openText = (TextView) view.findViewById(R.id.tv_open);
                closeIcon = (ImageView) view.findViewById(R.id.iv_close);
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPermissionDialog();
                    }
                });
                openText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPermissionOpenClick();
                    }
                });
            }
            if (usageLayout != null) {
                usageLayout.setVisibility(View.VISIBLE);
            }
            if (usageIcon != null) {
                usageIcon.setVisibility(hasUsageAccess ? View.VISIBLE : View.INVISIBLE);
            }
            if (notiIcon != null) {
                notiIcon.setVisibility(hasNotificationPermission ? View.VISIBLE : View.INVISIBLE);
            }

            if (permissionDialog != null) {
                if (!permissionDialog.isShowing()) {
                    // isActivityAlive comes from the base class; the dialog is not shown once the
                    // activity is going away.
                    if (!isActivityAlive())
                        return;
                    permissionDialog.show();
                    // The window attributes are changed after show because the dialog window is
                    // fully set up only then. Example: on a 1080 px wide screen, 1080 × 0.81 =
                    // 874.8, which truncates to 874 px.
                    Window window = permissionDialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    float total = 0.81f;//宽
                    params.width = (int) (ScreenUtils.getScreenWidth(this) * total);
                    window.setAttributes(params);
                }
            }
        }
    }

    /**
     * Asks for notification access first and for usage access only once notification access is
     * held. When one settings screen returns, onActivityResult requests the other.
     */
    private void onPermissionOpenClick() {
        final boolean isVersionValid = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        boolean hasUsageAccess;
        if (isVersionValid) {
            hasUsageAccess = PermissionUtils.hasUsageStatsPermission(NoxAccelerateGameActivity.this);
        } else {
            hasUsageAccess = true;
        }
        boolean hasNotificationPermission = PermissionUtils.isNotificationListenerEnabled(NoxAccelerateGameActivity.this);
        if (hasUsageAccess && hasNotificationPermission) {
            dismissPermissionDialog();
            enableNotification();
        } else {
            if (!hasNotificationPermission) {
                requestNotificationAccess(REQUEST_NOTIFICATION_ACCESS);
            } else {
                requestUsageAccess(REQUEST_USAGE_ACCESS);
            }
        }
    }

    /**
     * Polling starts before the settings screen opens, so a grant is noticed while the user is
     * still there. If no settings intent is available, nothing opens but polling still runs.
     */
    private void requestNotificationAccess(int requestCode) {
        startPolling();
        Intent intent = PermissionUtils.getNotificationListenerSettingsIntent();
        if (intent != null) {
            startActivityForResult(intent, requestCode);
            // After 600 ms a guide activity is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK; it is skipped if this activity is finishing or destroyed.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        Intent intent = new Intent(getApplicationContext(), PermissionDialogActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("content", getString(R.string.permission_guid_tips_accegame));
                        getApplicationContext().startActivity(intent);
                    }
                }
            }, 600);
        }
    }

    /**
     * Cancels any earlier timer so only one poll runs at a time. The task runs at once and then
     * every 1000 ms on the timer's own thread.
     */
    private void startPolling() {
        stopPolling();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task does nothing before the dialog exists or once the notification icon
                // already shows the permission as granted.
                if (notiIcon == null || notiIcon.getVisibility() == View.VISIBLE) {
                    return;
                }

                // On detecting the grant it stops its own timer first, then on the UI thread marks
                // the icon and starts this activity class again.
                if (PermissionUtils.isNotificationListenerEnabled(NoxAccelerateGameActivity.this)) {
                    stopPolling();
                    if (isActivityAlive()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (notiIcon != null) {
                                    notiIcon.setVisibility(View.VISIBLE);
                                }
                                Intent intent = new Intent(NoxAccelerateGameActivity.this, NoxAccelerateGameActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }


    /**
     * Safe to call repeatedly and from inside the timer task; both fields are nulled so a later
     * startPolling creates fresh ones. Exceptions are swallowed.
     */
    private void stopPolling() {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers the AppOps watcher before opening the usage-access settings, so a grant there
     * triggers opChangedListener. Any failure is swallowed, for example an
     * ActivityNotFoundException when the settings screen is missing.
     */
    private void requestUsageAccess(int requestCode) {
        try {
            appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getApplicationContext().getPackageName(), opChangedListener);
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivityForResult(intent, requestCode);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        Intent intent = new Intent(getApplicationContext(), PermissionDialogActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("content", getString(R.string.permission_guid_tips_accegame));
                        getApplicationContext().startActivity(intent);
                    }
                }
            }, 600);
        } catch (Exception e) {
        }
    }

    /**
     * Always stops polling, even when the dialog was never built or is already hidden.
     */
    private void dismissPermissionDialog() {
        stopPolling();
        if (isActivityAlive()) {
            if (permissionDialog != null) {
                if (permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
            }
        }
    }


    /**
     * Runs a greenDAO async load with a listener that fires on the main thread, then casts the
     * result to a list of game beans. The type parameter T only types the optional query.
     */
    private <T> void queryGames(Class<AcclerateGameBean> bean, final Query<T> query) {
        LogUtils.debug("queryAllFromDataBase = ");
        AsyncSession asyncSession = DaoManager.getInstance().writeDaoSession().startAsyncSession();
        asyncSession.setListenerMainThread(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                onGamesLoaded((List<AcclerateGameBean>) operation.getResult());
            }

        });
        if (query == null) {
            asyncSession.loadAll(bean);
        } else {
            asyncSession.queryList(query);
        }
    }

    /**
     * Appends the loaded rows rather than replacing the list. Each entry gets its icon, or null
     * when the package is gone or has no icon. If the shortcut card is visible, the shortcut icon
     * is rebuilt off the UI thread and posted as MSG_UPDATE_SHORTCUT_ICON.
     */
    public void onGamesLoaded(List<AcclerateGameBean> books) {
        for (AcclerateGameBean book : books) {
            Bitmap bitmap = loadAppIcon(book);
            book.icon = bitmap;
            gameList.add(book);
        }
        adapter.notifyDataSetChanged();
        if (gameList != null && rlyCreateShortcut.getVisibility() == View.VISIBLE) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = DeviceUtils.createGameShortcutIcon(gameList);
                    Message message = Message.obtain();
                    message.obj = bitmap;
                    message.what = MSG_UPDATE_SHORTCUT_ICON;
                    uiHandler.sendMessage(message);
                }
            });
        }

        // The signed query string from ApiConfig is appended to the endpoint.
        String url = "https://api.example/game/package/v1/clean" + ApiConfig.buildSignedQuery();
        // Fetches package names of popular games. Matches are written only to the database, not to
        // gameList, so they show up on a later load rather than in this call.
        HttpManager.getInstance().post(url, new HashMap<String, Object>(), new ActivityJsonCallback<HotGame>(this, HotGame.class) {
            @Override
            public void onSuccess(final HotGame hotGame ) {

                // A null response, missing data or an empty list leaves the database untouched.
                if (hotGame != null && hotGame.data != null && !hotGame.data.isEmpty()){
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A HashSet gives a constant-time membership test for each installed
                            // package.
                            HashSet<String> hotGameSet = new HashSet<>();
                            for(String name : hotGame.data){
                                hotGameSet.add(name);
                            }
                            // Listing installed packages can be slow, so it stays on this pool
                            // thread.
                            List<PackageInfo> packageInfos = NoxApplication.getInstance().getPackageManager().getInstalledPackages(0);
                            List<AcclerateGameBean> installedGames = new ArrayList<>();
                            for(PackageInfo packageInfo : packageInfos) {
                                if (hotGameSet.contains(packageInfo.packageName)) {
                                    AcclerateGameBean gameBean = new AcclerateGameBean();
                                    gameBean.packageName = packageInfo.packageName;
                                    // A package whose label cannot be loaded is skipped. Loaded
                                    // labels go into AppLabelLoader.labelCache, which
                                    // onActivityResult uses to fill in missing names.
                                    try {
                                        gameBean.name = packageInfo.applicationInfo.loadLabel(NoxApplication.getInstance().getPackageManager()).toString();
                                        AppLabelLoader.labelCache.put(gameBean.packageName, gameBean.name);
                                    } catch (Exception e) {
                                        continue;
                                    }
                                    installedGames.add(gameBean);
                                }
                            }
                            // Rows with the same key are replaced rather than duplicated.
                            DaoManager.getInstance().getAcclerateGameBean().insertOrReplaceInTx(installedGames);
                        }
                    });
                }
            }

            @Override
            public void onError(BaseNetModel errorModel, Call call, Exception e) {

            }

        });
    }

    private void saveGames(List<AcclerateGameBean> gameList) {
        // Queues a delete of every row followed by an insert of the given list, so the stored set
        // becomes that list.
        AsyncSession asyncSession = DaoManager.getInstance().writeDaoSession().startAsyncSession();
        asyncSession.deleteAll(AcclerateGameBean.class);
        asyncSession.insertOrReplaceInTx(AcclerateGameBean.class, gameList);
    }

    /**
     * In delete mode the top-left title button only leaves delete mode; every other click, and
     * that button outside delete mode, goes to the base class.
     */
    @Override
    public void onClick(View v) {

        LogUtils.debug("isDeleteMode 111= " + deleteMode);
        if (v.getId() == R.id.top_left_id && deleteMode) {
            setDeleteMode(false);
        } else {
            super.onClick(v);
        }
    }

    /**
     * top_right_id removes the games marked for deletion. rly_create_shortcut asks the system for
     * a home-screen shortcut built from the current list.
     */
    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.top_right_id: {
                // gameList.remove is allowed during this loop because the copy-on-write iterator
                // walks a snapshot; iterator.remove would throw UnsupportedOperationException
                // here.
                Iterator<AcclerateGameBean> iterator = gameList.iterator();
                final List<AcclerateGameBean> deleted = new ArrayList<>();
                while (iterator.hasNext()) {
                    AcclerateGameBean gameBean = iterator.next();
                    if (gameBean.isDelete) {
                        deleted.add(gameBean);
                        gameList.remove(gameBean);
                    }
                }
                // Clears SpeedGameActivity.lastLaunchedPackage whenever the list is edited.
                SpeedGameActivity.lastLaunchedPackage = "";
                setDeleteMode(false);
                // Captured on the UI thread, because the task below must not read view state.
                final boolean isShortCutVisiable = rlyCreateShortcut.getVisibility() == View.VISIBLE;
                if (gameList != null) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Deletes the removed rows from the database and rebuilds the icon
                            // from the already trimmed list, both off the UI thread.
                            DaoManager.getInstance().getAcclerateGameBean().deleteInTx(deleted);
                            if (isShortCutVisiable) {
                                Bitmap bitmap = DeviceUtils.createGameShortcutIcon(gameList);
                                Message message = Message.obtain();
                                message.obj = bitmap;
                                message.what = MSG_UPDATE_SHORTCUT_ICON;
                                uiHandler.sendMessage(message);
                            }
                        }
                    });
                }
            }
            break;
            case R.id.rly_create_shortcut: {
                // An empty list does nothing. The list is checked again inside the task because it
                // may have been emptied before the task runs.
                if (!gameList.isEmpty()) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!gameList.isEmpty()) {
                                // From O on a pinned-shortcut request is made, with
                                // CallBackReceiver named for the result; older releases send the
                                // legacy shortcut broadcast intent.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    DeviceUtils.requestGameShortcut(NoxAccelerateGameActivity.this, gameList, CallBackReceiver.class);
                                } else {
                                    sendBroadcast(DeviceUtils.createGameShortcutIntent(gameList));
                                }
                            }
                        }
                    });
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CREATE_SHORTCUT_CLICK);
                }
            }
            break;
        }
    }

    /**
     * Returns null when the package is not installed or has no icon. A BitmapDrawable's bitmap is
     * reused directly, and any other drawable is drawn into a new bitmap.
     */
    @Nullable
    private Bitmap loadAppIcon(AcclerateGameBean gameBean) {
        PackageInfo pi = null;
        Drawable drawable = null;
        try {
            pi = packageManager.getPackageInfo(gameBean.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pi != null) {
            drawable = pi.applicationInfo.loadIcon(packageManager);
        }
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = DeviceUtils.drawableToBitmap(drawable);
            }
        }
        return bitmap;
    }

    /**
     * Synchronized so increments from different threads are not lost; a reading within its
     * threshold leaves the level unchanged.
     */
    private synchronized void addLevel(boolean beyondThreshold) {
        if (beyondThreshold) {
            level++;
        }
    }

    /**
     * Each gauge calls this after its reading, but only the last of the three to arrive pushes the
     * level. Example: if memory and temperature are beyond their thresholds and ping is not, the
     * property view gets 2.
     */
    public void refreshLevel() {
        if (!typeMemory.isLoading() && !typeNet.isLoading() && !typeTemp.isLoading()) {
            LogUtils.debug("level = " + level);
            property.setLevel(level);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("onActivityResult requestCode = " + requestCode + "resultCode = " + resultCode);
        switch (requestCode) {
            case REQUEST_ACC_LIST:
                // With no data and an empty list there is nothing to change. A result other than
                // RESULT_OK is also ignored.
                if (data == null && gameList.isEmpty()) {
                    return;
                }
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data != null) {
                    final Serializable serializableExtra = data.getSerializableExtra("acc_game_list");
                    if (serializableExtra != null) {
                        //把这些游戏转移到游戏列表
                        final ArrayList<AcclerateGameBean> games = (ArrayList<AcclerateGameBean>) serializableExtra;
                        if (games != null) {
                            for (AcclerateGameBean bean : games) {
                                Bitmap bitmap = loadAppIcon(bean);
                                bean.icon = bitmap;
                                // Unlike onGamesLoaded, a missing icon falls back to the app logo
                                // here.
                                if (bean.icon == null) {
                                    bean.icon = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                                }
                            }
                            // The returned list fully replaces the shown one, so an empty result
                            // clears the grid.
                            gameList.clear();
                            SpeedGameActivity.lastLaunchedPackage = "";
                            if (!games.isEmpty()) {
                                gameList.addAll(games);
                            }
                            final boolean isShortCutVisiable = rlyCreateShortcut.getVisibility() == View.VISIBLE;
                            if (gameList != null) {
                                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Names missing from the returned beans are filled in from
                                        // the label cache before saving, when that cache has an
                                        // entry for the package.
                                        for(AcclerateGameBean bean : games){
                                           if(TextUtils.isEmpty(bean.name) && !TextUtils.isEmpty(bean.packageName)){
                                               String name = AppLabelLoader.labelCache.get(bean.packageName);
                                               if(!TextUtils.isEmpty(name)){
                                                   bean.name = name;
                                               }
                                           }
                                        }
                                        // Replaces the stored table with the returned list, then
                                        // rebuilds the shortcut icon if the card was visible.
                                        saveGames(games);
                                        if (isShortCutVisiable) {
                                            Bitmap bitmap = DeviceUtils.createGameShortcutIcon(games);
                                            Message message = Message.obtain();
                                            message.obj = bitmap;
                                            message.what = MSG_UPDATE_SHORTCUT_ICON;
                                            uiHandler.sendMessage(message);
                                        }
                                    }
                                });
                            }
                            // The grid is refreshed right away, without waiting for the background
                            // save.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Handled only once the dialog exists. If notification access is still missing its
            // settings open with request code 0, which matches no case here, so that grant is
            // picked up by the polling started in requestNotificationAccess.
            case REQUEST_USAGE_ACCESS:
                if (permissionDialog != null) {
                    final boolean isVersionValid = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
                    boolean hasUsageAccess = true;
                    if (isVersionValid) {
                        hasUsageAccess = PermissionUtils.hasUsageStatsPermission(NoxAccelerateGameActivity.this);
                    }
                    // Below Lollipop the usage icon is left as it was.
                    if (isVersionValid && hasUsageAccess) {
                        if (usageIcon != null) {
                            usageIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    boolean hasNotificationPermission = PermissionUtils.isNotificationListenerEnabled(NoxAccelerateGameActivity.this);
                    if (!hasNotificationPermission) {
                        requestNotificationAccess(0);
                    } else {
                        stopPolling();
                    }

                    if (hasUsageAccess && hasNotificationPermission) {
                        dismissPermissionDialog();
                        enableNotification();
                    }
                }
                break;
            // Mirrors the case above. A missing usage grant reopens usage settings with code 0,
            // and the grant is then caught by opChangedListener rather than by this method.
            case REQUEST_NOTIFICATION_ACCESS:
                if (permissionDialog != null) {
                    boolean hasNotificationPermission = PermissionUtils.isNotificationListenerEnabled(NoxAccelerateGameActivity.this);
                    if (hasNotificationPermission) {
                        if (notiIcon != null) {
                            notiIcon.setVisibility(View.VISIBLE);
                        }
                        stopPolling();
                    }

                    final boolean isVersionValid = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
                    boolean hasUsageAccess = true;
                    if (isVersionValid) {
                        hasUsageAccess = PermissionUtils.hasUsageStatsPermission(NoxAccelerateGameActivity.this);
                    }

                    if (!hasUsageAccess) {
                        requestUsageAccess(0);
                    }

                    if (hasUsageAccess && hasNotificationPermission) {
                        dismissPermissionDialog();
                        enableNotification();
                    }
                }
                break;
        }
    }


    @Override
    public void onMessage(Message message) {
        switch (message.what) {

            case MSG_INIT_TEMPERATURE: {
                // When no CPU reading exists, the sticky ACTION_BATTERY_CHANGED broadcast supplies
                // a battery temperature right after registration. Otherwise the CPU value is shown
                // at once.
                if (temperatureUnsupported) {
                    receiverRegistered = true;
                    registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                } else {
                    uiHandler.sendEmptyMessage(MSG_UPDATE_TEMPERATURE);
                }
            }
            break;
            case MSG_UPDATE_TEMPERATURE: {
                typeTemp.setLoading(false);
                // Battery readings use a threshold of 35 and CPU readings 45, so the same number
                // can count toward the level on one source but not the other.
                typeTemp.setThreashld(temperatureUnsupported ? 35 : 45);
                typeTemp.setText(temperature);
                addLevel(typeTemp.isBeyondThreshold());
                refreshLevel();
            }
            break;
            case MSG_UPDATE_NET: {
                typeNet.setLoading(false);
                typeNet.setThreashld(60);
                // A latency above 9999 is shown as 9999, so 15000 displays as 9999, and the cast
                // to int always gets a four-digit value.
                if (netDelay > 9999) {
                    netDelay = 9999;
                }
                typeNet.setText((int) netDelay);
                addLevel(typeNet.isBeyondThreshold());
                refreshLevel();
            }
            break;
            case MSG_UPDATE_SHORTCUT_ICON:
                // The button background is gray for an empty list and blue otherwise; a null
                // bitmap keeps the previous image.
                tvCreateShortcut.setBackground(getResources().getDrawable(gameList.isEmpty() ? R.drawable.gray_r2 : R.drawable.blue_r2));
                if (message.obj != null) {
                    Bitmap bitmap = (Bitmap) message.obj;
                    ivShortCut.setImageBitmap(bitmap);
                }
                break;
            // Counts checks, which happen only from O on. A pinned shortcut fades the card out
            // over 500 ms and hides it at the end. Otherwise it retries each second: after an
            // event at 0 s the checks run at 1, 2 and 3 s, and the third failure shows the
            // unsupported toast.
            case MSG_CHECK_SHORTCUT:
                shortcutCheckCount++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean exist = DeviceUtils.hasPinnedShortcuts(this);
                    if (exist) {
                        rlyCreateShortcut.animate().setDuration(500).alpha(0.0f).setListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rlyCreateShortcut.setVisibility(View.GONE);
                            }
                        });
                        Toast.makeText(getApplicationContext(), R.string.short_cut_create_success, Toast.LENGTH_SHORT).show();
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CREATE_SHORTCUT_SUCCESS);
                    } else {
                        if (shortcutCheckCount >= 3) {
                            Toast.makeText(getApplicationContext(), R.string.short_cut_not_support, Toast.LENGTH_SHORT).show();
                        } else {
                            uiHandler.sendEmptyMessageDelayed(MSG_CHECK_SHORTCUT, 1000);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Reset to 0 by onNoticationCreateSuccess before each run of checks.
     */
    private int shortcutCheckCount = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPermissionDialog();
        if(appOpsManager != null) {
            appOpsManager.stopWatchingMode(opChangedListener);
        }
        if (receiverRegistered) {
            unregisterReceiver(batteryReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Entering delete mode shows the delete text and puts the adapter into edit mode. Leaving it
     * clears and hides the right-hand button, leaves edit mode, refreshes the grid and clears
     * every isDelete mark.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        this.deleteMode = isDeleteMode;
        if (isDeleteMode) {
            setRightText((String) getString(R.string.delete_game));
            adapter.setEditMode(true);
        } else {
            setRightText("");
            setRightVisible(false);
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            Iterator<AcclerateGameBean> iterator = gameList.iterator();
            while (iterator.hasNext()) {
                iterator.next().isDelete = false;
            }
        }
    }

    @Override
    public void onMemoryInfo(NoxMemoryInfo info) {
        typeMemory.setLoading(false);
        typeMemory.setThreashld(60);
        int per = 0;
        try {
            per = (int) (info.percent * 100);
        } catch (Exception e) {

        }
        typeMemory.setText(per);
        addLevel(typeMemory.isBeyondThreshold());
        refreshLevel();
    }

    @Override
    public void onDelete(int position) {
        if (position < gameList.size()) {
            AcclerateGameBean gameBean = gameList.get(position);
            Intent intent = new Intent(this, SpeedGameActivity.class);
            intent.putExtra("acclerateGameBean", gameBean);
            startActivity(intent);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_ACC_COUNT);
        }
    }

    @Override
    public void onCheckedChange(int position, boolean isChecked) {

    }

    boolean batteryReceived = false;
    //sticky broadcast, only the first battery update is handled
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action) && !batteryReceived) {
                    batteryReceived = true;
                    temperature = intent.getIntExtra("temperature", 0);
                    if (temperature > 0) {
                        while (temperature > 100) {
                            temperature = temperature / 10;
                        }
                    }
                    uiHandler.sendEmptyMessage(MSG_UPDATE_TEMPERATURE);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (deleteMode) {
            setDeleteMode(false);
        } else {
            super.onBackPressed();
        }
    }
}
