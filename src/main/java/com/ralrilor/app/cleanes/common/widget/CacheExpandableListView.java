package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list nested in another list: it measures at its full height instead of scrolling.
 */
public class CacheExpandableListView extends ExpandableListView {

    public CacheExpandableListView(Context context) {
        super(context);
    }

    public CacheExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
