package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that pads itself by the system bars (the page draws under a translucent status bar).
 */
public class FitSystemWindowsFrameLayout extends FrameLayout {

    public FitSystemWindowsFrameLayout(Context context) {
        this(context, null);
    }

    public FitSystemWindowsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitsSystemWindows(true);
    }
}
