/*
 * Lays out a storage header and four DeepCleanItemView rows in one LinearLayout, clearing
 * CleanFileCache first so that every row loads fresh. Each row starts loading as soon as it is
 * added. onResume refreshes the header usage and recomputes, from the cache, the size of each row
 * whose type already has a list there. onDestroy releases the rows and clears the cache again.
 */
package com.ralrilor.app.cleanes.module.main.commonfun;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.model.CleanFileBean;
import com.ralrilor.app.cleanes.model.DeepCleanItemBean;
import com.ralrilor.app.cleanes.module.main.commonfun.data.CleanFileCache;
import com.ralrilor.app.cleanes.module.main.commonfun.view.DeepCleanHeaderView;
import com.ralrilor.app.cleanes.module.main.commonfun.view.DeepCleanItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The deep clean tool: storage usage on top, then one row per file group (large files, videos,
 * audio, duplicates), each loading its files and size in the background. A row opens
 * CleanDetailActivity; coming back shows the sizes left after deleting.
 */
public class DeepCleanActivity extends BaseLinearLayoutActivity {

    private DeepCleanHeaderView headerView;
    private final List<DeepCleanItemView> itemViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutDefault(R.layout.activity_commonfun_deepclean);
        setRootBackground(R.drawable.main_activity_bg);
        setLeftIconRes(R.drawable.title_back_selector);
        setTitleText(getString(R.string.deep_clean));

        LinearLayout container = (LinearLayout) findViewById(R.id.ll_deepclean_container);
        headerView = new DeepCleanHeaderView(this);
        container.addView(headerView.getView());

        // Cleared before any row starts loading, so lists from an earlier visit are not shown.
        CleanFileCache.getInstance().clear();
        List<DeepCleanItemBean> beans = new ArrayList<>();
        beans.add(new DeepCleanItemBean(0, getString(R.string.deepclean_large_files), getString(R.string.deepclean_large_files_desc), R.drawable.ic_deepclean_tool_large));
        beans.add(new DeepCleanItemBean(1, getString(R.string.deepclean_videos), getString(R.string.deepclean_videos_desc), R.drawable.ic_deepclean_tool_video));
        beans.add(new DeepCleanItemBean(2, getString(R.string.deepclean_audios), getString(R.string.deepclean_audios_desc), R.drawable.ic_deepclean_tool_audio));
        // Type ids are 0, 1, 2 and 4, and 3 is not used. The id keys the cache and is the "type"
        // that CleanDetailActivity reads, while the loop index i is passed separately.
        beans.add(new DeepCleanItemBean(4, getString(R.string.deepclean_duplicates), getString(R.string.deepclean_duplicates_desc), R.drawable.ic_deepclean_tool_duplicate));
        for (int i = 0; i < beans.size(); i++) {
            DeepCleanItemView itemView = new DeepCleanItemView(this, beans.get(i), i);
            itemViews.add(itemView);
            container.addView(itemView.getView());
            itemView.startLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerView.refreshUsage();
        // After CleanDetailActivity deleted files, the cached lists hold what is left.
        for (DeepCleanItemView itemView : itemViews) {
            // Only types whose load has already put a list into the cache are recomputed; other
            // rows keep the value they were given.
            if (CleanFileCache.getInstance().filesByType.containsKey(itemView.getType())) {
                // For example, files of 3 MB and 2 MB left after a delete give a formatted 5 MB.
                long size = 0;
                for (CleanFileBean bean : CleanFileCache.getInstance().getFiles(itemView.getType())) {
                    size += bean.getFileSize();
                }
                itemView.setValue(CleanHelper.getInstance().formatSize(size));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (DeepCleanItemView itemView : itemViews) {
            itemView.release();
        }
        // Cleared after the rows are released so that no cached lists outlive the screen.
        CleanFileCache.getInstance().clear();
    }
}
