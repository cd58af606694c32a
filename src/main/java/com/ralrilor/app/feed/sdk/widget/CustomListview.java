/*
 * ListView that measures itself with an AT_MOST height of a very large size, so it takes the full
 * height of its rows instead of a bounded window.
 */
package com.ralrilor.app.feed.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListview extends ListView {
    public CustomListview(Context context) {
        this(context, null);
    }

    public CustomListview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so all items are laid out
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }
}
