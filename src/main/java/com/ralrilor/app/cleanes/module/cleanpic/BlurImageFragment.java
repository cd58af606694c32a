/*
 * Blurry-image grid fragment that is updated by two EventBus events on the main thread. Progress
 * events drive the loading indicator. Scan events create the adapter on the first non-empty list,
 * show the clean button, refresh the grid and scroll to its end.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.view.View;

import com.ralrilor.app.cleanes.model.eventbus.BlurScanProgressEvent;
import com.ralrilor.app.cleanes.model.eventbus.ScanBlurEvent;
import com.ralrilor.app.cleanes.module.cleanpic.adapter.PicGridAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlurImageFragment extends CommonGridViewFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(ScanBlurEvent event) {
        if (images != null && images.size() > 0) {
            // The adapter and the clean-size display are set up only once; later events just
            // refresh the grid.
            if (adapter == null) {
                adapter = new PicGridAdapter(context, position);
                gridView.setAdapter(adapter);
                updateCleanSize();
            }
            cleanButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(adapter.getCount());
        }
        hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBlurProgress(BlurScanProgressEvent event) {
        showLoading(event.getProgress());
    }
}
