/*
 * Drives one row of the deep clean list for a single file category. startLoading runs a LoadTask
 * on a shared thread pool. While the task fetches the file list from CleanHelper in the
 * background, a handler redraws the size text every 100 ms. When the task finishes, the list is
 * stored in CleanFileCache under the row's type, polling stops and the row becomes clickable. A
 * click asks for storage write permission and, if it is granted, opens CleanDetailActivity for
 * that type; release stops polling and the task and resets CleanHelper.
 */
package com.ralrilor.app.cleanes.module.main.commonfun.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.permission.PermissionCallback;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.CleanFileBean;
import com.ralrilor.app.cleanes.model.DeepCleanItemBean;
import com.ralrilor.app.cleanes.module.main.commonfun.CleanDetailActivity;
import com.ralrilor.app.cleanes.module.main.commonfun.data.CleanFileCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Item types: 0 large files, 1 video, 2 audio, 3 useless data, 4 duplicate files.
 */
public class DeepCleanItemView {

    private int index;
    private int type;
    private View rootView;
    private TextView titleText;
    private TextView valueText;
    private TextView descText;
    private TextView detailText;
    private LinearLayout loadingLayout;
    private ImageView loadingIcon;
    private Context context;
    private RefreshHandler refreshHandler;
    private Animation loadingAnimation;
    private LoadTask loadTask;
    /**
     * One pool shared by all rows. Because its queue is unbounded, it runs at most ten loads at
     * once and queues the rest instead of growing to fifteen threads.
     */
    private static final ThreadPoolExecutor loadExecutor = new ThreadPoolExecutor
            (10, 15, 2, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
    /**
     * Read by RefreshHandler to decide whether to keep polling; it is reset when a load starts and
     * set once the result is delivered.
     */
    private AtomicBoolean loadFinished = new AtomicBoolean(false);
    /**
     * Starts as an empty list, so a load whose loadFiles call throws still returns a non-null list
     * (or the previous one).
     */
    private List<CleanFileBean> fileList = new ArrayList<>();

    private DeepCleanItemView(Context context) {
        this.context = context;
        initView();
    }

    public DeepCleanItemView(Context context, DeepCleanItemBean bean, int index) {
        this(context);
        this.index = index;
        type = bean.getType();
        titleText.setText(bean.getTitle());
        descText.setText(bean.getDesc());
        // In right-to-left layouts the category icon goes on the right of the description instead
        // of the left.
        if (CleanHelper.isRtl(NoxApplication.getInstance())) {
            descText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(bean.getDrawableId()), null);
        } else {
            descText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(bean.getDrawableId()), null, null, null);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing unless the row lives in a BaseLinearLayoutActivity, which
                // provides the permission request; a denied permission also does nothing.
                if(DeepCleanItemView.this.context instanceof BaseLinearLayoutActivity){
                    BaseLinearLayoutActivity baseLinearLayoutActivity=(BaseLinearLayoutActivity)DeepCleanItemView.this.context;
                    baseLinearLayoutActivity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                        @Override
                        public void onPermissionGranted(String permission, int requestCode) {
                            Intent intent = new Intent(DeepCleanItemView.this.context, CleanDetailActivity.class);
                            intent.putExtra("type", type);
                            // Types 0, 1, 2 and 4 record an analytics position before the detail
                            // screen opens; type 3 opens it without tracking.
                            switch (type){
                                case 0:
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_DEEP_CLEAN_TOOL_LARGEFILE);
                                    break;
                                case 2:
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_DEEP_CLEAN_TOOL_AUDIO);
                                    break;
                                case 1:
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_DEEP_CLEAN_TOOL_VIDEO);
                                    break;
                                case 4:
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_DEEP_CLEAN_TOOL_DUPLICATEFILE);
                                    break;
                                default:break;
                            }
                            DeepCleanItemView.this.context.startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied(String permission, int requestCode) {

                        }
                    });
                }

            }
        });
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_deepclean_layout, null);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        valueText = (TextView) rootView.findViewById(R.id.tv_value);
        descText = (TextView) rootView.findViewById(R.id.tv_desc);
        detailText = (TextView) rootView.findViewById(R.id.tv_detail);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        loadingIcon = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.view_round_rotate);
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }

    public View getView() {
        return rootView;
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     * The same loadTask is reused, and an AsyncTask can execute only once, so this may be called
     * only once until release clears it.
     */
    public void startLoading() {
        if (refreshHandler == null) {
            refreshHandler = new RefreshHandler();
        }
        if (loadTask == null) {
            loadTask = new LoadTask();
        }

        loadTask.executeOnExecutor(loadExecutor);
    }


    /**
     * Runs on the pool thread. Each type pulls its list from the CleanHelper singleton; type 3 or
     * any other value yields an empty list.
     */
    private List<CleanFileBean> loadFiles() {
        CleanHelper cleanHelper = CleanHelper.getInstance();
        switch (type) {
            case 2:
                return cleanHelper.getAudioFiles();
            case 4:
                // Flatten the duplicate groups, marking the last file of each group
                List<CleanFileBean> fileList = new ArrayList<>();
                List<List<CleanFileBean>> duplicateGroups = cleanHelper.getDuplicateGroups();
                // Example: groups [a, b] and [c, d, e] flatten to a, b, c, d, e, with b and e
                // marked as last items. Null or empty groups are skipped.
                if (duplicateGroups != null && duplicateGroups.size() > 0) {
                    for (int i = 0; i < duplicateGroups.size(); i++) {
                        List<CleanFileBean> group = duplicateGroups.get(i);
                        if (group != null && group.size() > 0) {
                            group.get(group.size() - 1).setLastItem(true);
                            fileList.addAll(group);
                        }
                    }
                }
                return fileList;
            case 1:
                return cleanHelper.getVideoFiles();
            case 0:
                return cleanHelper.getLargeFiles();
        }


        return new ArrayList<>();
    }

    /**
     * Reverses what onPreExecute set up: re-enables clicks, hides the spinner, shows the detail
     * text and stops the rotation.
     */
    public void showResult() {
        rootView.setEnabled(true);
        loadingLayout.setVisibility(View.GONE);
        detailText.setVisibility(View.VISIBLE);
        loadingIcon.clearAnimation();

    }

    /**
     * Reads the current totals from CleanHelper on every call, so repeated calls during loading
     * show the figures as they stand; type 3 always shows a fixed 0MB.
     */
    public void refreshValue() {
        CleanHelper cleanHelper = CleanHelper.getInstance();
        switch (type) {
            case 2:
                setValue(cleanHelper.formatSize(cleanHelper.getAudioSize()));
                break;
            case 4:
                setValue(cleanHelper.formatSize(cleanHelper.getDuplicateSize()));
                break;
            case 1:
                setValue(cleanHelper.formatSize(cleanHelper.getVideoSize()));
                break;
            case 0:
                setValue(cleanHelper.formatSize(cleanHelper.getLargeFileSize()));
                break;
            case 3:
                setValue("0MB");
            default:
                break;
        }
    }

    public void setValue(String value) {
        valueText.setText(value);
    }


    public int getType() {
        return type;
    }

    /**
     * Removing all pending messages ends the 100 ms polling loop even if loading never finished.
     * After cancel(true), AsyncTask does not deliver onPostExecute, so nothing is cached. cleanUp
     * acts on the shared CleanHelper that every row reads from.
     */
    public void release() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        CleanHelper.getInstance().cleanUp();
    }


    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Keep refreshing the size text until loading has finished
            if (!loadFinished.get()) {
                refreshValue();
                this.sendEmptyMessageDelayed(0, 100);
            }

        }
    }


    private class LoadTask extends AsyncTask<String, Integer, List<CleanFileBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadFinished.set(false);
            rootView.setEnabled(false);
            loadingLayout.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.GONE);
            loadingIcon.setAnimation(loadingAnimation);
        }

        @Override
        protected  List<CleanFileBean> doInBackground(String... params) {
            try {
                // Starts the polling loop from the worker thread; the message is still handled on
                // the handler's own looper.
                refreshHandler.sendEmptyMessageDelayed(0, 100);
                fileList = loadFiles();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fileList;
        }

        @Override
        protected void onPostExecute(List<CleanFileBean> files) {
            super.onPostExecute(files);
            // Replaces any earlier cache entry for this type, then sets loadFinished so the next
            // handler message stops polling, and finally shows the finished totals.
            CleanFileCache.getInstance().filesByType.put(type, files);
            loadFinished.set(true);
            showResult();
            refreshValue();
        }


    }
}
