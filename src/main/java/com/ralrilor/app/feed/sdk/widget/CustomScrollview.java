/*
 * ScrollView that passes the new and old vertical offsets of each scroll change to a single
 * registered listener.
 */
package com.ralrilor.app.feed.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollview extends ScrollView {
    private OnScrollChangeListener scrollListener;

    public CustomScrollview(Context context) {
        this(context, null);
    }

    public CustomScrollview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Only the vertical offsets t and oldt go to the listener, after the base class has handled
     * the change; the horizontal ones are dropped.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(t, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnChangeScrollListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollChangeListener {
        void onScrolled(int v, int ov);
    }

}
