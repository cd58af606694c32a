/*
 * Shows one image full size with a checkbox. Tapping the checkbox or the image flips the image's
 * checked flag, adds the image to or removes it from a shared selection list, and posts
 * PicCheckEvent so the host screen recounts. The list comes from PicScanManager.checkedItems
 * through setData, or from a DeepCleanCache list through setDeepCleanData. One of these must be
 * called before the view is created, because initViews and loadImage read imageInfo.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.glide.GlideImageLoader;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanCache;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PicDetailFragment extends Fragment {
    private int position;
    private List<ImageInfo> itemList;
    private ImageView imageView;
    private CheckBox checkBox;
    private ImageInfo imageInfo;
    private DeepcleanIndexBean deepCleanIndex;
    private boolean fromDeepClean = false;

    public void setData(ImageInfo imageInfo, int index) {
        this.imageInfo = imageInfo;
        this.position = index;
        // This may be null if no list exists for the index; the click handlers then only flip the
        // flag and post the event.
        this.itemList = PicScanManager.checkedItems.get(index);
    }

    public void setDeepCleanData(ImageInfo imageInfo, DeepcleanIndexBean deepcleanIndexBean) {
        this.imageInfo = imageInfo;
        this.fromDeepClean = true;
        // A null bean or any typeIndex other than 0 selects otherSelectedImages.
        if (deepcleanIndexBean != null && deepcleanIndexBean.typeIndex == 0) {
            this.itemList = DeepCleanCache.selectedImages;
        } else {
            this.itemList = DeepCleanCache.otherSelectedImages;
        }
        this.deepCleanIndex = deepcleanIndexBean;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_del_pic_detail, container, false);
        initViews(view);
        loadImage();
        return view;
    }

    private void initViews(View view) {
        this.imageView = (ImageView) view.findViewById(R.id.img_pic);
        this.checkBox = (CheckBox) view.findViewById(R.id.cb_check);
        // A fragment with no image starts unchecked.
        boolean checked = this.imageInfo == null ? false : this.imageInfo.isChecked();
        this.checkBox.setChecked(checked);
        this.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // By the time this click listener runs, the box has already toggled, so its state
                // is the new choice.
                boolean checked = PicDetailFragment.this.checkBox.isChecked();
                if (PicDetailFragment.this.imageInfo != null) {
                    PicDetailFragment.this.imageInfo.setChecked(checked);
                    if (PicDetailFragment.this.itemList != null) {
                        if (checked) {
                            // List membership follows the new state; remove drops only the first
                            // matching entry.
                            PicDetailFragment.this.itemList.add(PicDetailFragment.this.imageInfo);
                        } else {
                            PicDetailFragment.this.itemList.remove(PicDetailFragment.this.imageInfo);
                        }
                    }
                    // Posted after the list changes, so subscribers that call refreshCheckedItems
                    // count the new selection.
                    EventBus.getDefault().post(new PicCheckEvent(PicDetailFragment.this.imageInfo.getImageID(), PicDetailFragment.this.imageInfo.isChecked()));
                }
            }
        });
        this.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = false;
                if (PicDetailFragment.this.imageInfo != null) {
                    // The flag is flipped first and then copied to the box. CheckBox.setChecked
                    // does not fire the click listener, so the list update below runs only once.
                    PicDetailFragment.this.imageInfo.setChecked(!PicDetailFragment.this.imageInfo.isChecked());
                    if (PicDetailFragment.this.imageInfo != null) {
                        checked = PicDetailFragment.this.imageInfo.isChecked();
                    }
                    PicDetailFragment.this.checkBox.setChecked(checked);
                    if (PicDetailFragment.this.imageInfo.isChecked()) {
                        if (PicDetailFragment.this.itemList != null) {
                            PicDetailFragment.this.itemList.add(PicDetailFragment.this.imageInfo);
                        }
                    } else if (PicDetailFragment.this.itemList != null) {
                        PicDetailFragment.this.itemList.remove(PicDetailFragment.this.imageInfo);
                    }
                    EventBus.getDefault().post(new PicCheckEvent(PicDetailFragment.this.imageInfo.getImageID(), PicDetailFragment.this.imageInfo.isChecked()));
                }
            }
        });
    }

    private void loadImage() {
        // Images whose file no longer exists are not loaded, and the view keeps whatever its
        // layout sets.
        if (this.imageView != null && this.imageInfo != null && new File(this.imageInfo.getImagePath()).exists()) {
            GlideImageLoader.with(getActivity()).load(this.imageInfo.getImagePath()).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(this.imageView);
        }
    }

    public void onDestroyView() {
        if (this.imageView != null) {
            // Empties the image view's parent before handing off to the base class teardown, and
            // drops the reference to the view.
            ViewGroup group = (ViewGroup) this.imageView.getParent();
            if (group != null) {
                group.removeAllViews();
            }
            this.imageView = null;
        }
        super.onDestroyView();
    }
}
