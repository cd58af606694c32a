package com.ralrilor.app.cleanes.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps the height of the activity's content view equal to the visible window area,
 * so the layout shrinks when the soft keyboard covers part of the screen.
 */
public class SoftKeyboardResizer {

    private ViewGroup.LayoutParams contentParams;
    private int lastVisibleHeight;
    private View contentView;

    public static void attach(Activity activity) {
        // No reference is returned. The layout listener registered in the constructor keeps the
        // instance alive as long as the view tree.
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onGlobalLayoutChanged();
            }
        });
        // The params are captured once and their height is written in place. If the content view
        // later gets a new params object, it will not follow.
        contentParams = contentView.getLayoutParams();
    }

    private void onGlobalLayoutChanged() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout always writes a height.
        if (visibleHeight != lastVisibleHeight) {
            int fullHeight = contentView.getRootView().getHeight();
            int delta = fullHeight - visibleHeight;
            // Quarter-of-root threshold. A 2000 px root with 1200 px visible gives delta 800 >
            // 500, counted as the keyboard showing.
            if (delta > fullHeight / 4) {
                // keyboard probably just became visible
                contentParams.height = fullHeight - delta;
            } else {
                // keyboard probably just became hidden
                contentParams.height = visibleHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
