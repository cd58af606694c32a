/*
 * Draws two rows of small rounded holes, one near the top and one near the bottom, repeating every
 * hole width plus gap. setDx moves the pattern by keeping offset within one period and then
 * redraws.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

/**
 * The perforated edges of a film strip; setDx moves the holes sideways.
 */
public class ScrollingFilmView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float holeWidth = ScreenUtils.dpToPx(8);
    private final float holeHeight = ScreenUtils.dpToPx(5);
    private final float gap = ScreenUtils.dpToPx(8);
    private float offset;
    private final RectF hole = new RectF();

    public ScrollingFilmView(Context context) {
        this(context, null);
    }

    public ScrollingFilmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#b3ded3"));
    }

    /** Moves the holes by dx px (negative: to the left). */
    public void setDx(int dx) {
        float period = holeWidth + gap;
        // Wraps the offset into [0, period). With a 16 px period, offset 10 and dx -14 give -4 %
        // 16 = -4, then -4 plus 16 = 12, and 12 % 16 = 12.
        offset = ((offset + dx) % period + period) % period;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float period = holeWidth + gap;
        float top = ScreenUtils.dpToPx(3);
        float bottom = getHeight() - top - holeHeight;
        // Starting one period left of offset fills the gap at the left edge whenever offset is
        // above zero.
        for (float x = offset - period; x < getWidth(); x += period) {
            hole.set(x, top, x + holeWidth, top + holeHeight);
            canvas.drawRoundRect(hole, 2, 2, paint);
            hole.set(x, bottom, x + holeWidth, bottom + holeHeight);
            canvas.drawRoundRect(hole, 2, 2, paint);
        }
    }
}
