/*
 * Draws a ring of rotating stroked ovals, with small white dots drifting inward toward it, driven
 * by three endless animators started together. onSizeChanged builds the ovals, all the same
 * centred rectangle with fading alpha, and the bubbles, which setBubble places at random angles
 * and distances. The rotation animator sets the canvas angle, the squeeze animator narrows every
 * oval from its base rectangle, and the bubble animator moves each bubble inward and respawns it
 * near the ring. onDraw paints the bubbles, then rotates the canvas step by step so each oval sits
 * at its own angle. The animation pauses on detach and resumes on reattach.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

import java.util.Random;

/**
 * 旋转的扭曲椭圆和向内飘动的气泡
 */
public class NoxTwistOvals extends View {

    /**
     * Keeps the unchanged rectangle in baseRect so each squeeze frame is computed from it, not
     * from the previous frame's rect.
     */
    private static class Oval {
        public RectF rect;
        public RectF baseRect;
        public int alpha;

        public Oval(RectF rect, float startDegree, int alpha) {
            this.rect = rect;
            this.baseRect = new RectF(rect);
            this.alpha = alpha;
        }
    }

    /**
     * A dot in polar form around the centre: distance shrinks by speed on every bubble-animator
     * tick, and range holds the starting distance used for the alpha fade.
     */
    private static class Bubble {

        public int radius;

        public double angle;

        public int distance;

        public int speed;

        public int alpha;

        public int maxAlpha;

        public int range;

        public int centerX;
        public int centerY;

        public Bubble(int centerX, int centerY) {
            this.centerX = centerX;
            this.centerY = centerY;
        }

        public int getX() {
            return centerY + (int) (distance * Math.cos(angle));
        }

        public int getY() {
            return centerX + (int) (distance * Math.sin(angle));
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setAngle(double angle) {
            this.angle = angle;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setMaxAlpha(int maxAlpha){
            this.maxAlpha = maxAlpha;
        }

        public void setRange(int range) {
            this.range = range;
        }
    }

    private AnimatorSet animatorSet;

    private boolean stoppedOnDetach;

    // 内补边距
    private int bubbleInset = 40;
    // 中心 x 坐标
    private int centerX;
    // 中心 y 坐标
    private int centerY;
    // 椭圆数量
    private int ovalCount = 30;

    private int bubbleCount = 10;

    /**
     * Current canvas rotation in degrees, 0..360, written by the rotation animator.
     */
    private float rotation = 0;

    private float strokeWidth;

    // 整体叶子组的长度
    private int baseSize;

    /**
     * Oval width, 6dp less than baseSize, so each unsqueezed oval is slightly taller than it is
     * wide.
     */
    private int innerSize;

    private Paint strokePaint;

    private Paint fillPaint;


    private Oval[] ovals;
    private Bubble[] bubbles;

    private Random random = new Random();

    public NoxTwistOvals(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = ScreenUtils.dpToPx(1);
        setWillNotDraw(false);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度自适应，长度恒等于宽度
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Prefers an Activity's own window manager; falls back to 360dp in pixels when no window
     * manager or display is available.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wmManager;
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
            wmManager = activity.getWindowManager();
        } else {
            wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        int width = -1;
        if (wmManager != null && wmManager.getDefaultDisplay() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wmManager.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } else {
            width = (int) ScreenUtils.dpToPx(360);
        }
        return width;
    }

    private void init(Context context, AttributeSet attrs) {

        // The ring size follows the screen width, not the view's size: on a 1080px-wide screen
        // baseSize is 720, and innerSize is 720 minus 6dp.
        baseSize = getScreenWidth(context) * 2 / 3;
        innerSize = baseSize - (int) ScreenUtils.dpToPx(6);

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);


        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // One full turn every 3 seconds at constant speed, restarting from 0.
        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0, 360);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setDuration(3000);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                rotation = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }

        });
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);


        // Runs from 0 to bubbleInset and back every second, so an oval's width swings between
        // innerSize and innerSize minus 80 pixels.
        ValueAnimator bubbleMoveAnimator = ValueAnimator.ofInt(0, bubbleInset);
        bubbleMoveAnimator.setInterpolator(new LinearInterpolator());
        bubbleMoveAnimator.setDuration(1000);
        bubbleMoveAnimator.setRepeatMode(ValueAnimator.REVERSE);
        bubbleMoveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bubbleMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int move = (int) valueAnimator.getAnimatedValue();
                // ovals stays null until the first onSizeChanged, so updates before layout do
                // nothing.
                if (ovals != null) {
                    for (Oval oval : ovals) {
                        oval.rect.set(
                                oval.baseRect.left + move,
                                oval.baseRect.top,
                                oval.baseRect.right - move,
                                oval.baseRect.bottom
                        );
                    }
                    invalidate();
                }

            }
        });

        // The animated value itself is unused; each tick moves every bubble inward by its speed in
        // pixels.
        ValueAnimator bubbleAnimator = ValueAnimator.ofInt(0, 1000);
        bubbleAnimator.setInterpolator(new LinearInterpolator());
        bubbleAnimator.setDuration(1000);
        bubbleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float minDis = baseSize / 2;
                // maxDis matches disException in setBubble up to rounding, so bubbles are recycled
                // at about the distance where new ones may start.
                float maxDis = minDis + ScreenUtils.dpToPx(10);
                if (bubbles != null) {
                    for (Bubble bubble : bubbles) {
                        // 移动气泡
                        bubble.distance -= bubble.speed;
                        // 绘制透明度
                        int alpha = (int) (bubble.maxAlpha * ((bubble.distance - maxDis) / (bubble.range - maxDis)));
                        bubble.setAlpha(alpha);
                        // 替换气泡
                        if (bubble.distance < maxDis) {
                            setBubble(bubble);
                        }
                    }
                }
                invalidate();
            }
        });
        bubbleAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        // The set starts after a 500ms delay and never ends on its own, because every animator
        // repeats infinitely.
        animatorSet.setStartDelay(500);
        animatorSet.playTogether(rotationAnimator, bubbleMoveAnimator, bubbleAnimator);

        startAnimation();
    }

    /**
     * A running set is cancelled first, so the call restarts the animation from the beginning.
     */
    public void startAnimation() {
        if (animatorSet != null) {
            if (animatorSet.isStarted()) {
                animatorSet.cancel();
            }
            animatorSet.start();
        }
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if onDetachedFromWindow stopped the set, so an explicit stopAnimation stays
        // in effect across reattach.
        if (stoppedOnDetach) {
            stoppedOnDetach = false;
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorSet != null && animatorSet.isStarted()) {
            stoppedOnDetach = true;
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The start distance is random between disException and half the view's diagonal, so a bubble
     * begins between just outside the ring and the corners; a 720x720 view gives a half diagonal
     * of about 509. Speed becomes 2 or 3 pixels per tick, alpha 100..254, and radius dif up to dif
     * plus halfRadius minus 1.
     */
    private void setBubble(Bubble bubble) {
        int w = getWidth();
        int h = getHeight();

        int disException = baseSize / 2 + (int) ScreenUtils.dpToPx(10);

        int speed = random.nextInt(2);

        int alpha = random.nextInt(155) + 100;

        double randomAngle = Math.toRadians(random.nextInt(360));
        int maxRandom = (int) Math.sqrt(w * w / 4d + h * h / 4d) - disException;
        int randomDistance = disException;
        // When the view is not larger than the ring, nextInt would reject a bound of zero or less,
        // so the bubble starts at exactly disException.
        if (maxRandom > 0) {
            randomDistance = disException + random.nextInt(maxRandom);
        }

        int halfRadius = (int) ScreenUtils.dpToPx(3.5f);
        int dif = (int) ScreenUtils.dpToPx(1.5f);
        int radius = random.nextInt(halfRadius) + dif;
        bubble.setRadius(radius);
        bubble.setMaxAlpha(alpha);
        bubble.setAngle(randomAngle);
        bubble.setDistance(randomDistance);
        bubble.setRange(randomDistance);
        bubble.setSpeed(speed + 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bubbles are drawn before the canvas is rotated, so they do not spin with the ovals.
        for (int i = 0; i < bubbleCount; i++) {
            Bubble bubble = bubbles[i];
            int alpha = bubble.alpha;
            fillPaint.setAlpha(alpha);
            canvas.drawCircle(bubble.getX(), bubble.getY(), bubble.radius, fillPaint);
        }

        canvas.rotate(rotation, centerX, centerY);

        // The rotations add up: each oval adds 360/ovalCount degrees (12 for 30 ovals, integer
        // division), so every oval gets its own angle. Drawing runs from the last, faintest oval
        // to the first.
        for (int i = ovalCount - 1; i >= 0; i--) {
            Oval oval = ovals[i];
            strokePaint.setAlpha(oval.alpha);
            canvas.rotate(360 / ovalCount, centerX, centerY);
            canvas.drawOval(oval.rect, strokePaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Everything that depends on the centre is rebuilt here, and the bubbles' previous
        // positions are discarded.
        centerX = w / 2;
        centerY = h / 2;

        ovals = new Oval[ovalCount];
        int alpha = 255;
        for (int i = 0; i < ovalCount; i++) {
            // Every oval gets the same centred rectangle, innerSize wide and baseSize tall; only
            // the rotation in onDraw spreads them apart.
            RectF rect = new RectF(
                    centerX - innerSize / 2, centerY - baseSize / 2,
                    centerX + innerSize / 2, centerY + baseSize / 2);
            // Alpha is 235 for the first oval and drops by 20 per oval to a floor of 20, which the
            // twelfth oval reaches.
            alpha -= 20;
            if (alpha < 20) {
                alpha = 20;
            }
            Oval oval = new Oval(rect, 0, alpha);
            ovals[i] = oval;
        }

        bubbles = new Bubble[bubbleCount];
        for (int i = 0; i < bubbleCount; i++) {
            bubbles[i] = new Bubble(centerX, centerY);
            setBubble(bubbles[i]);
        }
    }

}
