/*
 * onTouchEvent turns a gesture into an ordered list of cell indices. A press starts a new pattern,
 * each move adds the dot under the finger through addCell, and lifting the finger reports the full
 * list. The listener hears about the start, every added cell, the finished pattern and clearing,
 * and the lists it receives are copies. cleanTask is posted after a lift when auto clean is on and
 * calls clearPattern. A new press, turning auto clean off or detaching from the window removes it,
 * so a stale clear cannot wipe a newer pattern.
 */
package com.ralrilor.app.cleanes.common.widget.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.widget.patternlocker.drawing.PatternListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. Cells are numbered 0..8 row by row; drawing through cells reports them in
 * order. After the finger lifts the pattern stays shown, and is cleared after a second when auto
 * clean is on.
 */
public class PatternLockerView extends View {

    private static final long CLEAN_DELAY = 1000;

    private final List<Integer> cells = new ArrayList<>();
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener listener;
    private boolean enableTouch = true;
    private boolean enableAutoClean = true;
    /**
     * A value of -1 means no finger is down, so onDraw draws no trailing line to the touch point.
     */
    private float touchX = -1;
    private float touchY = -1;
    private final Runnable cleanTask = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ScreenUtils.dpToPx(3));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.WHITE);
    }

    public void setOnPatternChangedListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setEnableTouch(boolean enable) {
        this.enableTouch = enable;
    }

    public void setEnableAutoClean(boolean enable) {
        this.enableAutoClean = enable;
        if (!enable) {
            removeCallbacks(cleanTask);
        }
    }

    public void clearPattern() {
        // Cancelling the pending clear first keeps a manual clear from being followed by a second
        // one a moment later.
        removeCallbacks(cleanTask);
        cells.clear();
        touchX = touchY = -1;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared(this);
        }
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        // The 3x3 grid is a square sized by the shorter side and centred in the view. In a 300 by
        // 600 view the cells are 100 wide, and cell 4 centres at (150, 300).
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (cell % 3 + 0.5f);
    }

    private float centerY(int cell) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (cell / 3 + 0.5f);
    }

    /** The cell whose dot the point lies on, or -1. */
    int hitCell(float x, float y) {
        // A touch counts only within 35% of a cell from a dot's centre, for example 35 pixels for
        // 100-pixel cells, so the gaps between dots select nothing.
        float radius = cellSize() * 0.35f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    private void addCell(int cell) {
        // Missed touches (-1) and cells already in the pattern are ignored, so each cell appears
        // in the list at most once.
        if (cell < 0 || cells.contains(cell)) {
            return;
        }
        if (!cells.isEmpty()) {
            // A cell passed over on a straight line between two cells is taken as well.
            int last = cells.get(cells.size() - 1);
            // Both sums are even only when the rows are equal or two apart and the columns are
            // likewise, so an exact middle cell exists. From 0 to 8 the middle is row 1, column 1,
            // which is cell 4. From 0 to 2 it is cell 1.
            if ((last % 3 + cell % 3) % 2 == 0 && (last / 3 + cell / 3) % 2 == 0) {
                int middle = (last / 3 + cell / 3) / 2 * 3 + (last % 3 + cell % 3) / 2;
                if (!cells.contains(middle)) {
                    cells.add(middle);
                }
            }
        }
        cells.add(cell);
        if (listener != null) {
            // The listener gets a copy, so keeping or changing it leaves the view's own list
            // intact.
            List<Integer> copy = new ArrayList<>(cells);
            listener.onPatternCellAdded(this, copy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch or the view itself is disabled, the event is left unconsumed.
        if (!enableTouch || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press cancels any pending clear and starts an empty pattern. The press
                // point itself may already land on a dot.
                removeCallbacks(cleanTask);
                cells.clear();
                if (listener != null) {
                    listener.onPatternStart(this);
                }
                addCell(hitCell(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(hitCell(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                // The trailing line is dropped on lift. Returning here skips the touch-point
                // update below, so the line stays hidden.
                touchX = touchY = -1;
                if (!cells.isEmpty() && listener != null) {
                    List<Integer> copy = new ArrayList<>(cells);
                    listener.onPatternDetected(this, copy);
                }
                if (enableAutoClean) {
                    // With auto clean off, the finished pattern stays on screen until clearPattern
                    // is called.
                    postDelayed(cleanTask, CLEAN_DELAY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                break;
        }
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        for (int i = 0; i < cells.size() - 1; i++) {
            canvas.drawLine(centerX(cells.get(i)), centerY(cells.get(i)), centerX(cells.get(i + 1)), centerY(cells.get(i + 1)), linePaint);
        }
        // While the finger is down, a line runs from the last cell to the touch point.
        if (!cells.isEmpty() && touchX >= 0) {
            int last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = cells.contains(i);
            cellPaint.setColor(on ? Color.WHITE : Color.parseColor("#66ffffff"));
            // Selected dots are drawn larger: 14% of a cell against 10%.
            canvas.drawCircle(centerX(i), centerY(i), size * (on ? 0.14f : 0.1f), cellPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending clear here keeps cleanTask from running after the view has left the
        // window.
        removeCallbacks(cleanTask);
        super.onDetachedFromWindow();
    }
}
