/*
 * Smooth scroller whose target ends offset pixels after the start of the scrolling box, ignoring
 * the snap preference, and whose time per pixel is getSpeed() milliseconds per inch divided by
 * screen dpi.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public abstract class MarqueeScroller extends LinearSmoothScroller {

    private int offset = 0;

    public MarqueeScroller(Context context) {
        super(context);
    }

    public void setOffset(int offset) {this.offset = offset;}

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        return (boxStart - viewStart) + offset;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return getSpeed() / displayMetrics.densityDpi;
    }

    public abstract float getSpeed();
}
