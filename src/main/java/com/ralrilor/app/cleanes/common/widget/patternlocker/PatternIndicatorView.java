/*
 * showPattern copies the given cell list and redraws the view. onDraw joins consecutive cells with
 * lines and then draws nine dots on top, bright for cells in the pattern and faint for the rest.
 * Cell n sits in column n % 3 and row n / 3.
 */
package com.ralrilor.app.cleanes.common.widget.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A small 3x3 grid showing a pattern (cells 0..8) with its path.
 */
public class PatternIndicatorView extends View {

    private final List<Integer> cells = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternIndicatorView(Context context) {
        this(context, null);
    }

    public PatternIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(ScreenUtils.dpToPx(1.5f));
    }

    public void showPattern(List<Integer> pattern) {
        cells.clear();
        if (pattern != null) {
            // Copying the list means later changes to the caller's list do not alter what is
            // drawn. A null pattern leaves the grid empty.
            cells.addAll(pattern);
        }
        invalidate();
    }

    private float center(int index, int length) {
        float size = Math.min(getWidth(), getHeight()) / 3f;
        // The grid is a square sized by the shorter side and centred along the longer one. In a
        // 300 by 150 view each cell is 50 wide, and column 0 centres at 75 + 25 = 100.
        return (length - size * 3) / 2 + size * (index + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A dot's radius is a quarter of a cell, for example 12.5 in a 150-pixel square.
        float radius = Math.min(getWidth(), getHeight()) / 12f;
        paint.setColor(Color.WHITE);
        for (int i = 0; i < cells.size() - 1; i++) {
            int a = cells.get(i);
            int b = cells.get(i + 1);
            canvas.drawLine(center(a % 3, getWidth()), center(a / 3, getHeight()), center(b % 3, getWidth()), center(b / 3, getHeight()), paint);
        }
        for (int i = 0; i < 9; i++) {
            paint.setColor(cells.contains(i) ? Color.WHITE : Color.parseColor("#66ffffff"));
            canvas.drawCircle(center(i % 3, getWidth()), center(i / 3, getHeight()), radius, paint);
        }
    }
}
