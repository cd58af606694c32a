/*
 * Deletes or compresses a chosen batch of media items on a background thread and shows progress on
 * this screen. onCreate takes the batch from PicScanManager.checkedItems or from the deep-clean
 * cache, and initViews turns the index into a mode and an analytics position. onResume starts one
 * worker thread. The worker sends the handler a message after each item it processes; the handler
 * moves the progress bar and posts EventBus events. When the count reaches the batch size, the
 * handler clears the batch, posts a refresh and opens the success screen. Leaving early sets
 * cancelled, which ends the worker loop, and posts a refresh with no item.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.MediaUtils;
import com.ralrilor.app.cleanes.common.widget.RoundProgressBar;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.CompressBean;
import com.ralrilor.app.cleanes.model.eventbus.DeletePicEvent;
import com.ralrilor.app.cleanes.model.eventbus.RefreshPhotoListEvent;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanCache;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanHelper;
import com.ralrilor.app.cleanes.module.main.success.SuccessNavigator;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 正在删除的界面
 */

public class CleaningActivity extends BaseLinearLayoutActivity {

    private TextView cancelText, noticeText, progressText;
    private TextView topDescText;
    private RoundProgressBar progressBar;
    private int totalCount = 0;
    /**
     * The worker thread reads cancelled before each item, and onDestroy sets it. When finished is
     * true, onDestroy does not post its refresh event, because the handler has already sent one.
     */
    private boolean cancelled = false, finished = false;
    /**
     * onCreate replaces this list with the one held by PicScanManager or DeepCleanCache. That
     * means images.clear() in the handler empties that shared selection, not a copy.
     */
    private List<ImageInfo> images = new CopyOnWriteArrayList<>();
    /**
     * Mode 1 deletes images, 2 deletes videos, 3 compresses and 11 deletes deep-clean files. Any
     * other index leaves mode at 0. Items are then still counted in cleanImages, but nothing is
     * done to them.
     */
    private int mode = 0;
    private int index;
    /**
     * The worker adds up the bytes freed, and the handler formats the total for the success screen
     * once the last item is done.
     */
    private long cleanedBytes;
    private boolean isOther = false;
    private DeepcleanIndexBean deepcleanBean;
    /**
     * Makes onResume start the worker only once, even when the activity resumes again, for example
     * after a dialog or after returning from the background.
     */
    private boolean workerStarted = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutDefault(R.layout.activity_cleaning);
        setLeftIconRes(R.drawable.title_back_black_selector);
        // The index picks the category list and, through initViews, the delete mode.
        index = getIntent().getIntExtra("index", 0);

        isOther = getIntent().getBooleanExtra("isOther", false);

        setTitleTextColor(getResources().getColor(R.color.text_color_black));

        if (!isOther) {
            images = PicScanManager.checkedItems.get(index);
        } else {
            deepcleanBean = (DeepcleanIndexBean) getIntent().getSerializableExtra("DeepcleanIndexBean");
            // Deep-clean runs always use 11, which makes initViews pick mode 11 and the deep-clean
            // tracking.
            index = 11;
            // A typeIndex of 0 uses the main deep-clean selection. Any other typeIndex, or a
            // missing bean, uses otherSelectedImages.
            if (deepcleanBean != null && deepcleanBean.typeIndex == 0) {
                images = DeepCleanCache.selectedImages;
            } else {
                images = DeepCleanCache.otherSelectedImages;
            }
        }

        // A null batch closes the screen before initViews touches any view. An empty batch passes
        // this check, but onResume then starts no worker.
        if (null == images) {
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        cancelText = findViewById(R.id.txt_cancel);
        cancelText.setOnClickListener(this);
        noticeText = findViewById(R.id.txt_notice);
        progressText = findViewById(R.id.txt_progress);
        topDescText = findViewById(R.id.top_des);
        progressBar = findViewById(R.id.progressBar_round);

        // Indices 0, 1 and 3 delete images (mode 1), 2 deletes videos (mode 2) and 4 compresses
        // (mode 3).
        switch (index) {
            case 0:
                mode = 1;
                setTitleText(getString(R.string.being_deleted));
                noticeText.setText(getString(R.string.del_notice));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PIC_CLEAN_SIMILAR);
                break;
            case 1:
                mode = 1;
                setTitleText(getString(R.string.being_deleted));
                noticeText.setText(getString(R.string.del_notice));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PIC_CLEAN_BLUR);
                break;
            case 2:
                mode = 2;
                setTitleText(getString(R.string.being_deleted));
                noticeText.setText(getString(R.string.del_notice));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PIC_CLEAN_SCREENSHOT);
                break;
            case 3:
                mode = 1;
                setTitleText(getString(R.string.being_deleted));
                noticeText.setText(getString(R.string.del_notice));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PIC_CLEAN_VIDEO);
                break;
            // Compression is the only case with its own title, and it records no analytics
            // position.
            case 4:
                mode = 3;
                setTitleText(getString(R.string.being_compressed));
                noticeText.setText(getString(R.string.del_notice));
                break;
            case 11:
                mode = 11;
                setTitleText(getString(R.string.being_deleted));
                noticeText.setText(getString(R.string.del_notice));
                // 清理深度垃圾的相关统计
                trackDeepcleanClick();
                break;
        }
    }

    /**
     * 分版本 分类型 统计
     */
    private void trackDeepcleanClick() {
        // Nothing is recorded when there are no items or no deep-clean bean, so images.get(0)
        // below always has an element.
        if (images == null || images.isEmpty() || deepcleanBean == null) {
            return;
        }
        // Only the first item's file type picks the position, so a mixed batch is tracked by its
        // first item. A deepcleanType or file type not listed here records nothing.
        ImageInfo sampleFile = this.images.get(0);
        switch (deepcleanBean.deepcleanType) {
            case "1":
                switch (sampleFile.getFileType()) {
                    case "Audio":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_LINE_AUDIO);
                        break;
                    case "Image":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_LINE_IMAGE);
                        break;
                    case "Video":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_LINE_VIDEO);
                        break;
                    case "Files":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_LINE_DOC);
                        break;
                }
                break;
            case "0":
                switch (sampleFile.getFileType()) {
                    case "Audio":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_WHATSAPP_AUDIO);
                        break;
                    case "Image":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_WHATSAPP_IMAGE);
                        break;
                    case "Video":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_WHATSAPP_VIDEO);
                        break;
                    case "Files":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_WHATSAPP_DOC);
                        break;
                }

                break;
            case "2":
                switch (sampleFile.getFileType()) {
                    case "Audio":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_WECHAT_AUDIO);
                        break;
                    case "Image":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_WECHAT_IMAGE);
                        break;
                    case "Video":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_WECHAT_VIDEO);
                        break;
                    case "Files":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_CLEAN_WECHAT_DOC);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // totalCount and the progress maximum come from the batch size at the moment the worker
        // starts. mode is copied into a final local so the anonymous thread can read it.
        if (!workerStarted && null != images && images.size() > 0) {
            workerStarted = true;
            totalCount = images.size();
            progressBar.setMax(totalCount);
            final int currentMode = mode;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    cleanImages(currentMode);
                }
            };
            thread.start();
        }
    }

    int progress = 0;

    /**
     * This handler is built during construction on the main thread, so handleMessage runs there
     * and may update views that the worker must not touch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what holds the 1-based count of items processed. For example, after the third
            // item of ten it is 3, and the text shows "3/10".
            progress = msg.what;
            ImageInfo image = (ImageInfo) msg.obj;

            progressBar.setProgress(progress);
            progressText.setText(progress + "/" + totalCount);
            EventBus.getDefault().post(new DeletePicEvent(image));
            // Completion is detected only when a message's count equals totalCount. A cancelled
            // run never reaches this branch.
            if (progress == totalCount) {
                // Clearing the shared batch and the fragment's second selection list means the
                // screens behind no longer show these items as selected.
                images.clear();
                if (PhotoOptimizationFragment.selectedImages2 != null) {
                    PhotoOptimizationFragment.selectedImages2.clear();
                }

                cancelText.setText(getString(R.string.done));
                finished = true;
                EventBus.getDefault().post(new RefreshPhotoListEvent(3, index, image));
                setTitleText(getString(R.string.done));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("mode", 0);
                        // The success screen gets type 3 for a compression run and type 1 for
                        // every delete mode. The freed size is passed as formatted text.
                        if (mode == 3) {
                            intent.putExtra("type", mode);
                        } else {
                            intent.putExtra("type", 1);
                        }
                        intent.putExtra("selectedSize", CleanHelper.getInstance().formatSize(cleanedBytes));

                        SuccessNavigator.startSuccessActivity(CleaningActivity.this, intent, false);
                        finish();
                    }
                });
            }
        }
    };

    /**
     * 真实的删除操作
     */
    private void cleanImages(int currentMode) {
        // The loop runs on the worker thread. Each processed item ends with one message to the
        // handler, which keeps all UI changes on the main thread.
        for (int i = 0; i < images.size(); i++) {
            ImageInfo image = images.get(i);
            // The cancel check happens only between items, so the item already being processed
            // when the screen closes is still finished.
            if (cancelled) {
                // 中断了就 不再循环把剩余的删除了
                break;
            }

            if (image == null) {
                continue;
            }

            switch (currentMode) {
                case 2:
                    MediaUtils.getInstance().deleteVideo(CleaningActivity.this, image.getImageID(), image.getImagePath());
                    cleanedBytes += image.getImageSize();
                    break;
                case 1:
                    MediaUtils.getInstance().deleteImage(CleaningActivity.this, image.getImageID(), image.getImagePath());
                    cleanedBytes += image.getImageSize();
                    break;
                // 压缩
                case 3:
                    // The size before compression is saved first, because the freed bytes are the
                    // old size minus the new one. For example, 5,000,000 bytes compressed to
                    // 1,200,000 adds 3,800,000.
                    long fileSize = image.getImageSize();

                    CompressBean compressBean = MediaUtils.getInstance().compressImage(image.getImagePath(), CleaningActivity.this, true, image.getImageID());

                    // The media-store entry, looked up again by id, is preferred for the new
                    // dimensions and size, and the CompressBean size is the fallback. If both are
                    // null, the item is left unchanged and adds nothing to cleanedBytes.
                    ImageInfo cpImage = MediaUtils.getInstance().queryImageById(CleaningActivity.this, image.getImageID());

                    if (cpImage != null) {
                        image.setWidth(cpImage.getWidth());
                        image.setHeight(cpImage.getHeight());
                        image.setImageSize(cpImage.getImageSize());
                        image.setOptimized(true);
                        cleanedBytes = cleanedBytes + fileSize - cpImage.getImageSize();
                    } else if (null != compressBean) {
                        image.setImageSize(compressBean.size);
                        image.setOptimized(true);
                        cleanedBytes = cleanedBytes + fileSize - compressBean.size;
                    }
                    break;
                case 11:
                    // Deep-clean items are deleted by path, not through the media store, and are
                    // then removed from the deep-clean junk records for this bean.
                    CleanHelper.getInstance().deleteFiles(image.getImagePath());
                    cleanedBytes += image.getImageSize();
                    DeepCleanHelper.removeJunkImage(deepcleanBean, image);
                    break;
            }

            Message msg = new Message();
            // i + 1 turns the zero-based loop index into the count the handler compares with
            // totalCount.
            msg.what = i + 1;
            msg.obj = image;
            handler.sendMessage(msg);

        }

        // Runs once after the loop ends, whether the run completed or was cancelled.
        NoxApplication.getInstance().flushPendingRemoveKeys();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                // Cancel only closes the screen. onDestroy then stops the worker. After completion
                // the same button reads "done" and does the same thing.
                finish();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Because the flag is set here, the worker stops before its next item once the screen is
        // gone. The refresh with a null item tells listeners the run stopped part way.
        cancelled = true;

        // 只有没有完成才发送这个通知
        if (!finished) {
            EventBus.getDefault().post(new RefreshPhotoListEvent(3, index, null));
        }
        super.onDestroy();
    }
}
