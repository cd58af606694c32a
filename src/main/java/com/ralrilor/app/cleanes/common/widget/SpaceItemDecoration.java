/*
 * RecyclerView calls getItemOffsets for each item to reserve a strip of space pixels on its
 * trailing side, and onDraw then fills those same strips with the paint's colour. Both methods
 * must therefore agree on which items get a strip and on which side it lies. Any orientation value
 * other than HORIZONTAL_LIST is treated as vertical.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A coloured gap after every item but the last: below it in a vertical list (VERTICAL_LIST), to
 * its right in a horizontal one (HORIZONTAL_LIST).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;

    private final int orientation;
    private final int space;
    /**
     * Only the colour is ever set, so the default fill style paints solid rectangles.
     */
    private final Paint paint = new Paint();

    public SpaceItemDecoration(Context context, int orientation, int space, int color) {
        this.orientation = orientation;
        this.space = space;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last adapter item gets no gap, so the list ends flush. A view with no adapter
        // position, such as one being removed, also gets none.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            if (orientation == HORIZONTAL_LIST) {
                // The rectangle starts at the child's right edge and is space wide, which is
                // exactly the strip getItemOffsets reserved. For example, a right edge of 200 with
                // space 8 paints x from 200 to 208.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
        }
    }
}
