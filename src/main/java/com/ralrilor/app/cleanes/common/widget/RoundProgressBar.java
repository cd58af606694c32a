/*
 * Draws a faint full circle and, over it, a white arc from the top whose sweep is progress out of
 * max, with the whole percentage in the centre. setMax and setProgress clamp their values and use
 * postInvalidate, so they do not need to run on the UI thread.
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
 * A ring that fills clockwise from the top with the progress, the percentage in its middle.
 */
public class RoundProgressBar extends View {

    private int max = 100;
    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float stroke = ScreenUtils.dpToPx(4);

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.dpToPx(16));
    }

    public synchronized void setMax(int max) {
        // max is kept at 1 or more, so onDraw never divides by zero.
        this.max = Math.max(1, max);
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side minus the stroke width, which leaves room for the
        // stroke at the edge.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        ringPaint.setColor(Color.parseColor("#33ffffff"));
        canvas.drawCircle(cx, cy, r, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // -90 degrees is twelve o'clock. With max 100 and progress 25, the sweep is 90 degrees and
        // the label reads 25%.
        canvas.drawArc(oval, -90, 360f * progress / max, false, ringPaint);
        // Moving the baseline by half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(progress * 100 / max + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
