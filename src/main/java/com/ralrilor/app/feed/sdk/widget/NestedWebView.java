/*
 * WebView that acts as a nested-scrolling child. onTouchEvent turns each vertical drag into a
 * pre-scroll offer to the parent, a local scroll, and an offer of the rest to the parent, and it
 * turns a release with enough speed into fling dispatches. nestedYOffset sums how far the parent
 * moved this view during one gesture, so the event coordinates stay consistent. Every
 * NestedScrollingChild method forwards to childHelper, which init creates before it enables nested
 * scrolling.
 */
package com.ralrilor.app.feed.sdk.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class NestedWebView extends WebView implements NestedScrollingChild {
    public static final String TAG = "NestWebView ";

    private NestedScrollingChildHelper childHelper;
    private VelocityTracker velocityTracker;
    /**
     * Last touch Y of the gesture, corrected for the view's movement in the window.
     */
    private int lastMotionY;
    /**
     * Reset on each ACTION_DOWN and increased by every parent-caused shift during the gesture.
     */
    private int nestedYOffset;
    /**
     * Reused output arrays that the helper fills; index 1 holds the y value.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private int maximumFlingVelocity;
    private int minimumFlingVelocity;

    public NestedWebView(Context context) {
        super(context);
        init();
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        initVelocityTracker();
        // The copy is shifted by the parent's offsets, fed to the velocity tracker and passed to
        // the WebView on moves; it is recycled at the end of every call.
        MotionEvent vtev = MotionEvent.obtain(event);
        int actionMasked = MotionEventCompat.getActionMasked(event);
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0;
        }
        int eventY = (int) event.getY();
        event.offsetLocation(0.f, nestedYOffset);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                lastMotionY = eventY;
                // Each gesture starts a vertical nested scroll on ACTION_DOWN, so the parent can
                // take part in the moves that follow.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Let the nested parent consume scroll before and after the web view scrolls
                int deltaY = lastMotionY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    vtev.offsetLocation(0, scrollOffset[1]);
                    nestedYOffset += scrollOffset[1];
                }
                lastMotionY = eventY - scrollOffset[1];
                final int oldY = getScrollY();
                // Scrolling stops at the top: with oldY 5 and deltaY -20, newScrollY is 0,
                // dyConsumed is -5 and the remaining -15 is offered to the parent.
                final int newScrollY = Math.max(0, oldY + deltaY);
                final int dyConsumed = newScrollY - oldY;
                final int dyUnconsumed = deltaY - dyConsumed;
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                    // If the parent moved this view, the shift goes into lastMotionY and the
                    // running offset, so the next delta is not inflated.
                    lastMotionY -= scrollOffset[1];
                    vtev.offsetLocation(0, scrollOffset[1]);
                    nestedYOffset += scrollOffset[1];
                }
                result = super.onTouchEvent(vtev);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN: {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second, capped at the maximum; it is negated because a
                // finger moving up gives a negative value while the content scrolls toward a
                // larger scrollY.
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(initialVelocity) > minimumFlingVelocity)
                    flingWithNestedDispatch(-initialVelocity);
                stopNestedScroll();
                // The tracker is released here and rebuilt by initVelocityTracker on the next
                // event, so this last event is not added to it.
                recycleVelocityTracker();
                result = super.onTouchEvent(event);
                break;
            }
        }

        if (velocityTracker != null)
            velocityTracker.addMovement(vtev);
        vtev.recycle();
        return result;
    }

    private void initVelocityTracker() {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void flingWithNestedDispatch(int velocityY) {
        // The content can fling when it is below the top or when the fling moves toward a larger
        // scrollY.
        final boolean canFling = (getScrollY() > 0 || velocityY > 0);
        // The parent sees the pre-fling first; only if it declines is the nested fling reported,
        // with canFling as the consumed flag.
        if (!dispatchNestedPreFling(0, velocityY))
            dispatchNestedFling(0, velocityY, canFling);

    }

    /**
     * From here on, each method forwards to childHelper, which also tracks the current
     * nested-scrolling parent.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
