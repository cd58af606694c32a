/*
 * Draws five four-pointed stars at fixed fractions of the view. Each star grows and fades in and
 * out as a looping 1.6 s animation moves phase from 0 to 1. Adding i/5 to the phase spreads the
 * stars evenly in time. Nothing is drawn until startShining has created the animator, and
 * detaching cancels it.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

/**
 * A few four-pointed stars around the success logo that twinkle one after another.
 */
public class ShiningStar extends View {

    /** Star centres as fractions of the view size, and their sizes in dp. */
    private static final float[][] STARS = {{0.15f, 0.2f, 6}, {0.85f, 0.25f, 8}, {0.25f, 0.8f, 5}, {0.8f, 0.75f, 7}, {0.5f, 0.08f, 4}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator animator;
    private float phase;

    public ShiningStar(Context context) {
        this(context, null);
    }

    public ShiningStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startShining() {
        // A running animator is kept, so repeated calls do not stack animations.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The cancelled animator stays set, so onDraw keeps the last phase and a later
        // startShining builds a new one.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        for (int i = 0; i < STARS.length; i++) {
            // Example: at phase 0.9, star 1 has p = (0.9 + 0.2) % 1 = 0.1, and sin(0.1π) ≈ 0.31.
            // It is drawn at about a third of its size with alpha 78.
            float p = (phase + i / (float) STARS.length) % 1f;
            float scale = (float) Math.sin(Math.PI * p);
            float r = ScreenUtils.dpToPx(STARS[i][2]) * scale;
            float cx = STARS[i][0] * getWidth();
            float cy = STARS[i][1] * getHeight();
            paint.setAlpha((int) (255 * scale));
            path.reset();
            path.moveTo(cx, cy - r);
            // Each tip joins the next with a curve pulled toward the centre, which gives the star
            // concave sides between its four points.
            path.quadTo(cx, cy, cx + r, cy);
            path.quadTo(cx, cy, cx, cy + r);
            path.quadTo(cx, cy, cx - r, cy);
            path.quadTo(cx, cy, cx, cy - r);
            canvas.drawPath(path, paint);
        }
    }
}
