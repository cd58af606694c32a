/*
 * Animates its text from the last value it reached to a target, showing each frame's value cut to
 * an int plus the suffix. Only one ValueAnimator is kept in animator. A new count or detaching
 * from the window cancels the running one, and current lets the next count start where the old one
 * stopped. The listener hears every frame through onValueChanged, and onRaiseEnd only when a count
 * runs to its end.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * A text view that counts from the number it shows to a target number, with an optional suffix
 * such as "%".
 */
public class RaiseNumberAnimTextView extends AppCompatTextView {

    public interface AnimEndListener {
        default void onValueChanged(float value) {
        }

        void onRaiseEnd();
    }

    private ValueAnimator animator;
    private AnimEndListener animEndListener;
    private String suffix = "";
    private float current;

    public RaiseNumberAnimTextView(Context context) {
        super(context);
    }

    public RaiseNumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaiseNumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Counts from the value shown now to target over durationMs; a running count is replaced. */
    public void setNumberWithAnim(int target, long durationMs) {
        cancelAnimation();
        // current starts at 0 and changes only on animation frames, so text set by other means
        // does not move the starting point.
        final ValueAnimator anim = ValueAnimator.ofFloat(current, target);
        anim.setDuration(durationMs);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                current = (float) animation.getAnimatedValue();
                // The value is truncated: 41.9 with the suffix "%" shows as "41%".
                setText((int) current + suffix);
                if (animEndListener != null) {
                    animEndListener.onValueChanged(current);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // animator is cleared only if it is still this count, so an older count ending
                // late does not drop a newer one.
                if (animator == anim) {
                    animator = null;
                }
                // A cancelled animation still gets onAnimationEnd, so the flag limits onRaiseEnd
                // to counts that finished.
                if (!cancelled && animEndListener != null) {
                    animEndListener.onRaiseEnd();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
    }

    public void setAnimEndListener(AnimEndListener listener) {
        this.animEndListener = listener;
    }

    public void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            // animator is cleared before cancel, so the end callback that cancel triggers already
            // finds it null.
            animator = null;
            running.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
