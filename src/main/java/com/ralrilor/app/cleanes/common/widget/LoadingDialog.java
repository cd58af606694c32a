/*
 * Shows a bare ProgressBar on a transparent, untitled window and can close itself after a timeout.
 * setTimeout stores the timeout, and show starts it, or setTimeout starts it at once if the dialog
 * already shows. A single Runnable posted on the main looper does the closing. prepare,
 * setTimeout, show and dismiss each remove any pending run first, so at most one is queued.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over the page while something loads; with a timeout it closes itself.
 */
public class LoadingDialog extends Dialog {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeout;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing() && !activity.isFinishing()) {
                dismiss();
            }
        }
    };

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    /** Clears a timeout left from an earlier use. */
    public void prepare() {
        handler.removeCallbacks(timeoutTask);
        // With a zero timeout, show posts nothing and the dialog stays open until it is dismissed.
        timeout = 0;
    }

    /** Closes the dialog ms after it is shown (or from now, if it already shows). */
    public void setTimeout(long ms) {
        timeout = ms;
        handler.removeCallbacks(timeoutTask);
        if (isShowing() && ms > 0) {
            handler.postDelayed(timeoutTask, ms);
        }
    }

    @Override
    public void show() {
        super.show();
        // Dropping any earlier post means that showing again restarts the countdown from now.
        handler.removeCallbacks(timeoutTask);
        if (timeout > 0) {
            handler.postDelayed(timeoutTask, timeout);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeoutTask);
        super.dismiss();
    }
}
