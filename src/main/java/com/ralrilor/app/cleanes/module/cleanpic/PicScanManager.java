/*
 * Holds the shared results of the photo scan in static lists and maps, one per category. start
 * resets any earlier run, builds the five categories and fills them from two threads. One thread
 * runs screenshots, videos, large photos and similar groups in turn; the other runs blurry photos.
 * After each category it posts the running total size and the finished index on EventBus. The
 * select helpers keep each category's checked list in checkedItems in step with the images' check
 * flags, and onDeletePic drops deleted photos from the categories.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.content.Context;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.MediaUtils;
import com.ralrilor.app.cleanes.model.PicType;
import com.ralrilor.app.cleanes.model.eventbus.DeletePicEvent;
import com.ralrilor.app.cleanes.model.eventbus.FileSizeEvent;
import com.ralrilor.app.cleanes.model.eventbus.PicItemScanFinishedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the photo scan. The MediaUtils workers stop their loops when scanning turns false.
 * Categories by index: 0 similar, 1 screenshots, 2 camera videos, 3 blurry, 4 large photos.
 */
public class PicScanManager {

    /**
     * Written on the UI thread and read by the scan threads, hence volatile.
     */
    public static volatile boolean scanning;
    /**
     * A copy-on-write list because scan threads write it while the UI iterates it. resetScanning
     * replaces it instead of clearing it.
     */
    public static List<PicType> photoTypes = new CopyOnWriteArrayList<>();
    /**
     * Keyed by category index, each value holding the images checked in that category.
     */
    public static Map<Integer, List<ImageInfo>> checkedItems = new ConcurrentHashMap<>();
    /**
     * The manager of the latest run. finished ignores calls from a manager that has been replaced.
     */
    private static PicScanManager current;

    private final Context context;
    private final List<PicType> picTypes;

    public PicScanManager(Context context, List<PicType> picTypes) {
        this.context = context.getApplicationContext();
        this.picTypes = picTypes;
    }

    /** Builds the five categories (the same objects in photoTypes and picTypes) and scans them in the background. */
    public void start() {
        // Resetting first stops the threads of an earlier run and unregisters its manager before
        // this one takes over.
        resetScanning();
        current = this;
        scanning = true;
        EventBus.getDefault().register(this);
        // The order of this array fixes the category indexes the scan threads and all other
        // index-based code use.
        int[] names = {R.string.pic_type_similar, R.string.pic_type_screenshot, R.string.pic_type_video,
                R.string.pic_type_blur, R.string.pic_type_large};
        for (int i = 0; i < names.length; i++) {
            PicType type = new PicType();
            type.name = context.getString(names[i]);
            type.imageInfos = new CopyOnWriteArrayList<>();
            type.picIndex = i;
            photoTypes.add(type);
            picTypes.add(type);
            checkedItems.put(i, new CopyOnWriteArrayList<ImageInfo>());
        }
        // The threads keep this list, so a later reset that replaces photoTypes does not redirect
        // their writes into the new run.
        final List<PicType> types = photoTypes;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaUtils media = MediaUtils.getInstance();
                // The images are loaded once before the sequential searches, which appear to work
                // on that load.
                media.loadImages(context);
                media.findScreenshots(types.get(1).imageInfos);
                finished(types, 1);
                media.loadCameraVideos(types.get(2).imageInfos);
                finished(types, 2);
                media.findLargeImages(types.get(4).imageInfos);
                finished(types, 4);
                media.groupSimilarImages(types.get(0).imageInfos);
                finished(types, 0);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaUtils.getInstance().findBlurImages(types.get(3).imageInfos);
                finished(types, 3);
            }
        }).start();
    }

    private void finished(List<PicType> types, int index) {
        // Results of a stopped or replaced run are neither flagged nor posted.
        if (!scanning || current != this) return;
        types.get(index).scanFinished = true;
        // The total covers every category at that moment, e.g. 40 MB of screenshots and 10 MB of
        // videos post 50 MB.
        long total = 0;
        for (PicType type : types) {
            for (ImageInfo info : type.imageInfos) total += info.getImageSize();
        }
        EventBus.getDefault().post(new FileSizeEvent(CleanHelper.getInstance().formatSize(total)));
        EventBus.getDefault().post(new PicItemScanFinishedEvent(index));
    }

    /**
     * A deleted photo leaves its category and the MediaStore cache (a compressed one stays). The
     * selection lists are left to CleaningActivity, which walks them by index and clears them.
     */
    @Subscribe
    public void onDeletePic(DeletePicEvent event) {
        ImageInfo image = event.getImageInfo();
        // The event counts only once the file is really gone from disk.
        if (image == null || new File(image.getImagePath()).exists()) return;
        for (PicType type : photoTypes) type.imageInfos.remove(image);
        MediaUtils.getInstance().loadImages(context).remove(image);
    }

    /** Stops the scan and forgets its results, so a later visit starts a fresh scan. */
    public static void resetScanning() {
        // Clearing the flag stops the scans, and their finished calls are then ignored.
        scanning = false;
        if (current != null && EventBus.getDefault().isRegistered(current)) {
            EventBus.getDefault().unregister(current);
        }
        current = null;
        // A new list rather than clear(), so threads of the old run keep writing into the old one.
        photoTypes = new CopyOnWriteArrayList<>();
        checkedItems.clear();
        MediaUtils.getInstance().clearCache();
    }

    /**
     * Creates an empty list for an index that has none, so callers can use get without a null
     * check.
     */
    public static void cacheCheckedItems(int index) {
        if (checkedItems.get(index) == null) {
            checkedItems.put(index, new CopyOnWriteArrayList<ImageInfo>());
        }
    }

    public static void selectAll(int index) {
        cacheCheckedItems(index);
        List<ImageInfo> list = checkedItems.get(index);
        // The list is cleared first so selecting all twice adds no duplicates.
        list.clear();
        for (ImageInfo info : photoTypes.get(index).imageInfos) {
            info.setChecked(true);
            list.add(info);
        }
    }

    public static void deselectAll(int index) {
        cacheCheckedItems(index);
        checkedItems.get(index).clear();
        for (ImageInfo info : photoTypes.get(index).imageInfos) {
            info.setChecked(false);
        }
    }

    /** Rebuilds each selection list from the images' check flags. */
    public static void refreshCheckedItems() {
        // Only categories in photoTypes are walked, so after a reset, with the list empty, nothing
        // is rebuilt.
        for (int i = 0; i < photoTypes.size(); i++) {
            cacheCheckedItems(i);
            List<ImageInfo> list = checkedItems.get(i);
            list.clear();
            for (ImageInfo info : photoTypes.get(i).imageInfos) {
                if (info.isChecked()) list.add(info);
            }
        }
    }
}
