/*
 * Drives the scan-and-clean screen: a size counter with units, a scan-path line, an endlessly
 * repeating progress bar, a frozen expandable list of clean types, and a blue/red background fade
 * on the container. Scanning code calls addSize to grow totalSize and updateScanPath to record
 * targetSize and the current path. applyCleanType then updates the list and animates the counter
 * from displayedSize to targetSize. The three animators are kept in fields, so each start replaces
 * the previous run and stopAnimations can end them all. The views are bound from rootView, which
 * the first constructor inflates and adds to the container itself.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.widget.FrezeeExpandList;
import com.ralrilor.app.cleanes.common.widget.ScrollLinearLayout;
import com.ralrilor.app.cleanes.model.CleanType;

public class CleanJunkViewPresent2 {
  private Context context;
  private View rootView;
  private ViewGroup container;
  /**
   * Value the counter animates to; it is set only by updateScanPath.
   */
  private long targetSize;
  /**
   * Value the counter currently shows, written by setDisplayedSize and used as the start of each
   * size animation.
   */
  private long displayedSize = 0;
  private ValueAnimator sizeAnimator;
  private int blueColor;  //蓝色值
  private int redColor;    //蓝色渐变色对应的红色值
  private ValueAnimator colorAnimator;    //颜色变化动画
  private ObjectAnimator progressAnimator;
  @BindView(R.id.tv_size)
  TextView tvSize;
  @BindView(R.id.tv_size_unit)
  TextView tvSizeUnit;
  @BindView(R.id.tv_scan_path)
  TextView tvScanPath;
  @BindView(R.id.progressBar)
    android.widget.ProgressBar progressBar;
  @BindView(R.id.fly_scan_path)
    android.widget.FrameLayout flyScanPath;
  @BindView(R.id.tv_open_assible)
    android.widget.TextView tvOpenAssible;
  @BindView(R.id.lly_open_ass)
    android.widget.LinearLayout llyOpenAss;
  @BindView(R.id.scroll_topview_id)
    android.widget.RelativeLayout topView;
  @BindView(R.id.divider_open_ass)
    android.view.View dividerOpenAss;
  @BindView(R.id.scroll_listview_id)
    FrezeeExpandList scrollListviewId;
  @BindView(R.id.txt_clean)
    android.widget.TextView txtClean;
  @BindView(R.id.fl_bottomView)
    android.widget.FrameLayout flBottomView;
  @BindView(R.id.middle_view)
    android.widget.LinearLayout middleView;
  @BindView(R.id.freeze_view)
    ScrollLinearLayout freezeView;
  /**
   * Running sum from addSize and setTotalSize; addSize shows it but does not change displayedSize.
   */
  private volatile long totalSize;

  public long getTargetSize() {
    return targetSize;
  }

  /**
   * May be called off the UI thread: only the text change is posted to the view, while targetSize
   * is assigned on the caller's thread. A null or empty path updates targetSize only.
   */
  public void updateScanPath(long totalSize, final String path) {
    this.targetSize = totalSize;
    if (!TextUtils.isEmpty(path)) {
      tvScanPath.post(new Runnable() {
        @Override
        public void run() {
          tvScanPath.setText(context.getResources().getString(R.string.cleanning_junk, path));
        }
      });
    }
  }

  private CleanTypeAdapter adapter;

  public CleanJunkViewPresent2(Context context, CleanTypeAdapter adapter, ViewGroup container) {
    // Inflated without a parent and added to container below, so its layout params come from the
    // container.
    rootView = View.inflate(context, R.layout.activity_clean_files,  null);
    this.context = context;
    this.container = container;
    this.adapter = adapter;
    ButterKnife.bind(this, rootView);
    // Posted so it runs after layout, when llyOpenAss has a measured height; topView is pushed
    // down by that height, and the strip is hidden but keeps its space.
    freezeView.post(new Runnable() {
      @Override
      public void run() {
        topView.setTranslationY(llyOpenAss.getHeight());
        llyOpenAss.setVisibility(View.INVISIBLE);
      }
    });
    container.addView(rootView);
    scrollListviewId.setFreeze(true);
    scrollListviewId.setAdapter(adapter);
  }

  /**
   * Uses a root view that is already in place, so unlike the other constructor it adds nothing to
   * the container.
   */
  public CleanJunkViewPresent2(Context context, View rootView, ViewGroup container,
                               CleanTypeAdapter adapter) {
    this.context = context;
    this.container = container;
    this.rootView = rootView;
    this.adapter = adapter;
    ButterKnife.bind(this, rootView);
    freezeView.post(new Runnable() {
      @Override
      public void run() {
        topView.setTranslationY(llyOpenAss.getHeight());
        llyOpenAss.setVisibility(View.INVISIBLE);
      }
    });
    scrollListviewId.setFreeze(true);
    scrollListviewId.setAdapter(adapter);
  }

  public void setTotalSize(long totalSize) {
    this.totalSize = totalSize;
  }

  public long getTotalSize() {
    return totalSize;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Changes the height on the existing layout params, then refreshes the adapter; the bottom view
   * is made INVISIBLE, so it still takes up its space.
   */
  public void setListHeight(int height) {
    scrollListviewId.getLayoutParams().height = height;
    adapter.notifyDataSetChanged();
    flBottomView.setVisibility(View.INVISIBLE);
  }

  public void addSize(long size) {
    totalSize += size;
    // Reuses the parameter to hold the clamped total; for example, a total of 5 * 1024 * 1024
    // displays "5.0" MB.
    size=totalSize>0?totalSize:0;
    if (size < 1024) {
      tvSize.setText(String.valueOf(size));
      tvSizeUnit.setText("B");

    } else if (size < 1024 * 1024) {
      tvSize.setText(String.format("%.1f", size / 1024.0));
      tvSizeUnit.setText("KB");

    } else if (size < 1024 * 1024 * 1024) {
      tvSize.setText(String.format("%.1f", size / 1024.0 / 1024.0));
      tvSizeUnit.setText("MB");

    } else {
      tvSize.setText(String.format("%.1f", size / 1024.0 / 1024.0 / 1024.0));
      tvSizeUnit.setText("GB");
    }
  }

  public long getDisplayedSize() {
    return displayedSize;
  }

  public void setDisplayedSize(long displayedSize) {
    this.displayedSize = displayedSize;
    long totalTemp = (displayedSize < 0) ? 0 : displayedSize;
    if (totalTemp < 1024) {
      tvSize.setText(String.valueOf(totalTemp));
      tvSizeUnit.setText("B");
    } else if (totalTemp < 1024 * 1024) {
      tvSize.setText(String.format("%.1f", totalTemp / 1024.0));
      tvSizeUnit.setText("KB");
    } else if (totalTemp < 1024 * 1024 * 1024) {
      tvSize.setText(String.format("%.1f", totalTemp / 1024.0 / 1024.0));
      tvSizeUnit.setText("MB");
    } else {
      tvSize.setText(String.format("%.1f", totalTemp / 1024.0 / 1024.0 / 1024.0));
      tvSizeUnit.setText("GB");
    }
  }

  /**
   * The list is updated before the counter animation starts, so targetSize should already be set
   * through updateScanPath.
   */
  public void applyCleanType(CleanType cleanType) {
    scrollListviewId.updateCleanType(cleanType);
    animateSize();
  }

  public void startProgressAnimation() {
    // The first call builds an endlessly repeating 0-to-100 run of 1.4 s. After
    // pauseProgressAnimation it resumes where it stopped; otherwise start() restarts it from 0.
    if (progressAnimator == null) {
      progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
      progressAnimator.setDuration(1400);
      progressAnimator.setInterpolator(new LinearInterpolator());
      progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
      progressAnimator.start();
    } else if (progressAnimator.isPaused()) {
      progressAnimator.resume();
    } else {
      progressAnimator.start();
    }
    progressBar.setVisibility(View.VISIBLE);
  }

  public void pauseProgressAnimation() {
    if (progressAnimator != null) {
      // The bar is filled to 100 before it is hidden, and the animator is paused rather than ended
      // so startProgressAnimation can resume it.
      progressBar.setProgress(100);
      progressAnimator.pause();
      progressBar.setVisibility(View.GONE);
    }
  }

  public void stopAnimations() {
    // end() before cancel() leaves each animation at its final value: the bar at 100, the counter
    // at the target of its run, and the background at its end color.
    if (progressAnimator != null) {
      progressAnimator.end();
      progressAnimator.cancel();
    }
    if (sizeAnimator != null) {
      sizeAnimator.end();
      sizeAnimator.cancel();
    }
    if (colorAnimator != null) {
      colorAnimator.end();
      colorAnimator.cancel();
    }
    scrollListviewId.stopAnimation();
  }

  public void animateSize() {
    // Ending the previous run first pushes displayedSize to that run's target, so the new run
    // starts where the last one would have finished.
    if (sizeAnimator != null) {
      sizeAnimator.end();
      sizeAnimator.cancel();
    }
    sizeAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
      @Override public Object evaluate(float fraction, Object startValue, Object endValue) {
        final long start = (long) startValue;
        final long end = (long) endValue;

        // Linear interpolation written as start minus a share of the gap: from 4096 to 1024 at
        // fraction 0.5, d is 3072, var is 1536, and 2560 is shown. It also counts upward, since d
        // may be negative.
        final long d = start - end;
        long var = (long) (d * fraction);
        var = start - var;
        return var;
      }
    }, displayedSize, targetSize);
    sizeAnimator.setDuration(1200);
    sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        long animatedValue = (long) animation.getAnimatedValue();
        setDisplayedSize(animatedValue);
      }
    });
    sizeAnimator.start();
  }

  /**
   * Colors are reread from resources on each call; the previous color run is cancelled, not ended,
   * and this one restarts from blue.
   */
  public void startBackgroundAnimation() {
    blueColor = context.getResources().getColor(R.color.clean_blue);
    redColor = context.getResources().getColor(R.color.clean_red);
    if (colorAnimator != null) {
      colorAnimator.cancel();
    }
    colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), blueColor, redColor);
    colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int cur = (int) animation.getAnimatedValue();
        container.setBackgroundColor(cur);
      }
    });
    colorAnimator.setDuration(3000);
    colorAnimator.setInterpolator(new LinearInterpolator());
    colorAnimator.start();
  }

  /**
   * Same as startBackgroundAnimation with the colors swapped, fading the container from red back
   * to blue over 3 s.
   */
  public void startBackgroundReverseAnimation() {
    blueColor = context.getResources().getColor(R.color.clean_blue);
    redColor = context.getResources().getColor(R.color.clean_red);
    if (colorAnimator != null) {
      colorAnimator.cancel();
    }
    colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), redColor, blueColor);
    colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int cur = (int) animation.getAnimatedValue();
        container.setBackgroundColor(cur);
      }
    });
    colorAnimator.setDuration(3000);
    colorAnimator.setInterpolator(new LinearInterpolator());
    colorAnimator.start();
  }

  /**
   * The scan-path line is reused to show the selected size, formatted by CleanHelper from the
   * unclamped value just stored.
   */
  public void showSelectedSize(long size) {
    setDisplayedSize(size);
    tvScanPath.setText(context.getString(R.string.selected_size, CleanHelper.getInstance().formatSize(displayedSize)));
  }

  public void refreshList() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
