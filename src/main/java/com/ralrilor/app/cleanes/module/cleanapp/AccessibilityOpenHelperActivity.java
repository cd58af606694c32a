/*
 * Opens the system accessibility settings from a transparent screen, waits for the user to enable
 * the service, then closes itself. On the first onResume it launches the settings and starts a
 * Timer that polls AccessibilityUtil once a second. When the service is on, the timer thread
 * relaunches this activity with the finish action, and onNewIntent or onCreate turn that into
 * closeSelf. Any later onResume, such as returning from settings by hand, also closes it. The
 * timer fields are shared between the main thread and the timer thread, and they are torn down
 * through cancelTimer.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.AccessibilityUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AccessibilityOpenHelperActivity extends Activity {
    /**
     * Intent extra key; a value of ACTION_FINISH_SELF tells onCreate or onNewIntent to close the
     * screen.
     */
    private static final String EXTRA_ACTION = "action";

    /**
     * 关闭自身的action
     */
    private static final String ACTION_FINISH_SELF = "action_finis_self";
    /**
     * Removed from handler by cancelDelayedTask on every resume after the first.
     */
    protected static Runnable delayedTask;
    protected static Handler handler = new Handler();

    private Timer timer;
    private TimerTask timerTask;
    /**
     * True only until the first onResume finishes, which separates launching the settings screen
     * from returning from it.
     */
    private boolean firstResume = true;

    private int checkCount = 0;
    //循环测试次数
    private int maxChecks = 120;
    /**
     * With this 1000 ms period and the test checkCount > maxChecks, polling stops after the 121st
     * run, about two minutes after it starts.
     */
    private long checkPeriod = 1000L;

    private static void cancelDelayedTask() {
        if (handler != null && delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_transparent_layout);
        Intent intent = getIntent();
        // 关闭自身
        if (intent == null || intent.getExtras() == null
                || !ACTION_FINISH_SELF.equals(intent.getStringExtra(EXTRA_ACTION))) {
            // Normal launch: counting starts from zero, and the timer itself is started in
            // onResume.
            checkCount = 0;
        } else {
            closeSelf();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeSelf();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The finish action arrives here when the timer relaunches this running activity with
        // CLEAR_TOP; RESULT_OK is set before finishing so the caller sees success.
        if (intent != null && intent.getExtras() != null) {
            if (ACTION_FINISH_SELF.equals(intent.getStringExtra(EXTRA_ACTION))) {
                setResult(RESULT_OK);
                closeSelf();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A second resume means the user came back from the settings screen, whatever the outcome,
        // so the helper closes.
        if (!firstResume) {
            cancelDelayedTask();
            closeSelf();
        } else {
            openAccessibilitySettings();
            startTimer();
        }
        firstResume = false;
    }

    private void openAccessibilitySettings() {
        // A failure to start the settings screen is only printed, and the timer still starts
        // afterwards.
        try {
            startActivity(AccessibilityUtil.getAccessibilitySettingsIntent(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * The timer is stopped before finishing, so no further relaunch is issued for a finishing
     * activity.
     */
    private void closeSelf() {
        cancelTimer();
        finish();
    }

    private void startTimer() {
        // Cancelling first keeps a single Timer polling at a time.
        cancelTimer();
        createTimerTask();
        // Zero delay runs the first check at once, then every checkPeriod ms on the Timer's own
        // thread.
        timer.schedule(timerTask, 0, checkPeriod);
    }

    private void createTimerTask() {
        timer = new Timer();
        checkCount = 0;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not on the main thread.
                if (AccessibilityUtil.isAccessibilityServiceEnabled(AccessibilityOpenHelperActivity.this)) {
                    // 停止计时
                    cancelTimer();
                    Looper.prepare();
                    // 开启service成功
                    try {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_ACTION, ACTION_FINISH_SELF);
                        // CLEAR_TOP removes activities stacked above this one in its task, and the
                        // existing instance receives the intent through onNewIntent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(AccessibilityOpenHelperActivity.this,
                                AccessibilityOpenHelperActivity.this.getClass());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
                // 循环检测
                checkCount++;
                // Example: after the 121st run checkCount is 121, which is above 120, so the timer
                // is cancelled even if the service was never enabled.
                if (checkCount > maxChecks) {
                    cancelTimer();
                }
            }
        };
    }

    /**
     * Synchronized because both the main thread (closeSelf, onDestroy, startTimer) and the timer
     * thread call it; nulling the fields makes repeated calls harmless.
     */
    private synchronized void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
