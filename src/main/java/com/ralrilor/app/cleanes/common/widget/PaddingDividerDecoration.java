/*
 * Reserves a divider's thickness after each item and draws the drawable into that space, shortened
 * by padding at both ends across the list. LinearLayoutManager.VERTICAL puts dividers below items;
 * any other orientation puts them to the right.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A drawable divider between list items, inset by padding px at both ends.
 */
public class PaddingDividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;
    private final int padding;

    public PaddingDividerDecoration(Context context, int orientation, @DrawableRes int divider, int padding) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, divider);
        this.padding = padding;
    }

    private int thickness() {
        int size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // A drawable with no intrinsic size (-1 or 0, such as a plain colour) still gets a 1 px
        // divider.
        return Math.max(size, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the offset, the last one included, although onDraw paints nothing
            // after the last attached child.
            outRect.set(0, 0, 0, thickness());
        } else {
            outRect.set(0, 0, thickness(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Stops one short of the last attached child, so no divider is drawn after it.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                // Example: in a 1080 px wide list with no padding of its own and padding 48, the
                // divider runs from x 48 to 1032, just below the child's bottom margin.
                divider.setBounds(parent.getPaddingLeft() + padding, top, parent.getWidth() - parent.getPaddingRight() - padding, top + thickness());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop() + padding, left + thickness(), parent.getHeight() - parent.getPaddingBottom() - padding);
            }
            divider.draw(c);
        }
    }
}
