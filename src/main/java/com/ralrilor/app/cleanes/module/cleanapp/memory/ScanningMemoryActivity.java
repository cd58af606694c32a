/*
 * Scans running apps on a background pool thread, then shows them in a ListView with a count or
 * size of the checked ones. checkedNum and checkedSize are running totals kept in step with
 * check-box toggles (notifyProgress) and row removals. A row dialog either stops that one app or
 * stores it in the white-list table, and both remove the row. The boost button saves the clean
 * record, stores the size, and opens the success page with mode 0. An empty scan goes straight
 * there with mode 1.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.MemoryProgressListener;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.module.cleanapp.dialog.WhiteListDialogFragment;
import com.ralrilor.app.cleanes.module.cleanapp.listener.MemoryActionListener;
import com.ralrilor.app.cleanes.module.main.success.SuccessNavigator;

import java.util.List;

/**
 * Memory boost: scans the running apps (MemoryManager.scan), lists them with a check box each, and
 * kills the checked ones (saveCleanRecord). A row tap offers to stop that app alone or to add it to
 * the white list. Ends on the result page, type 4.
 */
public class ScanningMemoryActivity extends BaseLinearLayoutActivity implements MemoryProgressListener {

    private TextView tvMemorySize;
    private TextView tvMemoryDesc;
    private ProgressBar pbScanning;
    private ListView lvMemory;
    private TextView txtClean;

    private MemoryListAdapter adapter;
    /**
     * Running totals of the checked rows. They are recomputed in showResult and adjusted after
     * that, never recounted.
     */
    private int checkedNum;
    private long checkedSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutDefault(R.layout.activity_scanning_memory);
        setRootBackground(R.drawable.main_activity_bg);
        setLeftIconRes(R.drawable.title_back_selector);
        setTitleText(getString(R.string.memory_speed_up));

        tvMemorySize = findViewById(R.id.tv_memory_size);
        tvMemoryDesc = findViewById(R.id.tv_memory_desc);
        pbScanning = findViewById(R.id.pb_scanning);
        lvMemory = findViewById(R.id.lv_memory);
        txtClean = findViewById(R.id.txt_clean);
        txtClean.setOnClickListener(this);
        // The clean button stays disabled until showResult has a list, so boost never runs on
        // totals that have not been counted.
        txtClean.setEnabled(false);

        // MemoryManager.scan runs off the UI thread; the result is read back through getMemoryList
        // on the UI thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MemoryManager.getInstance().scan();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The scan can outlive the screen, so results are dropped once the
                        // activity is finishing or destroyed.
                        if (!isFinishing() && !isDestroyed()) {
                            showResult();
                        }
                    }
                });
            }
        });
    }

    private void showResult() {
        final List<MemoryBean> memoryList = MemoryManager.getInstance().getMemoryList();
        // With nothing running, there is no list to show: the success page opens with mode 1 (mode
        // 0 is used after a real boost) and this screen closes.
        if (memoryList.isEmpty()) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mode", 1);
            intent.putExtra("type", 4);
            SuccessNavigator.startSuccessActivity(this, intent, false);
            finish();
            return;
        }
        // The totals come from the rows MemoryManager pre-checked, e.g. two checked apps of 120
        // and 80 units give 2 and 200.
        checkedNum = 0;
        checkedSize = 0;
        for (MemoryBean memoryBean : memoryList) {
            if (memoryBean.isChecked) {
                checkedNum++;
                checkedSize += memoryBean.size;
            }
        }
        pbScanning.setVisibility(View.GONE);
        // The activity is passed as the MemoryProgressListener, so each check-box toggle reaches
        // notifyProgress.
        adapter = new MemoryListAdapter(this, memoryList, this, new AnimatorSet());
        lvMemory.setAdapter(adapter);
        lvMemory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                showAppDialog(view, position, memoryList.get(position));
            }
        });
        txtClean.setEnabled(true);
        showSelected();
    }

    private void showSelected() {
        // On Android O the header shows the number of checked apps instead of the formatted byte
        // size.
        if (DeviceUtils.isAndroidO()) {
            tvMemorySize.setText(getString(R.string.memory_clean_num_up, String.valueOf(checkedNum)));
        } else {
            tvMemorySize.setText(CleanHelper.getInstance().formatSize(checkedSize));
        }
        // The running-apps count is the adapter's count, so it drops as rows are removed.
        tvMemoryDesc.setText(getString(R.string.memory_running_apps, adapter.getCount()));
    }

    private void showAppDialog(final View row, final int position, MemoryBean memoryBean) {
        WhiteListDialogFragment dialog = WhiteListDialogFragment.newInstance(memoryBean);
        dialog.setListener(new MemoryActionListener() {
            @Override
            public void onConfirm(MemoryBean item) {
                // The chosen app is stopped on its own, whatever its check state, and its row then
                // goes.
                MemoryManager.getInstance().cleanMemoryBean(item);
                removeRow(row, position);
            }

            @Override
            public void onAdd(MemoryBean item) {
                // A null id lets the DAO create a new white-list row. insertOrReplace keeps a
                // repeated add from failing.
                DaoManager.getInstance().getMemoryBeanDao().insertOrReplace(new MemoryBean(null, item.packageName, item.name));
                removeRow(row, position);
            }
        });
        dialog.show(getFragmentManager(), "memory_app");
    }

    private void removeRow(View row, int position) {
        // The item is read before removal so a checked row's count and size can be taken off the
        // totals.
        MemoryBean memoryBean = (MemoryBean) adapter.getItem(position);
        if (memoryBean.isChecked) {
            checkedNum--;
            checkedSize -= memoryBean.size;
        }
        adapter.removeItemWithAnimation(row, position);
        // The count is read 350 ms later rather than at once, because the row leaves through an
        // animation.
        row.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the last row goes, the screen closes without opening the success page.
                if (adapter.getCount() == 0) {
                    finish();
                } else {
                    showSelected();
                }
            }
        }, 350);
    }

    @Override
    public void notifyProgress(int position, boolean isChecked, long size) {
        if (isChecked) {
            checkedNum++;
            checkedSize += size;
        } else {
            checkedNum--;
            checkedSize -= size;
        }
        showSelected();
    }

    @Override
    public void notifyItemUpdate(MemoryBean bean, int index) {
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.txt_clean) {
            boost();
        } else {
            super.onNoDoubleClick(v);
        }
    }

    private void boost() {
        // Nothing checked: a toast is shown and nothing is saved or killed.
        if (checkedNum <= 0) {
            Toast.makeText(getApplicationContext(), R.string.memory_select_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // The checked apps are killed through MemoryManager's clean record, then the freed size is
        // kept in the default prefs under memory_size.
        MemoryManager.getInstance().saveCleanRecord();
        SharedPrefsUtils.openDefault().putLong("memory_size", checkedSize).commit();

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", 0);
        intent.putExtra("type", 4);
        if (DeviceUtils.isAndroidO()) {
            // selectedSize carries the same text the header shows: a count on Android O, otherwise
            // a formatted size.
            intent.putExtra("selectedSize", String.valueOf(checkedNum));
        } else {
            intent.putExtra("selectedSize", CleanHelper.getInstance().formatSize(checkedSize));
        }
        SuccessNavigator.startSuccessActivity(this, intent, true);
        finish();
    }
}
