/*
 * Activity whose whole content is a frame layout holding one progress spinner, and which records
 * each created instance in a static field.
 */
package com.talvirio.sdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Translucent activity with a centred spinner, shown while an ad click is resolved (DialogUtils).
 */
public class LoadingDialog extends Activity {
    /**
     * Each onCreate overwrites this, so it refers to the most recently created instance.
     */
    public static LoadingDialog instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FrameLayout root = new FrameLayout(this);
        // WRAP_CONTENT with Gravity.CENTER keeps the spinner at its natural size in the middle of
        // the full-screen frame rather than stretching it.
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }
}
