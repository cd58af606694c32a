/*
 * Base for the photo grid fragments: it holds one category's image list and its list of selected
 * images. In normal mode these come from PicScanManager's static lists, indexed by position. In
 * deep-clean mode (isOther) they come from DeepCleanCache, located through a DeepcleanIndexBean.
 * So setPosition or loadDeepCleanIndex must run before loadData or onVisibilityChanged, which read
 * position and isOther. lazyLoadIfVisible re-reads the selection and, when it is non-empty, shows
 * a confirm dialog whose start launches CleaningActivity; subclasses supply the view and the event
 * handlers.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrilor.app.cleanes.bean.DeepCleanType;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.listener.CleanStateListener;
import com.ralrilor.app.cleanes.common.ui.BaseLazyFragment;
import com.ralrilor.app.cleanes.common.utils.ViewUtils;
import com.ralrilor.app.cleanes.model.PicType;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.model.eventbus.RefreshPhotoListEvent;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanCache;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotoFragment extends BaseLazyFragment {
    protected int position;//当前位置

    protected PicType picType;//当前的分类
    protected List<ImageInfo> images;// 图片集合
    protected long fileSize = 0;
    protected List<ImageInfo> selectedImages;//已选的图片集合

    protected int cleanType = 0;//清理内容类型
    protected boolean isOther = false;//是否深度清理
    protected DeepcleanIndexBean deepCleanIndex;

    /**
     * Maps position to cleanType: position 2 gives 2, while 0, 1 and any other value give 1.
     * cleanType is later passed to the confirm dialog.
     */
    public void setPosition(int position) {
        this.position = position;

        switch (position) {
            case 2:
                cleanType = 2;
                break;
            case 0:
            case 1:
            default:
                cleanType = 1;
                break;
        }
    }

    //用于深度清理图片
    public void loadDeepCleanIndex(DeepcleanIndexBean deepCleanIndex) {
        try {
            // isOther is set first so that loadData and onVisibilityChanged stop overwriting the
            // lists from PicScanManager.
            isOther = true;
            cleanType = 11;
            this.deepCleanIndex = deepCleanIndex;
            // typeIndex 0 uses DeepCleanCache.selectedImages; any other typeIndex, or a null bean,
            // uses otherSelectedImages.
            if (deepCleanIndex != null && deepCleanIndex.typeIndex == 0) {
                selectedImages = DeepCleanCache.selectedImages;
            } else {
                selectedImages = DeepCleanCache.otherSelectedImages;
            }
            // A null bean, an out-of-range index or a failed cast throws here. The exception is
            // swallowed and control falls through to the fallback below.
            images = ((DeepCleanType) DeepCleanCache.groups.get(deepCleanIndex.groupIndex).deepCleanInfoList.get(deepCleanIndex.infoIndex).getDeepCleanTypes().get(deepCleanIndex.typeIndex)).getJunkFiles();
            // On success this return skips the fallback, which would otherwise empty both lists
            // and close the screen.
            return;
        } catch (Exception e) {
        }
        // Failure path: empty lists keep later reads from hitting null, and the host Activity is
        // finished.
        images = new ArrayList<>();
        selectedImages = new ArrayList<>();
        if (context != null && context instanceof Activity)
            ((Activity) context).finish();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view here, so each subclass must supply its own layout.
        return null;
    }

    @CallSuper
    @Override
    protected void loadData() {
        super.loadData();
        // Normal mode only: PicScanManager caches the checked items for this position first, then
        // the category at position supplies the images. Deep-clean lists were already set by
        // loadDeepCleanIndex.
        if (!isOther) {
            PicScanManager.cacheCheckedItems(position);
            picType = PicScanManager.photoTypes.get(position);
            images = picType.imageInfos;
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible && !isOther) {
            // The size checks mean that if the scan has not yet produced an entry for this
            // position, the previous lists are kept.
            if (PicScanManager.photoTypes.size() > position) {
                images = PicScanManager.photoTypes.get(position).imageInfos;
            }
            if (PicScanManager.checkedItems.size() > position) {
                selectedImages = PicScanManager.checkedItems.get(position);
            }
        }
    }

    protected void lazyLoadIfVisible() {
        if (isOther) {//深度清理
            if (deepCleanIndex != null && deepCleanIndex.typeIndex == 0) {
                selectedImages = DeepCleanCache.selectedImages;
            } else {
                selectedImages = DeepCleanCache.otherSelectedImages;
            }
        } else {//普通清理
            selectedImages = PicScanManager.checkedItems.get(position);
        }
        // The dialog is shown only when something is selected, and it receives the fragment's
        // current fileSize, which stays 0 unless a subclass changes it.
        if (selectedImages != null && selectedImages.size() > 0) {
            ViewUtils.showConfirmDialog(getActivity(), selectedImages.size(), fileSize, cleanType, new CleanStateListener() {
                @Override
                public void onStart() {
                    Intent intent = new Intent(getActivity(), CleaningActivity.class);
                    // CleaningActivity gets "index" in normal mode or the index bean in deep-clean
                    // mode, and always the isOther flag, so it can pick the same source.
                    if (!isOther) {
                        intent.putExtra("index", position);
                    } else {
                        intent.putExtra("DeepcleanIndexBean", deepCleanIndex);
                    }
                    intent.putExtra("isOther", isOther);
                    startActivity(intent);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Only the checked and op-selected flags of each image are reset; the selectedImages list
     * itself is left as it is.
     */
    public void clearSelected() {
        Log.d("BasePhotoFragment", "clearSelected>>>");
        if (images != null) {
            for (ImageInfo imageInfo : images) {
                imageInfo.setChecked(false);
                imageInfo.setOpSelected(false);
            }
        }
    }

    public abstract void updateView();

    public abstract void onRefreshPhotoListEvent(RefreshPhotoListEvent event);

    public abstract void onPicCheckEvent(PicCheckEvent event);


}
