/*
 * Shows a junk size counter with a B/KB/MB/GB unit and animates it down during cleaning. addSize
 * grows a running total and shows it, and setDisplayedSize shows any value. startCleanAnimation
 * counts down from the value last shown to a target over 1.8 s, and it calls CleanFinishListener
 * when a target of zero is reached. displayedSize links these paths: each display path writes it,
 * and each new animation starts from it. Views come from ButterKnife, either in an inflated
 * top_clean layout or in a view passed in.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.AnimatorEndListener;
import com.ralrilor.app.cleanes.common.widget.CleanBubbleView;
import com.ralrilor.app.cleanes.common.widget.NoxBallView2;

public class CleanJunkViewPresent {
    private Context context;
    private View view;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.tv_size_unit)
    TextView tvSizeUnit;
    @BindView(R.id.tv_clean_name)
    TextView tvCleanName;
    @BindView(R.id.nox_scrolling_ball)
    NoxBallView2 noxScrollingBall;
    @BindView(R.id.clean_bubble)
    CleanBubbleView cleanBubble;
    @BindView(R.id.txt_suggest)
    TextView txtSuggest;

    /**
     * Running total fed by addSize and setTotalSize; a negative total is displayed as 0.
     */
    private volatile long totalSize;
    /**
     * Last value put on screen; startCleanAnimation begins its countdown from it.
     */
    private long displayedSize = 0;
    CleanFinishListener listener;

    private ValueAnimator animator;

    /**
     * Inflates its own layout without a parent and leaves listener null, so no finish callback is
     * made unless listener is set later.
     */
    public CleanJunkViewPresent(Context context) {
        this.context = context;
        this.view = View.inflate(context, R.layout.top_clean, null);
        ButterKnife.bind(this, view);
    }

    public CleanJunkViewPresent(Context context, View contentView, CleanFinishListener listener) {
        this.context = context;
        this.view = contentView;
        this.listener = listener;
        ButterKnife.bind(this, view);
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
    public void showCleanName(String cleanName){
        tvCleanName.setVisibility(View.VISIBLE);
        tvCleanName.setText(cleanName);
    }

    /**
     * Example: a total of 1536 shows "1.5" KB, and 3 * 1024 * 1024 shows "3.0" MB. It also updates
     * displayedSize, so a later animation starts from this value.
     */
    public void addSize(long size) {
        totalSize += size;
        long totalTemp=totalSize > 0 ? totalSize : 0;
        displayedSize = totalTemp;
        if (totalTemp < 1024) {
            tvSize.setText(String.valueOf(totalTemp));
            tvSizeUnit.setText("B");
        } else if (totalTemp < 1024 * 1024) {
            tvSize.setText(String.format("%.1f", totalTemp / 1024.0));
            tvSizeUnit.setText("KB");
        } else if (totalTemp < 1024 * 1024 * 1024) {
            tvSize.setText(String.format("%.1f", totalTemp / 1024.0 / 1024));
            tvSizeUnit.setText("MB");
        } else {
            tvSize.setText(String.format("%.1f", totalTemp / 1024.0 / 1024 / 1024));
            tvSizeUnit.setText("GB");
        }
    }

    public long getDisplayedSize() {
        return displayedSize;
    }

    /**
     * Stores the raw value but formats a clamped copy, so a negative value shows as 0 B.
     */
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
            tvSize.setText(String.format("%.1f", totalTemp / 1024.0 / 1024));
            tvSizeUnit.setText("MB");
        } else {
            tvSize.setText(String.format("%.1f", totalTemp / 1024.0 / 1024 / 1024));
            tvSizeUnit.setText("GB");
        }
    }


    public void startCleanAnimation(final long targetSize, String cleanPath) {
        // end() first jumps the old animation to its final value, which runs its update listener
        // and any end listener. As a result, displayedSize already holds the old target when the
        // new animator is built from it.
        if (animator != null) {
            animator.end();
            animator.cancel();
        }

        tvCleanName.setVisibility(View.VISIBLE);
        tvCleanName.setText(context.getResources().getString(R.string.cleanning_junk, cleanPath));

        // 从当前显示的大小递减到目标大小
        animator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {

                final long start = (long) startValue;
                final long end = (long) endValue;

                // Linear countdown: going from 2048 toward 0 at fraction 0.25, d is 2048, var is
                // 512, and 1536 is shown.
                final long d = start - end;
                long var = (long) (d * fraction);
                var = start - var;

                return var;
            }
        }, displayedSize, targetSize);
        animator.setDuration(1800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long animatedValue = (long) animation.getAnimatedValue();
                setDisplayedSize(animatedValue);
            }
        });
        // Only a countdown to zero signals the listener; intermediate targets animate without a
        // callback.
        if (targetSize == 0) {
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onCleanFinished();
                    }
                }
            });
        }
        animator.start();
    }

    public interface CleanFinishListener {
        void onCleanFinished();
    }

}
