/*
 * Shows one photo category, or one deep-clean group, as a grid, with a clean button labelled with
 * the total size of the selected items. The list, category, position and deep-clean flag come from
 * the base fragment. loadData chooses an empty or loading view depending on whether scanning has
 * finished, and it creates the adapter only once there are items. EventBus events for scan end,
 * refresh and check changes update the grid and the size label. The fragment registers in
 * createContentView and, in onDestroyView, unregisters itself and every adapter view holder. The
 * empty and loading views are inflated from ViewStubs the first time they are needed.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.utils.FileUtils;
import com.ralrilor.app.cleanes.common.utils.MediaUtils;
import com.ralrilor.app.cleanes.common.widget.RoundProgressBar;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.model.eventbus.PicItemScanFinishedEvent;
import com.ralrilor.app.cleanes.model.eventbus.RefreshPhotoListEvent;
import com.ralrilor.app.cleanes.module.cleanpic.adapter.PicGridAdapter;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonGridViewFragment extends BasePhotoFragment implements View.OnClickListener {
    private View rootView;
    protected GridView gridView;
    protected PicGridAdapter adapter;
    protected TextView cleanButton;
    protected View emptyView;

    protected View loadingView;
    RoundProgressBar loadingProgress;
    TextView loadingText;

    /**
     * The bean is stored in the arguments under "deepcleanIndexBean", and onCreate hands it to
     * loadDeepCleanIndex. A fragment created without it skips that step.
     */
    public static CommonGridViewFragment newInstance(DeepcleanIndexBean indexBean) {

        Bundle args = new Bundle();
        args.putSerializable("deepcleanIndexBean", indexBean);

        CommonGridViewFragment fragment = new CommonGridViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("deepcleanIndexBean")) {
            DeepcleanIndexBean bean = (DeepcleanIndexBean) args.getSerializable("deepcleanIndexBean");
            loadDeepCleanIndex(bean);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here, when the view is created, and is undone in onDestroyView, so
        // the two must stay paired with the view lifecycle.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_common_grid, container, false);
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        gridView = rootView.findViewById(R.id.grid_common);
        cleanButton = rootView.findViewById(R.id.txt_clean);
    }

    @Override
    protected void onVisibilityChanged(boolean visiable) {
        super.onVisibilityChanged(visiable);
        if (visiable && adapter != null) {
            adapter.notifyDataSetChanged();
            updateCleanSize();
            if (picType == null || !picType.scanFinished) {
                if (images != null && images.size() != 0) {
                    hideLoading();
                } else {
                    showLoading(0);
                }
            } else {
                if (images == null || images.size() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // In deep-clean mode the scan state is ignored. An empty list then goes to showLoading,
        // which in that mode shows the empty view instead.
        if (!isOther && picType != null && picType.scanFinished) {
            if (images == null || images.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        } else {
            if (images == null || images.size() == 0) {
                showLoading(0);
            } else {
                hideLoading();
            }
        }

        if (images != null && images.size() > 0) {
            // The deep-clean adapter gets the list and the group index directly, while the
            // category adapter gets only the position.
            if (isOther && deepCleanIndex != null) {
                adapter = new PicGridAdapter(context, images, deepCleanIndex);
            } else {
                adapter = new PicGridAdapter(context, position);
            }

            gridView.setAdapter(adapter);

            // With no items, no adapter is created here. onListScanFinished calls loadData again
            // later for indices 3 and 4.
            cleanButton.setVisibility(View.VISIBLE);
            updateCleanSize();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListScanFinished(PicItemScanFinishedEvent event) {
        // 扫描完成后，如果还没有adapter 这时候刷新一下
        if (adapter == null && (event.index == 3
                || event.index == 4)) {
            loadData();
        }
    }

    // 显示数据
    @Override
    public void onRefreshPhotoListEvent(RefreshPhotoListEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateCleanSize();
        }

        // Unlike loadData, this shows the empty view for an empty list even when the scan is
        // unfinished.
        if (images != null && images.size() != 0) {
            cleanButton.setVisibility(View.VISIBLE);
            hideEmptyView();
        } else {
            cleanButton.setVisibility(View.GONE);
            showEmptyView();
        }
    }

    @Override
    public void onPicCheckEvent(PicCheckEvent event) {
        updateCleanSize();
    }

    @Override
    public void updateView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateCleanSize();
        }
    }

    @Override
    protected void afterLoad() {
        super.afterLoad();
        cleanButton.setOnClickListener(this);
    }

    protected void updateCleanSize() {

        // The total is reset and then summed again from the same selection source that
        // CleaningActivity will delete from. Three items of 1, 2 and 3 MB give 6 MB, formatted by
        // FileUtils.
        fileSize = 0;
        if (!isOther) {
            selectedImages = PicScanManager.checkedItems.get(position);
        } else {
            if (deepCleanIndex != null && deepCleanIndex.typeIndex == 0) {
                selectedImages = DeepCleanCache.selectedImages;
            } else {
                selectedImages = DeepCleanCache.otherSelectedImages;
            }
        }

        // With nothing selected, the label gets an empty suffix and the button is disabled, so no
        // clean can start.
        if (selectedImages == null || selectedImages.size() <= 0) {
            cleanButton.setText(getString(R.string.clean_size, ""));
            cleanButton.setEnabled(false);
        } else {

            for (ImageInfo imageInfo : selectedImages) {
                fileSize += imageInfo.getImageSize();
            }

            String sizeString = FileUtils.getFormatSize(fileSize);

            cleanButton.setText(getString(R.string.clean_size, "(" + sizeString + ")"));
            cleanButton.setEnabled(true);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_clean:
                // The clean button's action is handed to the base fragment's lazyLoadIfVisible.
                lazyLoadIfVisible();
                break;
        }
    }

    protected void showEmptyView() {
        // The stub can be inflated only once. After that, emptyView is not null and the view is
        // just made visible.
        if (emptyView == null) {
            ((ViewStub) rootView.findViewById(R.id.empty_stub)).inflate();
            emptyView = (View) rootView.findViewById(R.id.empty_infalate_stub);
        }

        emptyView.setVisibility(View.VISIBLE);

        cleanButton.setVisibility(View.GONE);
        hideLoading();
    }

    protected void hideEmptyView() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showLoading(int progress) {

        // Deep-clean groups have no loading view, so the empty view is shown and the progress
        // value is ignored.
        if (isOther) {
            showEmptyView();
        } else {

            if (loadingView == null) {
                ((ViewStub) ((Activity) context).findViewById(R.id.loading_stub)).inflate();
                loadingView = (View) ((Activity) context).findViewById(R.id.loading_infalate_stub);
                loadingProgress = (RoundProgressBar) loadingView.findViewById(R.id.progressBar_round);
                loadingText = (TextView) loadingView.findViewById(R.id.txt_progress);

                if (loadingProgress == null) {
                    loadingProgress = (RoundProgressBar) ((Activity) context).findViewById(R.id.progressBar_round);
                }

                if (loadingText == null) {
                    loadingText = (TextView) ((Activity) context).findViewById(R.id.txt_progress);
                }

                // The maximum is the number of images MediaUtils.loadImages returns, and the text
                // below calls it again. For example, progress 0 with 250 images shows "0/250".
                loadingProgress.setMax(MediaUtils.getInstance().loadImages(context.getApplicationContext()).size());
            }
            loadingView.setVisibility(View.VISIBLE);
            cleanButton.setVisibility(View.GONE);
            loadingText.setText(progress + "/" + MediaUtils.getInstance().loadImages(context.getApplicationContext()).size());
            loadingProgress.setProgress(progress);

            hideEmptyView();
        }

    }

    protected void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // view 销毁时主动去取消注册
        if (adapter != null) {
            // Every view holder the adapter registered on EventBus is unregistered here, before
            // the fragment unregisters itself.
            for (PicGridAdapter.GridViewHolder holder : adapter.holders) {
                if (EventBus.getDefault().isRegistered(holder)) {
                    EventBus.getDefault().unregister(holder);
                }
            }
        }

        EventBus.getDefault().unregister(this);
    }
}
