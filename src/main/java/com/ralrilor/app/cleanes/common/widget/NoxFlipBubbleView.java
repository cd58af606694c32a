/*
 * Animates faint bubbles that rise from the bottom centre of the view and fade once they leave a
 * central box. The first onDraw after setDestroy(false) starts one background spawn loop that adds
 * bubbles at random intervals up to a cap. Every draw paints the current bubbles, then queues a
 * task on a single update thread that moves, fades and removes them and calls postInvalidate,
 * which drives the next frame. The CopyOnWriteArrayList of bubbles is shared by the UI, spawn and
 * update threads. destroyed starts true, so nothing animates until setDestroy(false);
 * setDestroy(true) ends the spawn loop and shuts both executors, which are never recreated.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Simple animation: rainy bubbles of ascending light bubble
 */

public class NoxFlipBubbleView extends View {
    private int viewWidth;
    private int viewHeight;
    private Random random = new Random();
    private List<Bubble> bubbles;
    private boolean spawning;
    private boolean bubblesFull;
    private int maxBubbles;
    private Paint paint;
    /**
     * A single thread keeps the queued per-frame updates in order; since spawning is never cleared
     * after onDraw sets it, the spawn pool receives at most one task.
     */
    private ExecutorService updateExecutor = Executors.newFixedThreadPool(1);
    private ExecutorService spawnExecutor = Executors.newFixedThreadPool(6);
    private int bubbleColor = Color.parseColor("#15ffffff");
    
    /**
     * Volatile because the spawn loop polls it from a background thread.
     */
    private volatile boolean destroyed = true;

    public NoxFlipBubbleView(Context context) {
        super(context);
        readAttributes(context, null);
        this.bubbles = new CopyOnWriteArrayList<Bubble>();
    }

    public NoxFlipBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        this.bubbles = new CopyOnWriteArrayList<Bubble>();
    }

    public NoxFlipBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        this.bubbles = new CopyOnWriteArrayList<Bubble>();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroy(boolean destroy) {
        destroyed = destroy;
        // Invalidating triggers onDraw, which starts spawning and the update loop.
        if (!destroyed) {
            invalidate();
        } else {
            updateExecutor.shutdown();
            spawnExecutor.shutdown();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NoxFlipBubbleView,
                0, 0);
            // Bubble colour is index 0 of the styleable, falling back to the same translucent
            // white as the field default.
            bubbleColor = attributes.getColor(0, Color.parseColor("#15ffffff"));
            attributes.recycle();
        }
        spawning = false;
        bubblesFull = false;
        // The bubble cap is ScreenUtils.dpToPx(3) truncated to int, so it depends on that
        // conversion rather than being a fixed count.
        maxBubbles = (int) ScreenUtils.dpToPx(3.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs once: spawning stays true, so later frames skip straight to drawing.
        if (!spawning && !destroyed) {
            spawning = true;
            // the size is only known once the view has been laid out
            if (viewWidth == 0 || viewHeight == 0) {
                viewWidth = getWidth();
                viewHeight = getHeight();
            }

            // run spawn in the background as not to block UI thread
            if (spawnExecutor != null && !spawnExecutor.isShutdown()) {
                spawnExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        spawnBubbles();
                    }
                });
            }

        }

        for (Bubble bubble : bubbles) {
            // setColor resets alpha to the colour's own, so setAlpha must follow to apply the
            // bubble's fading alpha.
            paint.setColor(bubbleColor);
            paint.setAlpha(bubble.alpha);

            canvas.drawCircle(bubble.x, bubble.y, bubble.radius, paint);
        }
        // Run on a background thread to not block the UI thread
        if (!updateExecutor.isShutdown()) {
            // One update is queued per frame; its postInvalidate schedules the next onDraw, which
            // queues the next update.
            updateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Iterating a copy-on-write list walks a snapshot, so removing during the loop
                    // is allowed; the spawn thread adds without taking this lock.
                    synchronized (bubbles) {
                        for (Bubble bubble : bubbles) {
                            // A bubble is dropped on the pass after its alpha reaches 0.
                            if (bubble.alpha == 0) {
                                bubbles.remove(bubble);
                                continue;
                            }
                            if (bubble.isOutOfBounds()) {
                                bubble.fadeOut();
                            }
                            bubble.move();
                        }
                    }
                    postInvalidate();

                }
            });
        }
    }

    private void spawnBubbles() {
        while (!destroyed) {

            // dont bother spawning if number of bubble threshold is reached
            if (bubblesFull) {
                try {
                    Thread.sleep(90);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                bubblesFull = bubbles.size() >= maxBubbles;
                continue;
            }

            //spawn next bubble at different times so we do not have bubbles spaned out every x amount of time
            try {
                // Waits 200, 400 or 600ms between spawns.
                Thread.sleep((random.nextInt(3) + 1) * 200);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            final Bubble b = new Bubble();

            // init bubble settings
            int radius = random.nextInt(Math.max(5, (int) ScreenUtils.dpToPx(3.0F))) + (int) ScreenUtils.dpToPx(3.0F);
            // Drift lies in [-0.3, 0.7), so most bubbles lean right; exactly zero is redrawn.
            float dx = (random.nextFloat() - 0.3f);
            while (dx == 0 &&!destroyed) {
                dx = (random.nextFloat() - 0.3f);
            }
            // Rise speed is between dpToPx(1) and 3 more pixels per update.
            float dy = random.nextFloat() * 3 + ScreenUtils.dpToPx(1.0F);
            b.radius = radius; //大小
            b.driftSpeed = dx; //左右飘的速度
            b.riseSpeed = dy; ////上升速度


            // start near the horizontal center at the bottom edge
            b.x = viewWidth / 2 + ((random.nextBoolean() ? 1f : -1f) * (float) (viewWidth / 15) * random.nextFloat());
            b.y = viewHeight;
          
            // A bubble created while at the cap is discarded and the loop switches to polling.
            if (bubbles.size() < maxBubbles) {
                bubbles.add(b);
                bubblesFull = false;
            } else {
                bubblesFull = true;
            }
        }
    }

    /**
     * Reads the outer view size for its bounds check, so bounds track the size captured in onDraw.
     */
    private class Bubble {
        public int radius;

        // horizontal speed
        public float driftSpeed;
        // vertical speed
        public float riseSpeed;
        public float x;
        public float y;
        public float reserved1;
        public float reserved2;
        /**
         * Starting opacity out of 255.
         */
        private int alpha = 85;

        public void move() {
            x += driftSpeed;
            y -= riseSpeed;
        }

        public boolean isOutOfBounds() {
            // True outside x in centre ± width/5 or above two thirds of the height; for 1080 by
            // 900 the box is x 324 to 756 and y at least 600, so fading begins after rising 300px.
            return x > ((viewWidth / 2) + (viewWidth / 5)) || x < (viewWidth / 2 - viewWidth / 5) || y < viewHeight * 2 / 3;
        }

        public void fadeOut() {
            // If dpToPx(1) is 3, alpha goes from 85 to 0 in 29 updates, clamped at 0.
            alpha -= (int) ScreenUtils.dpToPx(1.0F);
            if (alpha < 0) {
                alpha = 0;
            }
        }
    }
}
