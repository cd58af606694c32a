/*
 * Shows one photo-cleaning category, chosen by the "picIndex" extra, by adding the matching
 * fragment and keeping the title bar's right-hand select-all / cancel text in step with what is
 * selected. Selection state lives in PicScanManager's static photoTypes and checkedItems, both
 * keyed by the same index. The activity reads that state, asks PicScanManager to select or
 * deselect everything, and then tells the fragment to redraw. EventBus events posted from the
 * fragments make it call refreshCheckedItems and recount before resetting the label. It registers
 * in onCreate and unregisters in onDestroy, which also empties every checked list so a later visit
 * starts with nothing selected.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.ui.BlackStatusBarHintAcitivity;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.model.eventbus.PicOptimizationCheckEvent;
import com.ralrilor.app.cleanes.model.eventbus.RefreshPhotoListEvent;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoCleaningActivity extends BlackStatusBarHintAcitivity {
    /**
     * Index into PicScanManager.photoTypes and key into checkedItems. It also picks the fragment
     * type and decides whether the select-all text is shown, since index 0 never shows it.
     */
    private int currentIndex;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the three @Subscribe handlers below only run
        // while registered.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_photo_cleaning);
        setTopTitleColor(-16777216);
        setBackIcon(R.drawable.title_back_black_selector);
        initData();
    }

    private List<ImageInfo> selectedList;
    private List<ImageInfo> currentImages;
    private BasePhotoFragment currentFragment = null;

    private void initData() {
        // With no extra this falls back to 0, the category that gets SimilarImageFragment.
        this.currentIndex = getIntent().getIntExtra("picIndex", 0);
        // With no scan results the activity closes at once. finish() then sees currentFragment
        // still null, so it has nothing to clear.
        if (PicScanManager.photoTypes != null && PicScanManager.photoTypes.size() != 0) {
            setTopTitle(PicScanManager.photoTypes.get(this.currentIndex).name);
            // This keeps the list reference taken now. If checkedItems later maps this index to
            // another list object, this field still points at the old one.
            this.selectedList = PicScanManager.checkedItems.get(this.currentIndex);
            this.currentImages = PicScanManager.photoTypes.get(this.currentIndex).imageInfos;
            if (this.currentImages == null || this.currentImages.isEmpty()) {
                setRightText("");
            } else {
                setRightText(getString(R.string.select_all));
            }
            // Index to fragment: 0 similar images, 1 and 2 share the grid fragment, 3 blurred
            // images, 4 photo optimization. Each fragment is told its index so it reads the same
            // PicScanManager slot.
            switch (this.currentIndex) {
                case 0:
                    this.currentFragment = new SimilarImageFragment();
                    this.currentFragment.setPosition(this.currentIndex);
                    // Overrides the select-all text set just above, because category 0 never
                    // offers select-all; every later label update skips index 0 as well.
                    setRightText("");
                    break;
                case 1:
                case 2:
                    this.currentFragment = new CommonGridViewFragment();
                    this.currentFragment.setPosition(this.currentIndex);
                    break;
                case 3:
                    this.currentFragment = new BlurImageFragment();
                    this.currentFragment.setPosition(this.currentIndex);
                    break;
                case 4:
                    this.currentFragment = new PhotoOptimizationFragment();
                    this.currentFragment.setPosition(this.currentIndex);
                    break;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, this.currentFragment);
            transaction.commit();
            return;
        }
        finish();
    }

    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
    }

    public void onClick(View v) {
        // The top-right title text works as the select-all toggle; every other click goes to the
        // base class handling.
        if (v.getId() == R.id.top_right_id) {
            toggleSelectAll(this.currentIndex);
        } else {
            super.onClick(v);
        }
    }

    public void finish() {
        super.finish();
        // super.finish() runs first; the fragment then drops its selection state. The null check
        // covers the early finish from initData, before any fragment exists.
        if (this.currentFragment != null) {
            this.currentFragment.clearSelected();
        }
    }

    // Selects everything unless all images are already selected, in which case it deselects all.
    private void toggleSelectAll(int index) {
        // Both lookups use the same index, so selection and content always refer to one category.
        List<ImageInfo> itemList = PicScanManager.checkedItems.get(index);
        List<ImageInfo> imageInfos = PicScanManager.photoTypes.get(index).imageInfos;
        if (this.currentFragment != null && imageInfos != null && itemList != null) {
            if (!imageInfos.isEmpty()) {
                if (imageInfos.size() == 0) {
                    PicScanManager.deselectAll(index);
                    if (index != 0) {
                        setRightText(getString(R.string.select_all));
                    }
                } else if (itemList.size() == 0 || itemList.size() != imageInfos.size()) {
                    PicScanManager.selectAll(index);
                    if (index != 0) {
                        setRightText(getString(R.string.cancel_select_all));
                    }
                } else {
                    PicScanManager.deselectAll(index);
                    if (index != 0) {
                        setRightText(getString(R.string.select_all));
                    }
                }
                // Runs after PicScanManager has changed, so the fragment redraws from the new
                // selection.
                this.currentFragment.updateView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedDataChanged(RefreshPhotoListEvent event) {
        if (event != null) {
            // Refreshes before anything is counted, so the comparisons below see the updated
            // checked lists.
            PicScanManager.refreshCheckedItems();
            if (this.currentFragment != null) {
                this.currentFragment.onRefreshPhotoListEvent(event);
            }
            // Re-read because the event may have changed the category's image list. An empty list
            // clears the label whichever index the event names.
            this.currentImages = PicScanManager.photoTypes.get(this.currentIndex).imageInfos;
            if (this.currentImages == null || this.currentImages.isEmpty()) {
                setRightText("");
            } else if (event.getIndex() == this.currentIndex) {
                // Compares against selectedList captured in initData rather than re-reading
                // checkedItems, unlike onPicCheckEvent below.
                if (this.selectedList == null || this.currentImages == null || this.currentImages.size() != this.selectedList.size() || this.currentImages.size() == 0) {
                    if (this.currentIndex != 0) {
                        setRightText(getString(R.string.select_all));
                    }
                } else if (this.currentIndex != 0) {
                    setRightText(getString(R.string.cancel_select_all));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicCheckEvent(PicCheckEvent event) {
        if (event != null) {
            PicScanManager.refreshCheckedItems();
            // Read after the refresh, so the count reflects the toggle that triggered this event.
            List<ImageInfo> selecteds = PicScanManager.checkedItems.get(this.currentIndex);
            List<ImageInfo> imageInfos = PicScanManager.photoTypes.get(this.currentIndex).imageInfos;
            // Example: 5 images with 5 checked shows cancel-select-all; 5 with 4 checked, or a
            // missing list, shows select-all.
            if (imageInfos == null || selecteds == null || selecteds.size() == 0 || selecteds.size() != imageInfos.size()) {
                if (this.currentIndex != 0) {
                    setRightText(getString(R.string.select_all));
                }
            } else if (this.currentIndex != 0) {
                setRightText(getString(R.string.cancel_select_all));
            }
            if (this.currentFragment != null) {
                // The fragment is notified after the label is set, so it can still override the
                // label.
                this.currentFragment.onPicCheckEvent(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicOptimizationEvent(PicOptimizationCheckEvent event) {
        if (event != null) {
            PicScanManager.refreshCheckedItems();
            // Optimization selections live in the fragment's static set, not in checkedItems. This
            // handler has no index-0 guard because only the optimization screen posts this event.
            HashSet<ImageInfo> selecteds = PhotoOptimizationFragment.selectedImages2;
            List<ImageInfo> imageInfos = PicScanManager.photoTypes.get(this.currentIndex).imageInfos;
            if (imageInfos == null || selecteds == null || selecteds.size() == 0 || selecteds.size() != imageInfos.size()) {
                setRightText(getString(R.string.select_all));
            } else {
                setRightText(getString(R.string.cancel_select_all));
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d("PhotoClean", "destroyed");
        EventBus.getDefault().unregister(this);
        // Each list is cleared in place before the map is emptied, so any other holder of the same
        // list object, such as PicDetailFragment.itemList, also sees it empty.
        for (List<ImageInfo> itemList : PicScanManager.checkedItems.values()) {
            if (itemList != null && itemList.size() > 0) {
                itemList.clear();
            }
        }
        PicScanManager.checkedItems.clear();
    }
}
