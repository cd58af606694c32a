/*
 * RecyclerView that auto-scrolls its items one position at a time, driven by a Handler loop.
 * setMarqueeAdapter installs a horizontal MarqueeLinearLayoutManager and the adapter, jumps near
 * the middle of the adapter's huge position range in loop mode, and schedules scrollRunnable; that
 * runnable calls startMarquee, which posts MSG_SCROLL, and each message runs advance, which
 * scrolls one step and reposts itself every interval while not paused. Touch, next, previous and
 * detaching pause the loop and reschedule it later. Options and the click listener must be set
 * before the adapter, because both are copied when it is installed.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MarqueeRecyclerView extends RecyclerView {

    private static final String TAG = "MarqueeRecyclerView";

    private MarqueeLinearLayoutManager layoutManager;
    private int mode = MarqueeMode.MODE_LOOP;

    /**
     * advance reposts itself only while this is false; only startMarquee clears it.
     */
    private boolean paused = true;//是否已经停止
    /**
     * Set in onDetachedFromWindow and consumed in onAttachedToWindow.
     */
    private boolean restartOnAttach = false;
    /**
     * Adapter position of the last step target; grows by one per advance and is resynced from the
     * visible item in startMarquee.
     */
    private int position = 0;
    private long interval = 1000;//位移间隔时长,一次处理完成之后,下次处理开始的等待时间,单位ms,默认值1000ms
    private long restartDelay = 1000;//重新开始间隔时长
    private float speed = 25;
    private long touchResumeDelay = 2000;//滑动中断间隔
    private int minItems = 0;//无限滚动最小的item数量，超过这个数值，则进入无限滚动状态,否则不进行marquee滚动
    private boolean touchEnabled = false;//是否支持滑动
    /**
     * Pixel offset for the scroller and for jumpToMiddle; a positive value also makes
     * getCurrentPosition count one past the first visible item.
     */
    private int direction = 0;
    private MarqueeOptions options = null;
    /**
     * Only message type used; handleMessage does not check it and always advances.
     */
    private static int MSG_SCROLL = 10086;
    /**
     * List size captured in setMarqueeAdapter; scheduling happens only while it exceeds minItems.
     */
    private int itemCount = 0;
    private MarqueeAdapter.OnItemClickListener itemClickListener;
    MarqueeAdapter adapter;

    public MarqueeRecyclerView(Context context) {
        this(context, null);
    }

    public MarqueeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
    }

    public int getMarqueeMode() {
        return this.mode;
    }

    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that constructs
     * the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            advance();
        }
    };

    private void initLayoutManager() {
        layoutManager = new MarqueeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // direction and speed are copied here and not updated later, so options set after this
        // call do not reach the layout manager.
        layoutManager.setOffset(direction);
        layoutManager.setSpeed(speed);
        setLayoutManager(layoutManager);
    }

    private void advance() {
        // Only MODE_LOOP moves; in other modes the message still reposts while not paused.
        if (mode == MarqueeMode.MODE_LOOP) {
            position = position + 1;
            // Routed through MarqueeLinearLayoutManager, so the target item settles direction
            // pixels from the start edge.
            smoothScrollToPosition(position);
        }
        if (!paused) {
            handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
        }
    }

    public void next() {
        pause();
        // With no visible item findFirstVisibleItemPosition returns -1, giving 0, which the check
        // skips; e.g. first visible 40 with direction 0 scrolls to 41.
        int nextPos = getCurrentPosition() + 1;
        if (nextPos > 0 && nextPos < getAdapter().getItemCount()) {
            smoothScrollToPosition(nextPos);
        }
        // Outside loop mode, next leaves the loop paused.
        if (mode == MarqueeMode.MODE_LOOP) {
            scheduleScroll(touchResumeDelay);
        }
    }

    public void previous() {
        pause();
        int nextPos = getCurrentPosition() - 1;
        // From position 0 the target is -1, so nothing scrolls but the loop is still paused and
        // rescheduled.
        if (nextPos >= 0 && nextPos < getAdapter().getItemCount()) {
            smoothScrollToPosition(nextPos);
        }
        if (mode == MarqueeMode.MODE_LOOP) {
            scheduleScroll(touchResumeDelay);
        }
    }

    public void resume() {
        //重新开始自动滚动
        if (itemCount > minItems) {
            scheduleScroll(restartDelay);
        }
    }

    private void startMarquee() {
        // Clearing pending MSG_SCROLL first keeps a single loop running before paused is cleared.
        pause();
        paused = false;

        // Resyncs the counter with what is visible, so steps continue from the shown item after
        // manual scrolling.
        position = getCurrentPosition();
        // First step runs immediately; later ones wait interval.
        handler.sendEmptyMessage(MSG_SCROLL);
    }

    public boolean hasMoved() {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // True when first visible is 0 or differs from position; before layout the first visible
        // is -1 and position 0, so a fresh view counts as moved.
        return firstVisiblePosition == 0 || firstVisiblePosition != position;
    }

    public void pause() {
        paused = true;
        // Only MSG_SCROLL is removed; a scrollRunnable already posted by scheduleScroll stays
        // queued and will restart the loop.
        if (handler.hasMessages(MSG_SCROLL)) {
            handler.removeMessages(MSG_SCROLL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Evaluated before pause, which forces paused to true; loop mode restarts on attach even
        // if paused.
        restartOnAttach = !paused || mode == MarqueeMode.MODE_LOOP;
        pause();
        // Drops a pending start as well, so nothing begins while detached.
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            restartOnAttach = false;
            // resume applies the same itemCount > minItems check and waits restartDelay.
            resume();
        }
    }

    public void setMarqueeOptions(MarqueeOptions options) {
        this.options = options;
        // Null leaves the current fields as they are, but clears options, so the next
        // setMarqueeAdapter rebuilds defaults and overwrites them.
        if (this.options != null) {
            interval = options.getInterval();
            direction = options.getDirection();
            restartDelay = options.getRestartDelay();
            speed = options.getSpeed();
            touchEnabled = options.isTouchEnabled();
            touchResumeDelay = options.getTouchResumeDelay();
            mode = options.getMode();
            minItems = options.getMinItems();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With touch disabled the view neither intercepts nor consumes touches, so drags neither
        // scroll it nor pause the loop.
        if (!touchEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnabled) {
            return false;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing or dragging stops auto-scroll; a pending restart from an earlier
                // release can still fire.
                pause();
                break;
            case MotionEvent.ACTION_MOVE:
                pause();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel reschedules in any mode, replacing any earlier pending start.
                scheduleScroll(touchResumeDelay);
                break;
        }
        return super.onTouchEvent(e);
    }

    public void setMarqueeAdapter(MarqueeAdapter adapter) {
        if (options == null) {
            // Defaults are applied when no options were set, so mode, speed and delays always have
            // values before the layout manager is built.
            options = new MarqueeOptions.MarqueeOptionsBuilder().build();
            setMarqueeOptions(options);
        }

        initLayoutManager();

        this.adapter = adapter;
        // The adapter learns the mode here, which decides whether it reports Integer.MAX_VALUE
        // items.
        this.adapter.setLoopMode(mode);
        if (itemClickListener == null) {
            MarqueeLog.logError("setOnMarqueeItemClickListener should called before setMarqueeAdapter,if you don't need this listener,ignore this warning!");
        }
        // The current listener is handed over now; later calls to setOnMarqueeItemClickListener do
        // not reach this adapter.
        this.adapter.setOnItemClickListener(itemClickListener);
        setAdapter(this.adapter);
        if (adapter.getItems() != null) {
            // With a null list itemCount keeps its previous value.
            itemCount = adapter.getItems().size();
        }
        if (mode == MarqueeMode.MODE_LOOP) {
            if (adapter.getItems() != null && adapter.getItems().size() > 0 && hasMoved()) {
                //跳到Integer.MAX_VALUE/2附近、与数据条数对齐的位置
                jumpToMiddle(adapter);
            }
            // The first automatic step starts after restartDelay.
            scheduleScroll(restartDelay);
        }
    }

    public void setOnMarqueeItemClickListener(MarqueeAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Runs on the handler so a delayed start can be cancelled with removeCallbacks.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            startMarquee();
        }
    };

    private void scheduleScroll(long delay) {
        // removeCallbacks first, so only the latest delay counts; e.g. two releases 500 ms apart
        // start once, touchResumeDelay after the second.
        if (itemCount > minItems) {
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, delay);
        }
    }


    private void jumpToMiddle(MarqueeAdapter adapter) {
        int targetPosition = Integer.MAX_VALUE / 2;
        // Aligns to a multiple of the list size so position maps to item 0; e.g. 1073741823 with 5
        // items becomes 1073741820, leaving room to scroll both ways.
        targetPosition = targetPosition - targetPosition % (adapter.getItems().size());
        layoutManager.scrollToPositionWithOffset(targetPosition, direction);
    }

    public int getCurrentPosition() {
        // A positive direction leaves the target that many pixels in, so the item before it can be
        // first visible; adding one names the target, e.g. 40 gives 41.
        return direction > 0 ? (layoutManager.findFirstVisibleItemPosition() + 1) : layoutManager.findFirstVisibleItemPosition();
    }
}
