/*
 * getItemOffsets splits spacing between the left and right sides of each cell according to its
 * column. This keeps every column the same width and makes each inner gap equal spacing. Rows are
 * separated by top or bottom offsets.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid (a plain list counts as one column); with includeEdge
 * the outer edges get the same spacing.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;

    public SpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // The column is the position modulo the span count, so every item is taken to fill exactly
        // one span.
        int column = position % spanCount;
        if (includeEdge) {
            // With spacing 30 over 3 columns, the lefts are 30, 20 and 10 and the rights are 10,
            // 20 and 30. Each column gives up 40, and each inner gap is 10 plus 20.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, the same case gives lefts 0, 10 and 20 and rights 20, 10 and 0, so
            // the outer edges stay flush.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
