/*
 * A grid of similar-photo groups built on BasePhotoFragment's images and category position.
 * updateView is the single refresh path. It redraws the grid, shows the empty view or the clean
 * button, and sums the checked images of this category from PicScanManager.checkedItems into the
 * button label. Similar-image updates, list refreshes and check events all go through it on the
 * main thread. EventBus registration is tied to the view's life, from content creation to
 * onDestroyView.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.utils.FileUtils;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.model.eventbus.RefreshPhotoListEvent;
import com.ralrilor.app.cleanes.model.eventbus.SimilarImageUpdateEvent;
import com.ralrilor.app.cleanes.module.cleanpic.adapter.SimilarImageGridAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Similar-photo groups in a grid with one sticky header per group, and the clean button.
 */
public class SimilarImageFragment extends BasePhotoFragment implements View.OnClickListener {
    private GridView gridView;
    private TextView cleanButton;
    private View emptyView;
    private SimilarImageGridAdapter adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with the unregister at the end of onDestroyView.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_similar_image, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        gridView = rootView.findViewById(R.id.grid_similar);
        cleanButton = rootView.findViewById(R.id.txt_clean);
        emptyView = rootView.findViewById(R.id.empty_infalate_stub);
        cleanButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The grid and its position let the adapter lay out groups and find this category's
        // checked list.
        adapter = new SimilarImageGridAdapter(context, images, gridView, position);
        gridView.setAdapter(adapter);
        updateView();
    }

    @Override
    public void updateView() {
        // Events arriving before loadData are ignored.
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
        boolean empty = images == null || images.isEmpty();
        // The empty view shows only after this category's scan has finished, so an empty list
        // during the scan shows neither the empty view nor the button.
        emptyView.setVisibility(empty && picType != null && picType.scanFinished ? View.VISIBLE : View.GONE);
        cleanButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        fileSize = 0;
        // The list is read from the shared map each time, since a reset or cacheCheckedItems can
        // put a new list there.
        selectedImages = PicScanManager.checkedItems.get(position);
        if (selectedImages != null) {
            for (ImageInfo imageInfo : selectedImages) fileSize += imageInfo.getImageSize();
        }
        cleanButton.setEnabled(fileSize > 0);
        // With nothing checked, the button is disabled and the size slot in the label is left
        // empty.
        cleanButton.setText(getString(R.string.clean_size, fileSize > 0 ? "(" + FileUtils.getFormatSize(fileSize) + ")" : ""));
    }

    /**
     * Main-thread delivery is needed because updateView touches views, and the scan posts from
     * background threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSimilarImageUpdate(SimilarImageUpdateEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onRefreshPhotoListEvent(RefreshPhotoListEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onPicCheckEvent(PicCheckEvent event) {
        updateView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_clean) {
            lazyLoadIfVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Holders registered on EventBus by the adapter are unregistered so destroyed cells
            // stop receiving events.
            for (SimilarImageGridAdapter.SimilarImageViewHolder holder : adapter.holders) {
                if (EventBus.getDefault().isRegistered(holder)) EventBus.getDefault().unregister(holder);
            }
        }
        EventBus.getDefault().unregister(this);
    }
}
