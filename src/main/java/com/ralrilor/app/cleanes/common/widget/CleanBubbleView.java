package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rising bubbles behind the junk-clean header: a NoxFlipBubbleView that runs while it is on
 * screen.
 */
public class CleanBubbleView extends NoxFlipBubbleView {

    public CleanBubbleView(Context context) {
        super(context);
    }

    public CleanBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isDestroyed()) {
            setDestroy(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setDestroy(true);
        super.onDetachedFromWindow();
    }
}
