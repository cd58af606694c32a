/*
 * Lists apps for the app-lock feature in two sections, locked first and then unlocked, and shows a
 * header counter of protected apps. refreshAppList builds the list off the UI thread, reached
 * through a thread-pool task or through the LoadAppListEvent that EventBus delivers, and it posts
 * the result to the adapter on the UI thread. A lock toggle first requires usage-stats permission
 * and a lock password. The screen also offers email binding through BindEmailDialog and opens
 * settings from the title bar. It registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.ralrilor.app.cleanes.module.applock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.permission.PermissionUtils;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.ui.permission.ABUsagePActivity;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.DialogUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.ralrilor.app.cleanes.model.AppLockInfoBean;
import com.ralrilor.app.cleanes.model.eventbus.LoadAppListEvent;
import com.ralrilor.app.cleanes.module.applock.adapter.AppLockAdapter;
import com.ralrilor.app.cleanes.module.applock.helper.BindEmailDialog;
import com.ralrilor.app.cleanes.module.applock.helper.LockManager;
import com.ralrilor.app.cleanes.module.applock.helper.ScreenLockManager;
import com.ralrilor.app.cleanes.module.applock.manager.AppLockManager;
import com.ralrilor.app.cleanes.module.applock.service.LoadAppListService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockListActivity extends BaseLinearLayoutActivity {

    @BindView(R.id.tv_top_desc)
    TextView tvTopDesc;

    @BindView(R.id.ll_add_email)
    LinearLayout llAddEmail;

    @BindView(R.id.tv_add)
    TextView tvAdd;

    @BindView(R.id.loading)
    ProgressBar loading;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private AppLockAdapter adapter;

    /**
     * Item and position stored by selectItem and consumed by applySelectedLockState on a later
     * resume.
     */
    private AppLockInfoBean selectedInfo;
    private int selectedPosition;

    public static final String EXTRA_IS_FIRST_IN = "KEY_IS_FIRSTIN";

    private PopupWindow popupWindow;
    private AppLockManager appLockManager;
    /**
     * lockedCount holds the size of the locked section from the last refresh that found one.
     * needProtectCount holds the locked total from AppLockManager and is adjusted by toggles.
     */
    int lockedCount = 0;
    int needProtectCount = 0;

    /**
     * The isFirstIn flag is read by onNewIntent, where true reveals the email row and opens the
     * email dialog.
     */
    public static void start(Context context, boolean isFirstIn) {
        Intent intent = new Intent(context, AppLockListActivity.class);
        intent.putExtra(EXTRA_IS_FIRST_IN, isFirstIn);
        context.startActivity(intent);
    }

    private BindEmailDialog emailDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocklist_layout);
        addTitleBarTo(R.id.ll_content);
        setLeftIconRes(R.drawable.title_back_selector);
        setTitleText(getString(R.string.applock));
        setRightText(getString(R.string.setting));
        setRightTextColor(Color.WHITE);
        ButterKnife.bind(this);
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerLoadListener();
        appLockManager = AppLockManager.getInstance();
        recyclerview.setLayoutManager(new WrapperLinearLayoutManager(this));
        // If the stored list is stale and no load is running, the service is started and no list
        // is built here; the list only appears when onLoadAppListFinished or a later refresh runs.
        // If a load is already running, the current data is shown at once. If the list is fresh, a
        // refresh happens here only when no load is running.
        if (LockManager.isAppListStale()) {
            if (!LoadAppListService.isLoading()) {
                startService(new Intent(this, LoadAppListService.class));
            } else {
                // 已经在加载中
                loadAppListAsync();
            }
        } else {
            // 重新加载，包括锁定状态也要刷新
            if (!LoadAppListService.isLoading()) {
                loadAppListAsync();
            }
        }
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddEmailDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is shown while the service is still loading; refreshAppList hides it when it
        // posts its results.
        if (LoadAppListService.isLoading()) {
            loading.setVisibility(View.VISIBLE);
        }
        // The email row appears only when a lock password exists and no email is bound yet.
        if (LockManager.hasSecretEmail()) {
            llAddEmail.setVisibility(View.GONE);
        } else if (LockManager.hasLockPassword()){
            llAddEmail.setVisibility(View.VISIBLE);
        } else {
            llAddEmail.setVisibility(View.GONE);
        }
        applySelectedLockState();
    }

    /**
     * Stored so that applySelectedLockState can apply this item's lock state when the screen resumes.
     */
    public void selectItem(AppLockInfoBean info, int position){
        this.selectedInfo = info;
        this.selectedPosition = position;
    }

    // Applies the lock state of the item selected before leaving this screen to the list and counters.
    private void applySelectedLockState() {
        if (!PermissionUtils.hasUsageStatsPermission(AppLockListActivity.this)) {
            return;
        }
        if (!LockManager.hasLockPassword()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (selectedInfo == null) {
            return;
        }
        // Proceeds only when the stored position is 1 in pattern-lock mode, or 2 otherwise; any
        // other selection stays pending.
        if (selectedPosition != (LockManager.isPatternLockMode() ? 1 : 2)) {
            return;
        }
        // The manager is updated before the list is searched, so the stored lock state is saved
        // even when no row matches. selectedInfo is cleared only when a matching row is found, so
        // an unmatched selection remains for the next resume.
        AppLockManager.getInstance().setLocked(selectedInfo.getPackageName(), selectedInfo.getIsLocked());
        List<AppLockInfoBean> infos = adapter.getList();
        if (infos == null || infos.isEmpty()){
            return;
        }
        for (AppLockInfoBean info : infos){
            final String packageName = info.getPackageName();
            if (packageName != null && packageName.equals(selectedInfo.getPackageName())){
                info.setIsLocked(selectedInfo.getIsLocked());
                selectedInfo = null;
                break;
            }
        }
        tvTopDesc.setVisibility(View.VISIBLE);

        // The counter text is recomputed from the manager. With no locked apps it uses the first
        // string with lockedCount; otherwise it uses the second string with the locked total, so 4
        // locked apps format app_need_protect_desc2 with 4.
        needProtectCount = appLockManager.countLocked();

        if (needProtectCount <= 0) {
            tvTopDesc.setText(getString(R.string.app_need_protect_desc, lockedCount));
        } else {
            tvTopDesc.setText(getString(R.string.app_need_protect_desc2, needProtectCount));
        }
        adapter.setList(infos);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isFirstIn = intent.getBooleanExtra(EXTRA_IS_FIRST_IN, false);
        if (isFirstIn) {
            llAddEmail.setVisibility(View.VISIBLE);
            showAddEmailDialog();
        }
    }

    private void showAddEmailDialog() {
        // Does nothing once an email is bound. The dialog is built once and reused, and binding an
        // email hides the prompt row.
        if (!LockManager.hasSecretEmail()){
            if (emailDialog == null) {
                emailDialog = new BindEmailDialog(this);
                emailDialog.setListener(new BindEmailDialog.BindEmailListener() {
                    @Override
                    public void onEmailBound(String email) {
                        llAddEmail.setVisibility(View.GONE);
                    }
                });
            }
            emailDialog.show();
        }
    }

    private void registerLoadListener() {
        // ScreenLockManager starts only when usage-stats permission is granted; this check runs
        // only from onCreate.
        if (PermissionUtils.hasUsageStatsPermission(this)) {
            ScreenLockManager.getInstance().start(this);
        }
    }

    /**
     * EventBus's BACKGROUND mode runs this off the main thread, or on the posting thread if that
     * is already a background thread. This matches refreshAppList, which queries the manager off
     * the UI thread and posts its view work back with runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadAppListFinished(LoadAppListEvent event) {
        refreshAppList();
    }

    private void loadAppListAsync() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                refreshAppList();
            }
        });
    }

    /**
     * Builds the flat list the adapter shows: a section marker bean made with 1, then the locked
     * apps, then a marker made with 2, then the unlocked apps. Within each non-empty section,
     * setLastItem flags the last entry. For example, 2 locked and 3 unlocked apps give 7 items. An
     * empty section gets no marker, and if both sections are empty only the spinner changes.
     */
    private void refreshAppList() {
        final int protectCount = appLockManager.countLocked();
        List<AppLockInfoBean> lockedList = appLockManager.getSuggestInfos(true);
        List<AppLockInfoBean> unLockedList = appLockManager.getSuggestInfos(false);
        final List<AppLockInfoBean> items = new ArrayList<>();
        if (lockedList != null && lockedList.size() > 0) {
            items.add(new AppLockInfoBean(1));
            lockedList.get(lockedList.size() - 1).setLastItem(true);
            // This is written on the background thread and later read on the UI thread for the
            // counter text; it keeps its old value when the locked section is empty.
            lockedCount = lockedList.size();
            items.addAll(lockedList);
        }
        if (unLockedList != null && unLockedList.size() > 0) {
            items.add(new AppLockInfoBean(2));
            unLockedList.get(unLockedList.size() - 1).setLastItem(true);
            items.addAll(unLockedList);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
                needProtectCount = protectCount;
                if (items.size() > 0) {
                    tvTopDesc.setVisibility(View.VISIBLE);
                    if (needProtectCount <= 0) {
                        tvTopDesc.setText(getString(R.string.app_need_protect_desc, lockedCount));
                    } else {
                        tvTopDesc.setText(getString(R.string.app_need_protect_desc2, needProtectCount));
                    }
                    if (adapter == null) {
                        adapter = new AppLockAdapter(AppLockListActivity.this, items);
                        adapter.setLockListener(new AppLockAdapter.LockToggleListener() {
                            @Override
                            public boolean onToggle(boolean isLocked) {
                                if (!PermissionUtils.hasUsageStatsPermission(AppLockListActivity.this)) {
                                    showPermissionDialog();
                                    return false;
                                } else if (!LockManager.hasLockPassword()) {
                                    AppLockListActivity.this.startActivity(new Intent(AppLockListActivity.this, AppLockSettingActivity.class));
                                    return false;
                                } else {
                                    if (isLocked)
                                        needProtectCount = needProtectCount + 1;
                                    else
                                        needProtectCount = needProtectCount - 1;
                                    tvTopDesc.setText(getString(R.string.app_need_protect_desc2, needProtectCount));
                                }
                                return true;
                            }
                        });
                        recyclerview.setAdapter(adapter);
                    } else {
                        adapter.setList(items);
                    }
                }
            }
        });
    }

    private void showPermissionDialog() {
        // Confirming opens ABUsagePActivity for a result with request code 101; the cancel button
        // has no handler.
        DialogUtils.createUsageAccessDialog(this,
                getString(R.string.apply_permission),
                R.drawable.icon_apply_permission,
                getString(R.string.usagepermission_desc),
                getString(R.string.open_ass),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppLockListActivity.this.startActivityForResult(new Intent(AppLockListActivity.this, ABUsagePActivity.class), 101);
                    }
                }, null);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        // The title bar's right text opens AppLockModifyActivity; any other view keeps the base
        // class handling.
        if (view.getId() == R.id.top_right_id) {
            Intent intent = new Intent(AppLockListActivity.this, AppLockModifyActivity.class);
            startActivity(intent);
        } else
            super.onNoDoubleClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result code is 101 and no lock password exists, AppLockSettingActivity opens so
        // that one can be created.
        if (resultCode == 101) {
            boolean hasLockPassword = LockManager.hasLockPassword();
            if (!hasLockPassword) {
                Intent intent = new Intent(AppLockListActivity.this, AppLockSettingActivity.class);
                startActivity(intent);
                return;
            }
        }
    }

    /**
     * Builds a 122dp-wide focusable popup with password and email entries; each entry closes the
     * popup as part of its action.
     */
    private void showModifyPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_applock, null);
        TextView tvModifyPwd = contentView.findViewById(R.id.tv_modify_pwd);
        TextView tvModifyEmail = contentView.findViewById(R.id.tv_modify_email);
        popupWindow = new PopupWindow(contentView, ScreenUtils.dpToPx(this, 122.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        tvModifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                startActivity(new Intent(AppLockListActivity.this, AppLockSettingActivity.class));
            }
        });
        tvModifyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddEmailDialog();
                dismissPopup();
            }
        });
        // The popup is shown only while the activity is alive and the popup is not already
        // showing. It is placed 15dp in and 65dp down from the top-left corner in RTL layouts and
        // from the top-right corner otherwise.
        if(isActivityAlive() && !popupWindow.isShowing()){
            if(DeviceUtils.isRtlLayout()){
                popupWindow.showAtLocation(getRightText(), Gravity.TOP | Gravity.LEFT, ScreenUtils.dpToPx(this,15.0F), ScreenUtils.dpToPx(this,65.0F));
            }else{
                popupWindow.showAtLocation(getRightText(), Gravity.TOP | Gravity.RIGHT, ScreenUtils.dpToPx(this,15.0F), ScreenUtils.dpToPx(this,65.0F));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog, closes the popup and unregisters from EventBus, matching the
        // registration in onCreate, before the base teardown runs.
        if (emailDialog != null) {
            emailDialog.release();
        }
        dismissPopup();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void dismissPopup() {
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
}
