/*
 * Draws the group header of the first visible item over the top of the grid, after the children
 * have been drawn. One header view is reused until the adapter reports a different header id for
 * that item. The top padding is kept equal to the header's measured height so that the first row
 * starts below the header instead of under it. Nothing is drawn when the adapter is not a
 * StickyHeaderAdapter or has no items.
 */
package com.ralrilor.app.cleanes.module.cleanpic.stickyheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that draws, over its top edge, the header of the group shown first
 * (StickyHeaderAdapter.getHeaderView), and leaves room for it above the items.
 */
public class StickyHeaderGridView extends GridView {
    private View header;
    /**
     * Long.MIN_VALUE stands for "no header built yet", together with a null header.
     */
    private long headerId = Long.MIN_VALUE;

    public StickyHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof StickyHeaderAdapter) || getAdapter().getCount() == 0) return;
        StickyHeaderAdapter adapter = (StickyHeaderAdapter) getAdapter();
        // Clamped to count - 1 so getHeaderId is never asked for a position past the end: with 5
        // items and a first visible position of 7, it asks for 4.
        int first = Math.min(getFirstVisiblePosition(), adapter.getCount() - 1);
        long id = adapter.getHeaderId(first);
        // The header is rebuilt only when the group changes, and the old view is passed as
        // convertView so the adapter can reuse it.
        if (header == null || id != headerId) {
            header = adapter.getHeaderView(first, header, this);
            headerId = id;
        }
        // Exact grid width with an unspecified height lets the header take its natural height.
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, getWidth(), header.getMeasuredHeight());
        // Padding is set only when it differs, because setPadding requests a new layout and would
        // otherwise do so on every draw.
        if (getPaddingTop() != header.getMeasuredHeight()) {
            setPadding(getPaddingLeft(), header.getMeasuredHeight(), getPaddingRight(), getPaddingBottom());
        }
        header.draw(canvas);
    }
}
