/*
 * Stacks a top view above an inner scrollable view and scrolls the whole layout upward until the
 * top view is hidden, after which further scrolling is left to the inner view. onFinishInflate or
 * setScrollableView picks the inner view and its scroll type, and updateScrollRange derives
 * maxScroll from the top view's full height. scrollTo clamps every scroll to 0..maxScroll and
 * reports the position and topHidden to the listener. onInterceptTouchEvent decides whether a drag
 * belongs to this layout or the child, onTouchEvent scrolls by the finger delta, and
 * dispatchTouchEvent restarts a gesture so the layout can take back a downward drag once the child
 * is at its top. scrollHandler animates to the top or bottom in fixed steps while touches are
 * blocked.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

/**
 * 嵌套的垂直可滑动控件
 * 子控件必须用 scroll_topview_id 表明顶部视图,
 * 用 scroll_listview_id 表明底部可滑动的视图.
 */
public class NoxScrollLayout extends LinearLayout {

    private View topView;
    private ViewGroup scrollableView;
    /**
     * True exactly when getScrollY() equals maxScroll after a scrollTo; the intercept logic reads
     * it to decide whether a drag belongs to this layout or to the child.
     */
    private boolean topHidden = false;
    /**
     * Set when a drag is left to the child; dispatchTouchEvent uses it once to restart the gesture
     * on this layout when the child is at its top and the finger moves down.
     */
    private boolean needsCancelEvent = false;
    private OverScroller scroller;
    /**
     * lastTouchY is the previous event's y, used for per-move deltas; downTouchY is the gesture
     * start, compared against touchSlop to tell a drag from a tap.
     */
    private float lastTouchY, downTouchY;
    private int maxFlingVelocity, minFlingVelocity, touchSlop;
    private boolean isDragging;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCROLLING = 1;
    /**
     * Largest allowed getScrollY(), set by updateScrollRange; it is the clamp in scrollTo, the
     * upper bound of fling and the end point of the animate-to-bottom steps.
     */
    private int maxScroll;

    /**
     * Kind of inner view, chosen in onFinishInflate or setScrollableView; isAtTop uses it to pick
     * how to test whether the child is scrolled to its top.
     */
    private static int SCROLL_TYPE_NONE = 0;
    private static int SCROLL_TYPE_RECYCLER = 1;
    private static int SCROLL_TYPE_LIST = 2;
    private static int SCROLL_TYPE_SCROLL_VIEW = 3;
    private static int SCROLL_TYPE_CUSTOM = 4;

    private int scrollType = SCROLL_TYPE_NONE;

    /**
     * Pixels moved per scrollHandler message; at a density of 2 this is 30px, so a 300px range is
     * covered in 10 messages.
     */
    private final static int SCROLL_STEP =
            (int) ScreenUtils.dpToPx(15);

    private int spaceHeight = 566;

    /**
     * onScrollChanged receives the offset and its fraction of maxScroll; onTopHiddenChanged is
     * called on every scrollTo when an inner view type is set, not only when the flag changes.
     */
    @SuppressWarnings("WeakerAccess")
    public interface ScrollListener {
        void onScrollChanged(float scrollY, float scale);

        void onTopHiddenChanged(boolean topHidden);
    }

    private ScrollListener scrollerListener;

    /**
     * @param context activity context
     * @param attrs   xml-attribute set
     */
    public NoxScrollLayout(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity =
                ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity =
                ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public boolean isTopHidden() {
        return topHidden;
    }


    public void setTopHidden(boolean topHidden) {
        this.topHidden = topHidden;
    }

    public void setSpaceHeight(int height) {
        spaceHeight = height;
    }

    private boolean canScroll = false;

    /**
     * 是否可以控制滚动
     *
     * @param canScroll true 为可以滚动
     */
    public void setCanScroll(boolean canScroll) {
        // Ignored while the scroll type is NONE, so a layout without an inner view keeps the value
        // updateScrollRange chose. Enabling also clears topHidden so the next drag is claimed by
        // this layout.
        if (scrollType != SCROLL_TYPE_NONE) {
            this.canScroll = canScroll;
            if (canScroll) {
                topHidden = false;
            }
        }
    }


    public boolean isCanScroll() {
        return canScroll;
    }

    /**
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.scroll_topview_id);
        scrollableView = (ViewGroup) findViewById(R.id.scroll_listview_id);

        // With no inner view, a 1px-high empty LinearLayout is added so scrollableView is never
        // null, and type NONE makes updateScrollRange use only the top view's overflow as the
        // range.
        if (scrollableView == null) {
            scrollableView = new LinearLayout(getContext());
            scrollType = SCROLL_TYPE_NONE;
            addView(scrollableView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        } else if (scrollableView instanceof RecyclerView) {
            scrollType = SCROLL_TYPE_RECYCLER;
        } else if (scrollableView instanceof ListView) {
            scrollType = SCROLL_TYPE_LIST;
        } else if (scrollableView instanceof ScrollView) {
            scrollType = SCROLL_TYPE_SCROLL_VIEW;
        } else {
            scrollType = SCROLL_TYPE_NONE;
        }
    }

    private RecyclerView recyclerView;

    /**
     * Replaces the inner view with a caller-supplied one; recyclerView, when not null, is the list
     * whose position isAtTop checks. It returns early only if onFinishInflate has not run yet, and
     * updates maxScroll right away.
     */
    public void setScrollableView(View view, RecyclerView recyclerView) {
        if (scrollableView == null) {
            return;
        }
        this.recyclerView = recyclerView;
        removeView(scrollableView);
        scrollableView = (ViewGroup) view;
        addView(view);
        scrollType = SCROLL_TYPE_CUSTOM;
        updateScrollRange();
    }

    /**
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The top view is measured again with an unspecified height, so its measured height is its
        // full content height rather than what fits here; updateScrollRange relies on that height.
        topView.measure(
                MeasureSpec.makeMeasureSpec(
                        topView.getMeasuredWidth(), MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                        0, MeasureSpec.UNSPECIFIED
                )
        );
    }

    public boolean hasScrollRange() {
        // True only for a custom inner view whose top view is shorter than this layout.
        return topView.getMeasuredHeight() < getMeasuredHeight() && scrollType == SCROLL_TYPE_CUSTOM;
    }

    public void updateScrollRange() {
        topView.measure(
                MeasureSpec.makeMeasureSpec(
                        topView.getMeasuredWidth(), MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                        0, MeasureSpec.UNSPECIFIED
                )
        );
        if (scrollType == SCROLL_TYPE_NONE) {
            // Without an inner view only the overflow of the top view can scroll: a 1500px top
            // view in a 1000px layout gives maxScroll 500 and turns scrolling on.
            if (topView.getMeasuredHeight() > getMeasuredHeight()) {
                maxScroll = topView.getMeasuredHeight() - getMeasuredHeight();
                canScroll = true;
            } else {
                maxScroll = 0;
            }
        } else {
            // With an inner view the whole top view can scroll out of sight.
            maxScroll = topView.getMeasuredHeight();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout height enters maxScroll, so the range is recomputed on every size change.
        updateScrollRange();
    }


    /**
     * @see android.view.ViewGroup#dispatchTouchEvent(MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // While scrollHandler is stepping, every touch is consumed and dropped so a drag cannot
        // fight the animation.
        if (isAnimating) {
            return true;
        }


        final int action = event.getAction();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float dy = y - lastTouchY;
                // When a child-owned drag turns downward with the child at its top, the current
                // event is sent as CANCEL to end the child's gesture, then a copy is re-sent as
                // DOWN to start a new one that onInterceptTouchEvent can claim. needsCancelEvent
                // limits this to once per hand-off.
                if (isAtTop() && topHidden && dy > 0) {
                    if (needsCancelEvent) {
                        needsCancelEvent = false;
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent ev2 = MotionEvent.obtain(event);
                        dispatchTouchEvent(event);
                        ev2.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(ev2);
                    }
                }
                break;
            }

            default: {
                break;
            }

        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 看是否滑动到了最顶端
     *
     * @return 是否滑动到了最顶端
     */
    private boolean isAtTop() {
        // Defaults to true, so type NONE and a custom view without a RecyclerView always count as
        // at top.
        boolean atTop = true;
        if (scrollType == SCROLL_TYPE_RECYCLER) {
            // Direction -1 asks whether the content can still scroll toward its start; false means
            // it is at the top.
            atTop = !ViewCompat.canScrollVertically
                    ((RecyclerView) scrollableView, -1);
        } else if (scrollType == SCROLL_TYPE_LIST) {
            ListView scrollableView = (ListView) this.scrollableView;
            View view = scrollableView.getChildAt(0);
            if (view != null) {
                // At top only if the first attached child is adapter position 0 and sits flush
                // with the list's top edge.
                atTop &= (view.getTop() == 0);
                atTop &= (scrollableView.getFirstVisiblePosition() == 0);
            } else {
                // An empty ListView counts as at top.
                atTop = true;
            }
        } else if (scrollType == SCROLL_TYPE_SCROLL_VIEW) {
            final int scrollY = scrollableView.getScrollY();
            atTop &= (scrollY == 0);
        } else if (scrollType == SCROLL_TYPE_CUSTOM) {
            if (recyclerView != null) {
                // RecyclerView.NO_POSITION is -1, so this asks the same upward question as the
                // recycler case above.
                atTop = !ViewCompat.canScrollVertically
                        (recyclerView, RecyclerView.NO_POSITION);
            }
        }
        return atTop;

    }


    /**
     * 顶部不可滑动区域是否包含此点
     *
     * @param view 要检查的视图
     * @param x    x 坐标
     * @param y    y 坐标
     */
    public boolean isPointInView(View view, int x, int y) {
        // The bottom bound is reduced by the current scroll: with getScrollY() at 200, a view
        // whose bottom is at 500 matches only y below 300.
        return view != null &&
                x >= view.getLeft() &&
                x < view.getRight() &&
                y >= view.getTop() &&
                y < view.getBottom() - getScrollY();
    }

    private boolean isIntercepting = false;

    /**
     * @see android.view.ViewGroup#onInterceptTouchEvent(MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, every event goes to the children, and onTouchEvent also returns
        // false.
        if (!canScroll) {
            isIntercepting = false;
            return isIntercepting;
        }

        final int action = ev.getAction();
        final float y = ev.getY();

        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                lastTouchY = y;
                downTouchY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                recycleVelocityTracker();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float dy = y - lastTouchY;
                float gdy = y - downTouchY;
                // Nothing is decided until the finger has moved more than touchSlop from the down
                // point; shorter moves fall through to the default behaviour.
                if (Math.abs(gdy) > touchSlop) {

                    isDragging = true;

                    // 顶部未隐藏，或子控件已滑到顶部且手指向下滑动时，由自身拦截
                    if (!topHidden || (isAtTop() && topHidden && dy > 0)) {

                        // Once this returns true the rest of the gesture goes to onTouchEvent, so
                        // the tracker is started here and lastTouchY reset so the first scroll
                        // uses only motion after this event.
                        ensureVelocityTracker();
                        velocityTracker.addMovement(ev);
                        lastTouchY = y;
                        isIntercepting = true;
                        return isIntercepting;
                    } else {
                        // 在可滚动时，交给子 view 处理
                        needsCancelEvent = true;
                        isIntercepting = false;
                    }
                }

                break;
            }

            default: {
                break;
            }

        }

        return super.onInterceptTouchEvent(ev);

    }

    /**
     * @see android.view.View#onTouchEvent(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The movement is recorded before the canScroll check, so the tracker is filled even for
        // events that are then refused.
        ensureVelocityTracker();
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float y = ev.getY();
        if (!canScroll) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops a running fling so the finger takes over at the current
                // position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = y;
                downTouchY = y;
                return true;
            }

            case MotionEvent.ACTION_MOVE: {

                float dy = y - lastTouchY;
                float gdy = y - downTouchY;
                // isDragging may already be set by onInterceptTouchEvent; otherwise the same slop
                // test starts the drag here.
                if (!isDragging && Math.abs(gdy) > touchSlop) {
                    isDragging = true;
                }

                if (isDragging) {
                    // 滑动控件
                    scrollBy(0, (int) -dy);
                    // When the top view is fully hidden and the finger keeps moving up, the event
                    // is re-dispatched as DOWN so the gesture restarts; with topHidden now true,
                    // onInterceptTouchEvent leaves the upward drag to the child.
                    if (getScrollY() == maxScroll && dy < 0) {
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(ev);
                    }
                }

                lastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                isDragging = false;
                velocityTracker.computeCurrentVelocity(1000,
                        maxFlingVelocity);
                // On release with an inner view, a position past maxScroll minus a quarter of the
                // height snaps to the bottom: with maxScroll 600 and height 1000, anything above
                // 350 animates to 600, and lower positions stay put.
                if (scrollType != SCROLL_TYPE_NONE) {
                    int s = maxScroll - getMeasuredHeight() / 4;
                    if (getScrollY() > s) {
                        scrollHandler.sendEmptyMessage(0);
                    }
                }

                recycleVelocityTracker();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            }

            default: {
                break;
            }

        }

        return super.onTouchEvent(ev);

    }

    /**
     * 通过惯性滑行
     *
     * @param velocityY 速度
     */
    public void fling(int velocityY) {
        // The fling is bounded to 0..maxScroll; computeScroll then applies each frame through
        // scrollTo.
        scroller.fling(0, getScrollY(), 0, velocityY, 0,
                0, 0, maxScroll);
        invalidate();
    }


    /**
     * @see android.view.View#scrollTo(int, int)
     */
    @Override
    public void scrollTo(int x, int y) {
        // Touch, fling and handler scrolling all pass through this clamp, so getScrollY() stays
        // within 0..maxScroll.
        if (y < 0) {
            y = 0;
        }

        if (y > maxScroll) {
            y = maxScroll;
        }

        // super.scrollTo is skipped when the position does not change, but topHidden and the
        // listener are still updated below.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }

        topHidden = getScrollY() == maxScroll;
        if (scrollerListener != null) {
            // The scale runs from 0 to 1. When maxScroll is 0, y is clamped to 0 and the scale is 0.
            float a = maxScroll == 0 ? 0f : y / (float) (maxScroll);
            scrollerListener.onScrollChanged(getScrollY(), a);
            if (scrollType != SCROLL_TYPE_NONE) {
                scrollerListener.onTopHiddenChanged(topHidden);
            }
        }
    }

    public ScrollListener getScrollerListener() {
        return scrollerListener;
    }

    public void setScrollerListener(ScrollListener listener) {
        scrollerListener = listener;
    }

    public void animateToBottom() {
        scrollHandler.sendEmptyMessage(0);
    }

    public void animateToTop() {
        scrollHandler.sendEmptyMessage(1);
    }

    /**
     * @see android.view.View#computeScroll()
     */
    @Override
    public void computeScroll() {
        // Runs during drawing; while the OverScroller is active, each frame moves to its current y
        // and requests another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    private VelocityTracker velocityTracker;

    private boolean isAnimating = false;


    /**
     * One tracker per gesture: obtained lazily, recycled on up or cancel, and null between
     * gestures.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // 消息 0 逐步滚动到底部，消息 1 逐步滚动到顶部
    public Handler scrollHandler = new Handler() {
        // Each message moves one SCROLL_STEP and posts the next until the end is reached, with the
        // last step clamped. From 350 with maxScroll 600 and a 30px step, nine messages end
        // exactly at 600. isAnimating blocks touches until then.
        public void handleMessage(Message msg) {
            int i = getScrollY();
            isAnimating = true;
            if (msg.what == 0) {
                i += SCROLL_STEP;
                if (i > maxScroll) {
                    i = maxScroll;
                }
                scrollTo(0, i);
                if (i < maxScroll) {
                    sendEmptyMessage(0);
                } else {
                    isAnimating = false;
                }
            } else if (msg.what == 1) {
                i -= SCROLL_STEP;
                if (i < 0) {
                    i = 0;
                }
                scrollTo(0, i);
                if (i > 0) {
                    sendEmptyMessage(1);
                } else {
                    isAnimating = false;
                }
            } else {
                // Unknown message codes only clear the flag.
                isAnimating = false;
            }
        }
    };

}
