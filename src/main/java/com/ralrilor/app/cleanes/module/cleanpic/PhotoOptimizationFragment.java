/*
 * Runs the photo-optimization category: a horizontal thumbnail strip (RecyclerView) and a
 * ViewPager of before/after pages kept on the same position, plus a summary of the selected count,
 * estimated space and duration. The optimization selection is held in the static selectedImages2
 * set together with each ImageInfo's opSelected flag; updateView, the page checkbox and
 * onDestroyView change both together. The separate checked flag marks the image currently shown.
 * Tapping a thumbnail moves the pager, and a page change scrolls the strip and moves the checked
 * mark. Checkbox changes post PicOptimizationCheckEvent so PhotoCleaningActivity can relabel its
 * select-all text, and the optimize button opens a confirmation dialog that launches
 * CleaningActivity.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.glide.GlideImageLoader;
import com.ralrilor.app.cleanes.common.listener.CleanStateListener;
import com.ralrilor.app.cleanes.common.listener.ItemActionListener;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.MediaUtils;
import com.ralrilor.app.cleanes.common.utils.TimeUtils;
import com.ralrilor.app.cleanes.common.utils.ViewUtils;
import com.ralrilor.app.cleanes.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.model.eventbus.PicOptimizationCheckEvent;
import com.ralrilor.app.cleanes.model.eventbus.RefreshPhotoListEvent;
import com.ralrilor.app.cleanes.module.cleanpic.adapter.PhotoOptimizationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PhotoOptimizationFragment extends BasePhotoFragment implements View.OnClickListener, ItemActionListener {
    /**
     * Static, so it is shared by every instance. It is emptied in loadData, and its bitmaps are
     * recycled in onDestroyView.
     */
    public static HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Static, so PhotoCleaningActivity reads it directly to decide its label. Membership is kept
     * in step with each image's opSelected flag.
     */
    public static HashSet<ImageInfo> selectedImages2 = new HashSet<>();
    private PhotoOptimizationAdapter adapter;
    private ImageInfo currentImageInfo;
    private TextView countText;
    /**
     * -1 means no image has been loaded into a page yet. bindPage compares against this one id
     * only.
     */
    private long currentImageId = -1;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView spaceText;
    private TextView timeText;
    private TextView optButton;
    /**
     * After loadData this is the list object held by PicScanManager for this category, not a
     * separate copy.
     */
    private List<ImageInfo> imageInfos = new ArrayList<>();
    private long totalDuration = 0;
    /**
     * Pool of pages removed by destroyItem, reused by createPage.
     */
    LinkedList<View> recycledViews = new LinkedList<>();
    private ViewPager viewPager = null;
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // Number of upcoming getItemPosition calls that must report a page as gone.
        private int removeCount = 0;

        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public int getCount() {
            // A null list yields zero pages rather than failing.
            return PhotoOptimizationFragment.this.imageInfos == null ? 0 : PhotoOptimizationFragment.this.imageInfos.size();
        }

        // Reuses a detached page view when one is available.
        public View createPage(ViewGroup container, int position) {
            View root;
            if (PhotoOptimizationFragment.this.recycledViews.size() == 0) {
                root = View.inflate(PhotoOptimizationFragment.this.getContext(), R.layout.item_page_optimization, null);
            } else {
                root = PhotoOptimizationFragment.this.recycledViews.getFirst();
                // The whole pool is dropped after taking its first view, so at most one detached
                // view is reused per page creation.
                PhotoOptimizationFragment.this.recycledViews.clear();
            }
            PhotoOptimizationFragment.this.bindPage(root, position);
            container.addView(root);
            return root;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView afterImage = (ImageView) ((View) object).findViewById(R.id.img_after);
            container.removeView((View) object);
            // The removed page is kept so the next createPage can skip inflating.
            PhotoOptimizationFragment.this.recycledViews.addLast((View) object);
        }

        public void notifyDataSetChanged() {
            // Captures the page count before the pager asks about each page. Example: with 5
            // pages, the next 5 getItemPosition calls return POSITION_NONE (-2) and later calls
            // use the default.
            this.removeCount = getCount();
            super.notifyDataSetChanged();
        }

        // Reports every page as changed once after a data change so the pages get rebuilt.
        public int getItemPosition(Object object) {
            if (this.removeCount > 0) {
                this.removeCount = this.removeCount - 1;
                return -2;
            }
            return super.getItemPosition(object);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_optimization, container, false);
    }

    protected void initViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_pic);
        this.countText = (TextView) view.findViewById(R.id.txt_pic_count);
        this.spaceText = (TextView) view.findViewById(R.id.txt_space);
        this.timeText = (TextView) view.findViewById(R.id.txt_time);
        this.optButton = (TextView) view.findViewById(R.id.txt_opt);
        this.scrollView = (ScrollView) view.findViewById(R.id.scroll_main);
        this.viewPager = (ViewPager) view.findViewById(R.id.result_pager);
        LinearLayoutManager layoutManager = new WrapperLinearLayoutManager(getActivity());
        // 0 is LinearLayoutManager.HORIZONTAL, so thumbnails run side by side.
        layoutManager.setOrientation(0);
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.llayout_empty);
        this.recyclerView.setLayoutManager(layoutManager);
        // The content stays GONE (8) until loadData finds images; an empty category then shows
        // only emptyLayout.
        this.scrollView.setVisibility(8);
        this.optButton.setVisibility(8);
    }

    protected void loadData() {
        super.loadData();
        this.imageInfos = PicScanManager.photoTypes.get(this.position).imageInfos;
        // Cached bitmaps from an earlier load are dropped whenever data is reloaded.
        bitmapCache.clear();
        if (imageInfos != null && imageInfos.size() > 0) {
            this.currentImageInfo = imageInfos.get(0);
            // The first image starts as the current one, matching the pager's initial page 0.
            this.currentImageInfo.setChecked(true);
            this.scrollView.setVisibility(0);
            this.optButton.setVisibility(0);
            this.adapter = new PhotoOptimizationAdapter(getActivity(), this.imageInfos);
            this.adapter.setListener(this);
            this.recyclerView.setAdapter(this.adapter);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Keeps the strip on the pager's position and leaves only the shown image checked,
                // so the adapter can highlight it.
                public void onPageSelected(int position) {
                    PhotoOptimizationFragment.this.recyclerView.scrollToPosition(position);
                    PhotoOptimizationFragment.this.currentImageInfo = (ImageInfo) PhotoOptimizationFragment.this.imageInfos.get(position);
                    PhotoOptimizationFragment.this.currentImageInfo.setChecked(true);
                    for (ImageInfo info : PhotoOptimizationFragment.this.imageInfos) {
                        if (PhotoOptimizationFragment.this.currentImageInfo != info) {
                            info.setChecked(false);
                        }
                    }
                    PhotoOptimizationFragment.this.adapter.notifyDataSetChanged();
                }

                public void onPageScrollStateChanged(int state) {
                }
            });
            // The summary is built from selectedImages2, not from the checked flags just set.
            updateSummary();
            return;
        }
        this.emptyLayout.setVisibility(0);
    }

    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            if (imageInfos != null && imageInfos.size() > 0) {
                // Math.min clamps the pager position if the list has shrunk. Example: pager on
                // item 4 with 3 images left picks index 2.
                this.currentImageInfo = imageInfos.get(Math.min(this.viewPager.getCurrentItem(), imageInfos.size() - 1));
                // Same count test the activity uses: the label reads cancel-select-all only when
                // every image is in the set.
                if (imageInfos == null || selectedImages2 == null || selectedImages2.size() == 0 || selectedImages2.size() != imageInfos.size()) {
                    ((PhotoCleaningActivity) this.context).setRightText(getString(R.string.select_all));
                    return;
                } else {
                    ((PhotoCleaningActivity) this.context).setRightText(getString(R.string.cancel_select_all));
                    return;
                }
            }
            // Reached only when the list is empty, so the content is swapped for the empty layout.
            this.scrollView.setVisibility(8);
            this.optButton.setVisibility(8);
            this.emptyLayout.setVisibility(0);
        }
    }

    public void onRefreshPhotoListEvent(RefreshPhotoListEvent event) {
        // Ignores events of other types or for other categories.
        if (event != null && event.getType() == 3 && event.getIndex() == position) {
            if (imageInfos == null || imageInfos.size() <= 0) {
                this.scrollView.setVisibility(8);
                this.optButton.setVisibility(8);
                this.emptyLayout.setVisibility(0);
                return;
            }
            this.scrollView.setVisibility(0);
            this.optButton.setVisibility(0);
            this.emptyLayout.setVisibility(8);
            // The view resets to the first image, matching the pager being rebuilt from page 0.
            this.currentImageInfo = imageInfos.get(0);
            this.currentImageInfo.setChecked(true);
            // Forces bindPage to reload images even if the first image has the id that was loaded
            // last.
            this.currentImageId = -1;
            // Setting the adapter again makes the pager rebuild its pages from the current list.
            this.viewPager.setAdapter(this.pagerAdapter);
            updateSummary();
            this.adapter.notifyDataSetChanged();
            this.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Intentionally empty: this screen reports its checks through PicOptimizationCheckEvent,
     * handled by the activity.
     */
    public void onPicCheckEvent(PicCheckEvent event) {
    }

    /**
     * Toggle driven by the activity's select-all click. If not every image is in selectedImages2,
     * all are added; otherwise all are removed. Example: 4 images with 2 selected become 4
     * selected and the label reads cancel-select-all.
     */
    public void updateView() {
        if (imageInfos != null && !imageInfos.isEmpty()) {
            if (selectedImages2 != null) {
                if (selectedImages2.size() == 0 || selectedImages2.size() != imageInfos.size()) {
                    for (ImageInfo info : imageInfos) {
                        info.setOpSelected(true);
                    }
                    selectedImages2.clear();
                    selectedImages2.addAll(imageInfos);
                    ((PhotoCleaningActivity) this.context).setRightText(getString(R.string.cancel_select_all));
                    // Pages already on screen are not rebound, so their checkboxes are set
                    // directly.
                    updateCheckBoxes(true);
                } else {
                    for (ImageInfo info2 : imageInfos) {
                        info2.setOpSelected(false);
                    }
                    selectedImages2.clear();
                    ((PhotoCleaningActivity) this.context).setRightText(getString(R.string.select_all));
                    updateCheckBoxes(false);
                }
            }
            this.adapter.notifyDataSetChanged();
            updateSummary();
        }
    }

    private void updateCheckBoxes(boolean checked) {
        // Only pages currently attached to the pager, typically the shown page and its neighbours,
        // are touched; later pages take their state from opSelected in bindPage.
        for (int i = 0; i < this.viewPager.getChildCount(); i++) {
            View view = this.viewPager.getChildAt(i);
            if (view != null) {
                CheckBox box = (CheckBox) view.findViewById(R.id.cb_check);
                if (box != null) {
                    box.setChecked(checked);
                }
            }
        }
    }

    protected void afterLoad() {
        super.afterLoad();
        this.optButton.setOnClickListener(this);
    }

    public void onItemAction(View view, Object object) {
        if (object != null && (object instanceof Integer)) {
            // The adapter passes the thumbnail's position as an Integer; moving the pager then
            // fires onPageSelected, which updates the checked marks.
            this.currentImageInfo = this.imageInfos.get((Integer) object);
            this.viewPager.setCurrentItem(((Integer) object).intValue());
        }
    }

    /**
     * Recomputes everything from selectedImages2. fileSize is an inherited field, and its value is
     * also passed to the confirmation dialog.
     */
    private void updateSummary() {
        this.totalDuration = 0;
        this.fileSize = 0;
        // With nothing selected the summary shows zeros and the optimize button is disabled.
        if (selectedImages2 == null || selectedImages2.size() <= 0) {
            this.countText.setText("0");
            this.spaceText.setText("0B");
            this.timeText.setText("00:00:00");
            this.optButton.setEnabled(false);
            return;
        }
        for (ImageInfo info : selectedImages2) {
            // Each image adds the result of scaleToPercent on its size to the duration, and the
            // space figure adds its size minus getFixedValue of its size.
            this.totalDuration += MediaUtils.getInstance().scaleToPercent(info.getImageSize());
            this.fileSize += info.getImageSize() - MediaUtils.getInstance().getFixedValue(info.getImageSize());
        }
        this.countText.setText(getContext().getString(R.string.pic_count, String.valueOf(selectedImages2.size())));
        this.spaceText.setText(CleanHelper.getInstance().formatSize(this.fileSize));
        this.timeText.setText(TimeUtils.formatDuration(this.totalDuration));
        this.optButton.setEnabled(true);
    }

    private void bindPage(View container, int position) {
        ImageInfo imageInfo = this.imageInfos.get(position);
        if (imageInfo != null) {
            FrameLayout beforeLayout = (FrameLayout) container.findViewById(R.id.flayout_before);
            FrameLayout afterLayout = (FrameLayout) container.findViewById(R.id.flayout_after);
            ImageView beforeImage = (ImageView) container.findViewById(R.id.img_before);
            ImageView afterImage = (ImageView) container.findViewById(R.id.img_after);
            CheckBox checkBox = (CheckBox) container.findViewById(R.id.cb_check);
            // Recycled pages are rebound here, so every view state is reset for the new position.
            checkBox.setText("          " + getString(R.string.original_pic));
            checkBox.setOnClickListener(this);
            // The checkbox reflects opSelected, the optimization selection, not the checked flag.
            checkBox.setChecked(imageInfo.isOpSelected());
            beforeLayout.setOnClickListener(this);
            afterLayout.setOnClickListener(this);
            // Glide loads are skipped when this image's id is the one most recently bound.
            // currentImageId holds a single id, so it does not track each page separately.
            if (this.currentImageId != imageInfo.getImageID()) {
                this.currentImageId = imageInfo.getImageID();
                GlideImageLoader.with(getActivity()).load(imageInfo.getImagePath()).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(beforeImage);
                GlideImageLoader.with(getActivity()).load(imageInfo.getImagePath()).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(afterImage);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_check:
                // The checkbox applies to currentImageInfo, the image last chosen in the pager or
                // strip, rather than to the page the box sits on.
                if (currentImageInfo != null) {
                    boolean opt = ((CheckBox) v).isChecked();
                    // Set membership follows the box state, and opSelected is set to match just
                    // after.
                    if (selectedImages2.contains(currentImageInfo) && !opt) {
                        selectedImages2.remove(currentImageInfo);
                    } else if (!selectedImages2.contains(currentImageInfo) && opt) {
                        selectedImages2.add(currentImageInfo);
                    }
                    Log.d("PhotoClean", "mCurrentImageInfo.getPath() = " + currentImageInfo.getImagePath());
                    currentImageInfo.setOpSelected(opt);
                    updateSummary();
                    // Lets PhotoCleaningActivity recount selectedImages2 and relabel its
                    // select-all text.
                    EventBus.getDefault().post(new PicOptimizationCheckEvent(this.currentImageInfo.getImageID(), this.currentImageInfo.isOpSelected()));
                    return;
                }
                return;
            case R.id.flayout_before:
            case R.id.flayout_after:
                if (this.currentImageInfo != null) {
                    // Both the before and after halves open the detail screen for the current
                    // image.
                    Intent intent = new Intent(getActivity(), OptPicDetailActivity.class);
                    intent.putExtra("imageInfo", this.currentImageInfo);
                    getContext().startActivity(intent);
                    return;
                }
                return;
            case R.id.txt_opt:
                // A click with nothing selected does nothing, matching the disabled state set by
                // updateSummary.
                if (selectedImages2 == null || selectedImages2.size() <= 0) {
                    return;
                }
                // The dialog receives the selected count and the saved-space estimate from the
                // last updateSummary. Its onStart uncheck the current image and opens
                // CleaningActivity with this category's index.
                ViewUtils.showConfirmDialog(getActivity(), selectedImages2.size(), fileSize, cleanType, new CleanStateListener() {
                    @Override
                    public void onStart() {
                        Intent intent = new Intent(getActivity(), CleaningActivity.class);
                        currentImageInfo.setChecked(false);
                        intent.putExtra("index", position);
                        startActivity(intent);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            default:
                break;
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (this.adapter != null) {
            // Thumbnail view holders register themselves on EventBus; each is unregistered here
            // before the holder list is emptied.
            for (PhotoOptimizationAdapter.PhotoOptViewHolder viewHolder : this.adapter.viewHolders) {
                if (EventBus.getDefault().isRegistered(viewHolder)) {
                    EventBus.getDefault().unregister(viewHolder);
                }
            }
            this.adapter.viewHolders.clear();
        }
        // Both the opSelected flags and the set are cleared, so the next visit starts with no
        // optimization selection.
        if (selectedImages2 != null) {
            for (ImageInfo info : selectedImages2) {
                info.setOpSelected(false);
            }
            selectedImages2.clear();
        }
        // Cached bitmaps are recycled before the map is cleared, so they cannot be drawn again
        // afterwards.
        for (Map.Entry<String, Bitmap> item : bitmapCache.entrySet()) {
            Bitmap temp = item.getValue();
            if (temp != null) {
                temp.recycle();
            }
        }
        bitmapCache.clear();
    }
}
