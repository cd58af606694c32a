/*
 * Shows the deep-clean screen for one app and lets the user clean the checked items. It reads a
 * MainDeepCleanBean from the intent extras and the entry groups from the static
 * DeepCleanCache.groups, lists them expanded, and sums their sizes into totalSize. The first entry
 * of the first group is the app's cache: scanCache sets it to zero and starts an asynchronous size
 * query, and saveCacheStats later writes in the real cache size and stores a DeepCleanItem row.
 * Tapping a child opens ManageDeepCleanActivity, and the clean button runs performClean, which
 * clears cache and databases and then opens the success screen.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepCleanGroup;
import com.ralrilor.app.cleanes.bean.DeepCleanInfo;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.MainDeepCleanBean;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.permission.PermissionCallback;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.AppCacheUtils;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.widget.WaveView;
import com.ralrilor.app.cleanes.common.widget.WaveHelper;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.dao.DeepCleanItemDao;
import com.ralrilor.app.cleanes.model.DeepCleanItem;
import com.ralrilor.app.cleanes.module.main.success.SuccessNavigator;

import java.util.List;

/**
 * 深度清理主页
 */
public class DeepCleanActivity extends BaseLinearLayoutActivity {

    /**
     * Type value of the DeepCleanItem rows that record cache scans, used both by the query in
     * scanCache and by rows created in saveCacheStats.
     */
    private static final String CACHE_TYPE = "cache";
    @BindView(R.id.dynamicWave)
    WaveView dynamicWave;
    @BindView(R.id.iv_deep_logo)
    ImageView ivDeepLogo;
    @BindView(R.id.tv_space)
    TextView tvSpace;
    @BindView(R.id.tv_size_unit)
    TextView tvSizeUnit;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.expand_list)
    ExpandableListView expandList;
    @BindView(R.id.txt_clean)
    TextView txtClean;
    /**
     * Sum of all entry sizes; addCacheSize and applyCacheSize subtract the cache entry's old size
     * before adding its new one, so the cache is counted only once.
     */
    long totalSize = 0; //总垃圾大小
    private MainDeepCleanBean mainBean;
    private DeepCleanListAdapter adapter;
    private WaveHelper waveHelper = null;
    /**
     * This package's cache-scan row: it is loaded in scanCache when one exists, otherwise created
     * by the first saveCacheStats, and then reused so later saves replace the same row.
     */
    DeepCleanItem cleanItem = null;
    /**
     * Changed only by nonzero values in updateSelectedSize, then sent formatted to the success
     * screen.
     */
    private long selectedSize = 0;

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentLayoutDefault(R.layout.activity_deepclean_layout);
        setRootBackground(R.drawable.deep_clean_app_bg);
        setLeftIconRes(R.drawable.title_back_selector);
        // Must run before initData, which reads the bound views; DeepCleanActivity_ViewBinding
        // fills them.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // The extras key must match this exact spelling, including its capitals.
        if (getIntent().getExtras() != null) {
            mainBean = (MainDeepCleanBean) getIntent().getExtras().getSerializable("MainDeepCLeanBean");
        }
        // Created before the early return so that onDestroy always finds a helper to cancel.
        waveHelper = new WaveHelper(dynamicWave);
        // Without the bean or the cached groups there is nothing to show, so the screen closes.
        if (mainBean == null || DeepCleanCache.groups == null) {
            finish();
            return;
        }
        dynamicWave.setmBehindWaveColor(Color.parseColor("#08ffffff"));
        dynamicWave.setmFrontWaveColor(Color.parseColor("#08ffffff"));
        waveHelper.start();
        setTitleText(getString(R.string.deepclean_scanning_title, mainBean.name));
        adapter = new DeepCleanListAdapter(this, DeepCleanCache.groups);
        expandList.setAdapter(adapter);
        // Storage permission is requested on every child tap, and navigation happens only in the
        // granted callback; returning false leaves the click unconsumed.
        expandList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onPermissionGranted(String permission, int requestCode) {
                    //假如点击的是缓存
                    DeepCleanInfo item = (DeepCleanInfo) adapter.getChild(groupPosition, childPosition);
                    // Cache and DataBases entries have no detail screen; they can only be checked.
                    if (item == null || item.getJunkType().equals("Cache") || item.getJunkType().equals("DataBases")) {
                        return;
                    }
                    Intent intent = new Intent(DeepCleanActivity.this, ManageDeepCleanActivity.class);
                    DeepcleanIndexBean bean = new DeepcleanIndexBean();
                    // The deep-clean index together with the group and child positions identifies
                    // the tapped entry for the next screen.
                    bean.deepcleanType = mainBean.index;
                    bean.groupIndex = groupPosition;
                    bean.infoIndex = childPosition;
                    if ("Image".equals(item.getJunkType()) || "Video".equals(item.getJunkType())) {
                        intent.putExtra("useOldFeature", true);
                    }
                    intent.putExtra(DeepcleanIndexBean.class.getSimpleName(), bean);
                    startActivity(intent);
                }

                @Override
                public void onPermissionDenied(String permission, int requestCode) {
                }
            });
            return false;
        });
        txtClean.setOnClickListener(this);
        // Every group is opened here, and the group click listener below returns true, so groups
        // can never collapse.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandList.expandGroup(i);
        }
        expandList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            //设置显示不可点击
            return true;
        });
        ivDeepLogo.setImageResource(DeviceUtils.getResourceId(this, mainBean.drawable_scanning_id, "drawable"));
        // This starting total still includes the cache entry's previous size, which
        // addCacheSize(0) in scanCache subtracts again.
        for (DeepCleanGroup group : DeepCleanCache.groups) {
            for (DeepCleanInfo item : group.deepCleanInfoList) {
                totalSize += item.getFileSize();
            }
        }
        updateSizeText(totalSize);
        // Must come after the sum above, because addCacheSize subtracts from totalSize.
        scanCache(getApplicationContext().getPackageManager(), mainBean.packageName);
        // Shows a formatted zero, while selectedSize keeps its value because zero is skipped.
        updateSelectedSize(0);
    }

    /**
     * The label always shows the given value, but the field is updated only when that value is
     * nonzero.
     */
    public void updateSelectedSize(long sel) {
        if (sel != 0)
            selectedSize = sel;
        if (tvSelected != null) {
            String temp = getString(R.string.selected_size, CleanHelper.getInstance().formatSize(sel));
            tvSelected.setText(temp);
        }
    }

    /**
     * 扫描应用的缓存
     */
    public void scanCache(final PackageManager pm, final String packageName) {
        // addCacheSize indexes groups.get(0), so an empty list would throw.
        if (DeepCleanCache.groups == null || DeepCleanCache.groups.isEmpty()) {
            return;
        }
        // Zeroes the cache entry until fresh stats arrive. For example, a 50 MB total that holds a
        // 10 MB cache shows 40 MB.
        addCacheSize(0L);
        //从db里拿
        List<DeepCleanItem> items = DaoManager.getInstance().getDeepCleanItemDao().queryBuilder()
                .where(DeepCleanItemDao.Properties.Id.eq(mainBean.index),
                        DeepCleanItemDao.Properties.PackageName.eq(mainBean.packageName),
                        DeepCleanItemDao.Properties.Type.eq(CACHE_TYPE))
                .list();
        // Only the first matching row is kept, so a later insertOrReplace updates that row.
        if (items != null && !items.isEmpty()) {
            cleanItem = items.get(0);
            if (cleanItem != null && System.currentTimeMillis() - cleanItem.getLastCleanTime() < 180e3) {
            }
        }
        // The size query reports back through an observer that holds this activity.
        AppCacheUtils.getInstance().getPackageSize(pm, packageName, new PackageStatsObserver(this));
    }

    /**
     * The work is posted to the UI thread because it touches views and the adapter.
     */
    public synchronized void saveCacheStats(final PackageStats stats, boolean succeeded) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Internal and external cache are summed, for example 3 MB + 1 MB = 4 MB.
                long newSize = stats.cacheSize + stats.externalCacheSize;
                addCacheSize(newSize);
                if (cleanItem == null) {
                    cleanItem = new DeepCleanItem();
                    // mainBean.index must parse as a long, or this throws NumberFormatException.
                    cleanItem.setId(Long.parseLong(mainBean.index));
                    cleanItem.setPackageName(mainBean.packageName);
                    cleanItem.setType(CACHE_TYPE);
                }
                // Records when this cache scan was saved.
                cleanItem.setLastCleanTime(System.currentTimeMillis());
                //存起来
                DaoManager.getInstance().getDeepCleanItemDao().insertOrReplace(cleanItem);
            }
        });
    }

    /**
     * The size replaces the cache entry's previous size in totalSize. Each call also unchecks
     * DataBases entries, so they always start unchecked.
     */
    private void addCacheSize(long size) {
        // Assumes the cache entry is the first child of the first group. For example, with a 50 MB
        // total, a 10 MB old size and a new size of 4 MB, the total becomes 50 − 10 + 4 = 44 MB.
        DeepCleanInfo item = DeepCleanCache.groups.get(0).deepCleanInfoList.get(0);
        totalSize -= item.getFileSize();
        item.setFileSize(size);
        //默认勾选
        item.setChecked(true);
        totalSize += size;
        updateSizeText(totalSize);
        // The adapter recomputes its checked size before the list is redrawn.
        adapter.updateCheckedSize();
        adapter.notifyDataSetChanged();
        // 默认不勾选database
        setCheckedForType("DataBases", false);
    }

    /**
     * Same steps as addCacheSize; performClean uses it to show a zero cache after the cache has
     * been freed.
     */
    private void applyCacheSize(long size) {
        DeepCleanInfo item = DeepCleanCache.groups.get(0).deepCleanInfoList.get(0);
        totalSize -= item.getFileSize();
        item.setFileSize(size);
        //默认勾选
        item.setChecked(true);
        totalSize += size;
        updateSizeText(totalSize);
        adapter.updateCheckedSize();
        adapter.notifyDataSetChanged();
        // 默认不勾选database
        setCheckedForType("DataBases", false);
    }

    /**
     * Sets the checked state of entries whose junk type equals type exactly; a null type matches
     * nothing.
     */
    private void setCheckedForType(String type, boolean deepClean) {
        for (DeepCleanGroup group : DeepCleanCache.groups) {
            for (DeepCleanInfo item : group.deepCleanInfoList) {
                if (type != null && type.equals(item.getJunkType())) {
                    item.setChecked(deepClean);
                }
            }
        }
        // adapter is null until initData creates it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Frees storage only below API 22; on newer levels this does nothing.
     */
    public void clearCache(PackageManager pm) {
        if (Build.VERSION.SDK_INT < 22)
            AppCacheUtils.getInstance().freeStorage(pm);
    }

    /**
     * Negative sizes show as 0 B. Units use steps of 1024, so 1536 shows "1.5" KB and 5242880
     * shows "5.0" MB. String.format uses the default locale, so the decimal separator can differ.
     */
    public void updateSizeText(long size) {
        if (size < 0)
            size = 0;
        if (size < 1024) {
            tvSpace.setText(String.valueOf(size));
            tvSizeUnit.setText("B");
        } else if (size < 1048576) {
            tvSpace.setText(String.format("%.1f", size / 1024.0));
            tvSizeUnit.setText("KB");
        } else if (size < 1073741824) {
            tvSpace.setText(String.format("%.1f", size / 1024.0 / 1024.0));
            tvSizeUnit.setText("MB");
        } else {
            tvSpace.setText(String.format("%.1f", size / 1024.0 / 1024.0 / 1024.0));
            tvSizeUnit.setText("GB");
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the wave animation started in initData.
        if (waveHelper != null) {
            waveHelper.cancel();
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Only the clean button is handled here; other views go to the base class.
        switch (v.getId()) {
            case R.id.txt_clean:
                performClean();
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    /**
     * Never returns null. hasChecked tells "nothing checked" apart from "checked but zero bytes".
     */
    private SelectionSummary getSelectionSummary() {
        SelectionSummary summary = new SelectionSummary();
        if (DeepCleanCache.groups == null || DeepCleanCache.groups.isEmpty()) {
            return summary;
        }
        for (DeepCleanGroup group : DeepCleanCache.groups) {
            if (group == null || group.deepCleanInfoList == null) {
                continue;
            }
            for (DeepCleanInfo info : group.deepCleanInfoList) {
                if (info.isChecked()) {
                    summary.hasChecked = true;
                    summary.checkedSize += info.getFileSize();
                }
            }
        }
        return summary;
    }

    private void performClean() {
        SelectionSummary summary = getSelectionSummary();
        // With nothing checked, the toast is shown and cleaning stops.
        if (summary != null && !summary.hasChecked) {
            Toast.makeText(getApplicationContext(), R.string.deepclean_toast_no_check, Toast.LENGTH_SHORT).show();
            return;
        }
        // With items checked but a total of zero bytes, a different toast is shown.
        if (summary != null && summary.checkedSize <= 0) {
            Toast.makeText(getApplicationContext(), R.string.deepclean_toast_check_none, Toast.LENGTH_SHORT).show();
            return;
        }
        if (adapter != null) {
            // Worked out before cleaning: the cache is freed only below API 22, and only then is
            // the shown cache size reset to zero.
            boolean cacheFreed = adapter.hasCheckedCache() && Build.VERSION.SDK_INT < 22;
            if (adapter.hasCheckedCache()) {
                //touch cache
                AnalyticsManager.getInstance().trackEvent("special_clean_cache_for" + mainBean.packageName);
                clearCache(getApplicationContext().getPackageManager());
            }
            // The bytes removed by cleanDatabases are taken off totalSize, for example 120 MB − 20
            // MB = 100 MB.
            long deletedSize = adapter.cleanDatabases(mainBean.packageName);
            // Database entries go back to unchecked after each clean.
            setCheckedForType("DataBases", false);
            totalSize -= deletedSize;
            if (cacheFreed) {
                applyCacheSize(0);
            }
            adapter.notifyDataSetChanged();
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", 0);
        // The success screen receives the formatted selectedSize.
        intent.putExtra("selectedSize", CleanHelper.getInstance().formatSize(selectedSize));
        intent.putExtra("type", 7);
        SuccessNavigator.startSuccessActivity(this, intent, false);
    }

    /**
     * Result of one pass over all entries, built by getSelectionSummary.
     */
    class SelectionSummary {
        boolean hasChecked = false;
        long checkedSize = 0;
    }

}
