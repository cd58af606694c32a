/*
 * Photo-scan screen. It starts a PicScanManager that shares the picTypes list with the list
 * adapter, and shows a film strip of device images scrolled by an endlessly repeating animator.
 * EventBus events from the scan refresh the list, and five item-finished events bring progress to
 * 100, which stops the animation. Tapping a category opens PhotoCleaningActivity once storage
 * permission is granted. The clean button and onDestroy both reset the scan.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.listener.ItemActionListener;
import com.ralrilor.app.cleanes.common.permission.PermissionCallback;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.MediaUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.widget.ScrollingFilmView;
import com.ralrilor.app.cleanes.common.widget.SpaceItemDecoration;
import com.ralrilor.app.cleanes.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.ralrilor.app.cleanes.model.PicType;
import com.ralrilor.app.cleanes.model.eventbus.FileSizeEvent;
import com.ralrilor.app.cleanes.model.eventbus.PicItemScanFinishedEvent;
import com.ralrilor.app.cleanes.model.eventbus.ScanBlurEvent;
import com.ralrilor.app.cleanes.model.eventbus.SimilarImageUpdateEvent;
import com.ralrilor.app.cleanes.module.cleanpic.adapter.BannerAdapter;
import com.ralrilor.app.cleanes.module.cleanpic.adapter.PicScanAdapter;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanPicActivity extends BaseLinearLayoutActivity implements ItemActionListener {
    private RecyclerView recyclerView;
    private RecyclerView filmRecyclerView;
    private ScrollingFilmView filmView;
    private TextView cleanButton;
    private float scrollOffset = 0;
    private PicScanManager picManager;
    /**
     * Goes up in steps of 20 per finished scan item; 100 means the scan is complete.
     */
    private volatile float scanProgress = 0;
    /**
     * The same instance is given to both the adapter and PicScanManager, so what the manager puts
     * in it appears on the adapter's next refresh.
     */
    public CopyOnWriteArrayList<PicType> picTypes = new CopyOnWriteArrayList<>();
    private PicScanAdapter adapter;
    private boolean isScanActive = false;
    private TextView sizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before initViews starts the scan means events posted as soon as scanning
        // begins are not missed.
        EventBus.getDefault().register(this);
        setContentLayoutDefault(R.layout.activity_clean_pic);
        setRootBackground(R.drawable.blue_gradient);
        setLeftIconRes(R.drawable.title_back_selector);
        setTitleText(getString(R.string.pic_clean));
        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private ArrayList<ImageInfo> imageInfoArrayList = new ArrayList<>();

    private void initViews() {
        cleanButton = (TextView) findViewById(R.id.txt_clean);
        cleanButton.setOnClickListener(this);
        filmView = (ScrollingFilmView) findViewById(R.id.scroll_film_view);
        filmRecyclerView = (RecyclerView) findViewById(R.id.auto_scorll_list);
        // Device images are loaded here on the calling thread, only to fill the decorative film
        // strip.
        imageInfoArrayList.addAll(MediaUtils.getInstance().loadImages(this));
        BannerAdapter bannerAdapter = new BannerAdapter(this, imageInfoArrayList);
        filmRecyclerView.setAdapter(bannerAdapter);

        filmRecyclerView.setLayoutManager(new WrapperLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filmRecyclerView.addItemDecoration(new SpaceItemDecoration(this,
                1,
                (int) ScreenUtils.dpToPx(10),
                Color.parseColor("#b3ded3")));

        sizeText = (TextView) findViewById(R.id.tv_show_size);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_scan);

        //设置布局管理器
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(this));
        initListeners();
        //创建并设置Adapter
        adapter = new PicScanAdapter(this, picTypes);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        picManager = new PicScanManager(this, picTypes);
        picManager.start();

        startScrollAnimation();
    }


    private void initListeners() {
    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.txt_clean:
                // This button does not delete anything itself: it resets the scan and closes the
                // screen.
                PicScanManager.resetScanning();
                finish();
                break;
            default:
                super.onNoDoubleClick(view);
                break;
        }
    }

    @Override
    public void onItemAction(View view, final Object item) {
        // Null or non-PicType items are ignored. On grant, the whole category list and the tapped
        // category's picIndex are passed on; denial does nothing.
        if (item == null) return;
        if (item instanceof PicType) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onPermissionGranted(String permission, int requestCode) {
                    PicType picType = (PicType) item;
                    Intent i = new Intent(CleanPicActivity.this, PhotoCleaningActivity.class);
                    i.putExtra("typeList", picTypes);
                    i.putExtra("picIndex", picType.picIndex);
                    startActivity(i);
                }

                @Override
                public void onPermissionDenied(String permission, int requestCode) {

                }
            });

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemScanFinished(PicItemScanFinishedEvent event) {
        // Once progress hits 100, further events are ignored. Otherwise each event adds 20, so the
        // fifth one gives 0, 20, 40, 60, 80, 100; multiples of 20 are exact in float, so the
        // equality holds. At 100 the animation pauses, the scan background hides and a toast
        // appears.
        if (scanProgress == 100) {
            return;
        } else {
            scanProgress += 20;
            if (scanProgress == 100) {
                if (scrollAnimator != null && scrollAnimator.isRunning()) {
                    scrollAnimator.pause();
                }
                findViewById(R.id.fly_clean_bg).setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.scan_finish, Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlurScan(ScanBlurEvent event) {
        // Blur updates are dropped while the screen is not resumed; onResume refreshes the list
        // instead.
        if (isResumed) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSimilarScan(SimilarImageUpdateEvent event) {
        if (isResumed) {
            adapter.notifyDataSetChanged();
        }
    }

    ValueAnimator scrollAnimator = null;


    private synchronized void startScrollAnimation() {
        // The value runs from 0 to 80000 over 10 seconds and repeats without end. It is only
        // stored in scrollOffset. Each frame scrolls the strip a fixed 1.5dp and shifts filmView
        // by -1.5dp, so the speed follows the frame rate, not the animated value.
        scrollAnimator = ValueAnimator.ofFloat(0, 80000);
        scrollAnimator.setDuration(10000);
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scrollOffset = (float) valueAnimator.getAnimatedValue();

                filmRecyclerView.scrollBy((int) ScreenUtils.dpToPx(1.5f), 0);
                filmView.setDx((int) ScreenUtils.dpToPx(-1.5f));
            }
        });
        scrollAnimator.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileSizeChanged(FileSizeEvent event) {
        // The text shown is taken as is from the event's fileSize.
        sizeText.setText(event.fileSize);
    }

    boolean isReady = false;

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (scrollAnimator != null && scrollAnimator.isRunning())
            scrollAnimator.pause();
    }

    boolean isResumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // The animator resumes only while the scan is unfinished, so after progress reaches 100 it
        // stays paused.
        if (scrollAnimator != null && scrollAnimator.isPaused() && scanProgress != 100) {
            scrollAnimator.resume();
        }
        // Catches up on updates dropped while paused, unless the scan has finished.
        if (scanProgress != 100 && adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching the destroyed activity. The scan state is then
        // reset, and the animator is ended and cancelled so its listener stops scrolling views.
        EventBus.getDefault().unregister(this);
        PicScanManager.resetScanning();
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.end();
            scrollAnimator.cancel();
        }
    }
}
