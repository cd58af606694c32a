/*
 * Runs a stepped countdown animation on a new thread: it raises progress through onCountChanged
 * and reports a shrinking remaining value through onSizeChanged every 100 ms. start reports the
 * current progress on the caller's thread, then countDown runs one interval per call and calls
 * itself again. This stops when the steps run out, the listener is collected, both times are zero,
 * or after 48 calls. The listener is held weakly, so the timer does not keep it alive, and every
 * later callback runs on the background thread.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.app.Activity;
import android.os.SystemClock;

import com.ralrilor.app.cleanes.common.listener.CountChangeListener;

import java.lang.ref.WeakReference;

/**
 * Description: CountdownTimer
 *
 */
public class CountdownTimer {
    /**
     * 手动调用次数
     */
    private int callCount = 0;
    /**
     * 剩余间隔
     */
    private int remainingSteps = 4;
    /**
     * 总共间隔
     */
    private long totalTime = 0;
    private long remainingTime = 0;
    private long lastTime;
    /**
     * 回调
     */
    private WeakReference<CountChangeListener> listener;

    /**
     * 当前第几个
     */
    private int progress = 0;
    /**
     * 动画间隔
     */
    private long stepInterval;
    /**
     * 每个间隔分为多少步
     */
    private int sleepSteps;

    /**
     * stepInterval splits totalTime across the steps, and sleepSteps is the number of 100 ms ticks
     * in one interval; for example 4000 ms over 4 steps gives 1000 ms and 10 ticks.
     */
    public CountdownTimer(long totalTime, int steps, long remainingTime, CountChangeListener listener) {
        this.totalTime = totalTime;
        this.remainingTime = remainingTime;
        this.lastTime = remainingTime;
        this.listener = new WeakReference<>(listener);
        this.remainingSteps = steps;
        this.stepInterval = totalTime / steps;
        this.sleepSteps = (int) (stepInterval / 100);
    }

    /**
     * Progress only advances on a countDown call that finds remainingTime greater than lastTime.
     */
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void start() {
        if (listener.get() != null) {
            listener.get().onCountChanged(progress);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                countDown();
            }
        }).start();
    }

    private void countDown() {
        callCount++;
        // 限制递归调用次数
        if (callCount > 48) {
            CountChangeListener countChangeListener = listener.get();
            if (countChangeListener != null) {
                countChangeListener.onSizeChanged(0);
            }
            if (countChangeListener instanceof Activity) {
                Activity activity = (Activity) countChangeListener;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    LogUtils.debug("页面已经关闭 停止更新");
                    return;
                }
            }
            LogUtils.debug("调用次数太多了 防止stack offflow");
            return;
        } else {
            if (remainingTime > lastTime) {
                remainingSteps--;
                progress++;
                CountChangeListener countChangeListener = listener.get();
                if (countChangeListener != null) {
                    countChangeListener.onCountChanged(progress);
                }
            }
        }
        // Once every step is used up, a last onSizeChanged(0) marks the end.
        if (remainingSteps <= 0) {
                CountChangeListener countChangeListener = listener.get();
                if (countChangeListener != null) {
                    countChangeListener.onSizeChanged(0);
                }
            return;
        }
        if (remainingTime == 0 && lastTime == 0) {
            return;
        }
        // The remaining value is spread evenly over the steps left and their ticks; for example
        // 8000 with 4 steps and 10 ticks takes 200 per tick, which is 2000 per interval (integer
        // division).
        long step = remainingTime / remainingSteps / sleepSteps;
        for (int i = 1; i <= sleepSteps; i++) {
            remainingTime -= step;
            SystemClock.sleep(100);
            CountChangeListener countChangeListener = listener.get();
            if (countChangeListener != null) {
                // Clamped so the listener never sees a negative value when rounding takes the
                // total past zero.
                if (remainingTime < 0) {
                    remainingTime = 0;
                }
                countChangeListener.onSizeChanged(remainingTime);
            } else {
                break;
            }
        }
        // Recursion continues only while the listener is still reachable.
        if (listener.get() != null) {
            countDown();
        }
    }
}
