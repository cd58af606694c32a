/*
 * Shows one group's cached files from CleanFileCache in a CleanDetailAdapter. The clean button's
 * label carries the total size of the checked files and is recomputed after every selection
 * change. The title button toggles select-all, and tapping a row opens that file through
 * FileIntentUtils. Deleting removes the checked files from disk and from this list, then drops
 * every entry whose file no longer exists from all cached lists. DeepCleanActivity's onResume
 * recomputes its row sizes from those cached lists.
 */
package com.ralrilor.app.cleanes.module.main.commonfun;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.intent.FileIntentUtils;
import com.ralrilor.app.cleanes.model.CleanFileBean;
import com.ralrilor.app.cleanes.module.main.commonfun.adapter.CleanDetailAdapter;
import com.ralrilor.app.cleanes.module.main.commonfun.data.CleanFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The files of one deep clean group (extra "type", as DeepCleanItemView sends it). The checked
 * files are deleted and taken out of the cached list, so the group's size drops.
 */
public class CleanDetailActivity extends BaseLinearLayoutActivity {

    private List<CleanFileBean> files;
    private CleanDetailAdapter adapter;
    private TextView txtClean;
    /**
     * Records only the title button's last action; checking or unchecking single rows does not
     * change it.
     */
    private boolean allSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutDefault(R.layout.activity_clean_detail);
        setRootBackground(R.drawable.main_activity_bg);
        setLeftIconRes(R.drawable.title_back_selector);
        int type = getIntent().getIntExtra("type", 0);
        String[] titles = getResources().getStringArray(R.array.deepclean_detail_titles);
        // A type at or past the array's length falls back to the plain deep clean title.
        setTitleText(type < titles.length ? titles[type] : getString(R.string.deep_clean));
        setRightText(getString(R.string.select_all));
        getRightText().setOnClickListener(this);

        // The adapter and the size sums all read this one list, so removing from it changes what
        // every one of them sees.
        files = CleanFileCache.getInstance().getFiles(type);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CleanDetailAdapter(this, files);
        adapter.setListener(new CleanDetailAdapter.OnItemActionListener() {
            @Override
            public void onSelectionChanged() {
                updateCheckedSize();
            }

            @Override
            public void onItemClick(CleanFileBean fileBean, int position) {
                FileIntentUtils.openWithPlayer(CleanDetailActivity.this, new File(fileBean.getFileAbsolutePath()));
            }
        });
        recyclerView.setAdapter(adapter);
        txtClean = (TextView) findViewById(R.id.txt_clean);
        txtClean.setOnClickListener(this);
        updateCheckedSize();
    }

    private void updateCheckedSize() {
        // Only checked files are summed. At 0 the label is the bare clean text; for example, 2
        // checked files of 1 MB each add a formatted 2 MB.
        long size = 0;
        for (CleanFileBean bean : files) {
            if (bean.isChecked()) {
                size += bean.getFileSize();
            }
        }
        txtClean.setText(getString(R.string.clean) + (size > 0 ? " " + CleanHelper.getInstance().formatSize(size) : ""));
    }

    @Override
    protected void onNoDoubleClick(View v) {
        // Both ids are handled here; every other click goes to the base class.
        if (v.getId() == R.id.top_right_id) {
            allSelected = !allSelected;
            if (allSelected) {
                adapter.selectAll();
            } else {
                adapter.deselectAll();
            }
            setRightText(getString(allSelected ? R.string.cancel_select_all : R.string.select_all));
            updateCheckedSize();
        } else if (v.getId() == R.id.txt_clean) {
            deleteChecked();
        } else {
            super.onNoDoubleClick(v);
        }
    }

    private void deleteChecked() {
        List<CleanFileBean> checked = new ArrayList<>();
        for (CleanFileBean bean : files) {
            if (bean.isChecked()) {
                checked.add(bean);
            }
        }
        // With nothing checked, a toast is shown and nothing is deleted.
        if (checked.isEmpty()) {
            Toast.makeText(this, R.string.deepclean_toast_check_none, Toast.LENGTH_SHORT).show();
            return;
        }
        for (CleanFileBean bean : checked) {
            CleanHelper.getInstance().deleteFiles(bean.getFileAbsolutePath());
        }
        // removeAll drops the checked beans from the list the adapter shows.
        files.removeAll(checked);
        // a deleted file leaves every group that listed it too (a large video is among the videos)
        for (List<CleanFileBean> cached : CleanFileCache.getInstance().filesByType.values()) {
            for (Iterator<CleanFileBean> it = cached.iterator(); it.hasNext(); ) {
                // Entries are matched by whether the file still exists on disk, not by bean
                // identity. A file that is still present stays listed. Iterator.remove is needed
                // because removing inside a for-each loop would throw
                // ConcurrentModificationException.
                if (!new File(it.next().getFileAbsolutePath()).exists()) it.remove();
            }
        }
        adapter.notifyDataSetChanged();
        updateCheckedSize();
        // The reported size is the sum of the checked beans' recorded sizes, taken from the
        // checked list built before removal.
        Toast.makeText(this, getString(R.string.deepclean_deleted, CleanHelper.getInstance().formatSize(sizeOf(checked))), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns 0 for an empty list.
     */
    private static long sizeOf(List<CleanFileBean> beans) {
        long size = 0;
        for (CleanFileBean bean : beans) {
            size += bean.getFileSize();
        }
        return size;
    }
}
