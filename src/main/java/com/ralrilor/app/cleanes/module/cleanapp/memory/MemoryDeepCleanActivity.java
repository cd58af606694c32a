/*
 * Drives the deep memory-clean screen: it lists apps from the MemoryManager singleton with
 * checkboxes, tracks the selected count and size in the base class's totalNum and totalSize, and
 * starts the clean when the clean button is tapped. Row toggles arrive through notifyProgress and
 * the select-all box through onClick, and both keep those totals and the box state in step. During
 * the clean, MemoryBean and DeepCleanFinishEvent posts from EventBus are forwarded to the bound
 * CleanMemoryWindowService, and onMemoryReleased opens the success screen. An empty list skips
 * straight to the success screen.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.MemoryProgressListener;
import com.ralrilor.app.cleanes.common.service.CleanMemoryWindowService;
import com.ralrilor.app.cleanes.common.utils.AccessibilityUtil;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;
import com.ralrilor.app.cleanes.common.widget.PaddingDividerDecoration;
import com.ralrilor.app.cleanes.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.model.eventbus.DeepCleanFinishEvent;
import com.ralrilor.app.cleanes.module.cleanapp.adapter.MemoryRecyclerViewAdapter;
import com.ralrilor.app.cleanes.module.main.success.SuccessNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresApi(api = Build.VERSION_CODES.M)
public class MemoryDeepCleanActivity extends BaseDeepCleanActivity implements MemoryProgressListener {

    /**
     * Request code handed to the accessibility guide; onActivityResult acts only on a result
     * carrying this same code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @BindView(R.id.tv_space)
    TextView       tvSpace;
    @BindView(R.id.tv_app_num)
    TextView       tvAppNum;
    @BindView(R.id.tv_num)
    TextView       tvNum;
    @BindView(R.id.cb_apps)
    CheckBox       cbApps;
    @BindView(R.id.memory_list)
    RecyclerView   memoryList;
    @BindView(R.id.txt_clean)
    TextView       txtClean;
    @BindView(R.id.fl_bottomView)
    FrameLayout    flBottomView;

    /**
     * Created in initView's non-empty branch, which is also where cbApps gets its click listener,
     * so onClick only runs once this exists.
     */
    private MemoryRecyclerViewAdapter memoryAdapter;
    /**
     * Sum of the listed item sizes, computed once in initView before O; it is the total restored
     * each time select-all is checked.
     */
    private long appsMemorySize = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any layout so both @Subscribe handlers receive MemoryBean and
        // DeepCleanFinishEvent posts on the main thread.
        EventBus.getDefault().register(this);

        setContentLayoutDefault(R.layout.activity_memory_deep_clean);
        deepCleanSkipped = true;

        // When the activity is recreated with saved state and the shared list is already empty, it
        // closes without building views; a first launch with an empty list reaches initView, which
        // opens the success screen instead.
        if (MemoryManager.getInstance().getMemoryList().isEmpty() && savedInstanceState != null)
            finish();
        else {
            setRootBackground(R.drawable.memory_deep_clean_shape);
            setLeftIconRes(R.drawable.title_back_selector);
            setTitleText(getString(R.string.deep_clean));

            ButterKnife.bind(this);

            initView();
            initData();
        }
    }

    private void initData() {

    }

    public void showReleasedSpace(long _cleanedDataSize) {
        tvSpace.setText(getString(R.string.just_released,
                CleanHelper.getInstance().formatSize(SharedPrefsUtils.getLong(getApplicationContext(), "memory_size"))));
    }

    /**
     * Runs on the main thread for each posted MemoryBean. The item goes to the window service with
     * the current cleanedNum as its index, and cleanedNum then rises by one even if the remote
     * call threw. With no service bound, nothing is sent and the count stays. For example, three
     * posts give indexes 0, 1 and 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cleanMemoryAnim(MemoryBean memoryBean) {
        LogUtils.debug("memoryBean.name = " + memoryBean.name);

            if (memoryService != null) {
                try {
                    memoryService.addProcessItem(memoryBean.packageName, memoryBean.name, cleanedNum);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                cleanedNum += 1;
            }
    }

    @Override
    public void finish() {
        super.finish();

        LogUtils.debug("finished le le le lle");
    }

    @Override
    public void bindWindowService() {
        // BIND_AUTO_CREATE makes the system create the service if it is not running, so this bind
        // also starts it; callbacks go to the base serviceConnection.
        Intent intent = new Intent(MemoryDeepCleanActivity.this, CleanMemoryWindowService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onMemoryReleased() {
        // Skipped once the activity is finishing or destroyed. selectedSize carries the selected
        // app count on O and later and the formatted byte total before O; for example, two
        // selected apps of 120 MB and 80 MB send "2" on O and the formatted 200 MB before it.
        if (!isFinishing() && !isDestroyed()) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mode", 0);
            if (DeviceUtils.isAndroidO()) {
                intent.putExtra("selectedSize", String.valueOf(totalNum));
            } else {
                intent.putExtra("selectedSize", CleanHelper.getInstance().formatSize(totalSize));
            }
            intent.putExtra("type", 4);

            SuccessNavigator.startSuccessActivity(MemoryDeepCleanActivity.this, intent, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {

        // An empty list opens the success screen with mode 1 rather than 0 and closes this screen,
        // so none of the views below are set up.
        if (MemoryManager.getInstance().getMemoryList().isEmpty()) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mode", 1);
            intent.putExtra("type", 4);

            SuccessNavigator.startSuccessActivity(MemoryDeepCleanActivity.this, intent, false);
            finish();
        } else {

            MemoryManager.getInstance().prepareItems();

            WrapperLinearLayoutManager wrapperLinearLayoutManager = new WrapperLinearLayoutManager(this);
            memoryAdapter = new MemoryRecyclerViewAdapter(this, MemoryManager.getInstance().getMemoryList(), this);
            memoryList.setLayoutManager(wrapperLinearLayoutManager);
            memoryList.setAdapter(memoryAdapter);
            memoryList.addItemDecoration(new PaddingDividerDecoration(this, 1, R.drawable.recycler_line, 0));
            txtClean.setOnClickListener(this);
            cbApps.setOnClickListener(this);

            // The count starts at the full list size, so the setChecked call at the end of this
            // branch always checks the box.
            totalNum = MemoryManager.getInstance().getMemoryList().size();

            tvNum.setVisibility(View.VISIBLE);

            // On O and later, appsMemorySize stays 0 and totalSize is not set here. Checking cbApps
            // later sets totalSize to 0.
            if (DeviceUtils.isAndroidO()) {
                tvSpace.setVisibility(View.GONE);
            } else {
                // Sums every item size once. For example, items of 120 MB and 80 MB give
                // appsMemorySize = 200 MB, which is the value restored whenever cbApps is checked.
                for (MemoryBean memoryBean : MemoryManager.getInstance().getMemoryList()) {
                    appsMemorySize += memoryBean.size;
                }
                showReleasedSpace(appsMemorySize);

                totalSize = appsMemorySize;
            }

            tvAppNum.setText(getString(R.string.app_may_auto_start));
            tvNum.setText(getString(R.string.white_app_num, MemoryManager.getInstance().getMemoryList().size()));

            cbApps.setChecked(totalNum == MemoryManager.getInstance().getMemoryList().size());
        }
    }

    @Override
    public void onClick(View v) {
        // The CheckBox has already toggled when this runs, so isChecked is the new state. Checking
        // restores appsMemorySize and the full count, and unchecking sets both to zero. Every bean
        // then takes the same flag and the list is redrawn; for example, with 5 apps totalNum
        // becomes 5 or 0.
        if (v.getId() == R.id.cb_apps) {
            boolean state = ((CheckBox) v).isChecked();
            if (state) {
                totalSize = appsMemorySize;
                totalNum = MemoryManager.getInstance().getMemoryList().size();
                // The normal selector is set again because notifyProgress may have left the
                // partial-check drawable.
                cbApps.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
                cbApps.setChecked(true);
            } else {
                totalSize = 0;
                totalNum = 0;
                cbApps.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
                cbApps.setChecked(false);
            }

            for (MemoryBean memoryBean: MemoryManager.getInstance().getMemoryList()) {
                memoryBean.isChecked = state;
            }

            memoryAdapter.notifyDataSetChanged();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void notifyProgress(int position, boolean isChecked, long size) {
        // Adds or subtracts one row's size and one from the count. The box shows unchecked at 0 or
        // below, the partial drawable for a partial count, and checked at the full size. For
        // example, with 3 apps all selected, unchecking one gives 2 (partial), and unchecking the
        // other two gives 0 (unchecked).
        if (isChecked) {
            totalSize += size;
            totalNum += 1;
        } else {
            totalSize -= size;
            totalNum -= 1;
        }

        if (totalNum <= 0) {
            cbApps.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
            cbApps.setChecked(false);
        } else if (totalNum < MemoryManager.getInstance().getMemoryList().size()) {
            cbApps.setButtonDrawable(R.drawable.check_part_blue);
        } else {
            cbApps.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
            cbApps.setChecked(true);
        }
    }

    @Override
    public void notifyItemUpdate(MemoryBean memoryBean, int position) {

    }

    /**
     * <p>开启权限Activity</p>
     */
    private void requestUsagePermission() {

        AccessibilityUtil.startAccessibilityGuide(MemoryDeepCleanActivity.this, PERMISSION_REQUEST_CODE, getString(R.string.permission_guid_tips_memory));
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.txt_clean:
                // Does nothing with an empty list or no selection. Otherwise the clean starts at
                // once through initRootLayout(false) if the accessibility service is on; if not,
                // the guide opens and onActivityResult starts the clean on return.
                if (MemoryManager.getInstance().getMemoryList() == null
                        || MemoryManager.getInstance().getMemoryList().isEmpty()
                        || totalNum == 0) {
                    return;
                } else {
                    if (!AccessibilityUtil.isAccessibilityServiceEnabled(getApplicationContext())) {
                        requestUsagePermission();
                    } else {
                        initRootLayout(false);
                    }
                }
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * Passes the event's clean state to the window service; with no service bound, the event is
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeepCleanFinish(DeepCleanFinishEvent event) {
        if (memoryService != null) {
            try {
                memoryService.setProgress(event.getCleanState());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The service state is checked again even after RESULT_OK, so the clean starts only once
        // the service is really on; any other return leaves the screen waiting for another tap.
        if (resultCode == RESULT_OK && requestCode == PERMISSION_REQUEST_CODE) {
            // 判断用户是否返回成功，如果未成功设置
            if (AccessibilityUtil.isAccessibilityServiceEnabled(getApplicationContext())) {
                initRootLayout(false);
            }
        }
    }
}
