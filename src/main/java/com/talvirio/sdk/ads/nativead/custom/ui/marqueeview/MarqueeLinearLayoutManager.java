/*
 * Linear layout manager whose smooth scrolling uses a MarqueeScroller built from the offset and
 * speed last passed to its setters. Each smoothScrollToPosition call creates a new scroller, so a
 * setter change applies from the next scroll on.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MarqueeLinearLayoutManager extends LinearLayoutManager {

    /**
     * Pixels from the start edge where a scrolled-to item comes to rest.
     */
    private int offset = 0;
    /**
     * Milliseconds per inch of travel, divided by screen dpi in the scroller; e.g. 25 at 400 dpi
     * gives 0.0625 ms per pixel, and larger values scroll more slowly.
     */
    private float speed = 25;


    public MarqueeLinearLayoutManager(Context context) {
        super(context);
    }

    public MarqueeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MarqueeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        MarqueeScroller linearSmoothScroller =
                new MarqueeScroller(recyclerView.getContext()) {
                    @Override public float getSpeed() {
                        return speed;
                    }
                };
        linearSmoothScroller.setOffset(offset);
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
