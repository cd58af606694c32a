package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ralrilor.app.cleanes.model.CleanType;

/**
 * The junk list. While frozen (scanning or cleaning) it takes no touches; while cleaning it
 * follows the type being cleaned.
 */
public class FrezeeExpandList extends ExpandableListView {

    private boolean freeze;

    public FrezeeExpandList(Context context) {
        super(context);
    }

    public FrezeeExpandList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrezeeExpandList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return freeze || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return freeze || super.onTouchEvent(ev);
    }

    /** Redraws the rows with the type's new state, folds it and scrolls it into view. */
    public void updateCleanType(CleanType cleanType) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null || cleanType == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getGroup(i) == cleanType) {
                collapseGroup(i);
                if (adapter instanceof BaseExpandableListAdapter) {
                    ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                }
                smoothScrollToPosition(getFlatListPosition(getPackedPositionForGroup(i)));
                return;
            }
        }
    }

    /** Stops a running scroll. */
    public void stopAnimation() {
        smoothScrollBy(0, 0);
        clearAnimation();
    }
}
