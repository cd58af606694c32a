/*
 * Draws three concentric 1dp outline rings centred in the view, in translucent white that grows
 * more opaque toward the centre. Measuring resolves a 200px default size against the parent's
 * spec. The ring geometry is then computed from that measured width and height on every draw.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

public class NoxBallView2 extends View {
    /**
     * ARGB white with alpha rising from outer to inner ring, so the innermost ring is the most
     * visible.
     */
    int outerRingColor = Color.parseColor("#14ffffff");
    int middleRingColor = Color.parseColor("#26ffffff");
    int innerRingColor = Color.parseColor("#66ffffff");
    private boolean hasSmallCircle = true;
  
    /**
     * Default desired size in pixels; onMeasure overwrites it, so a later AT_MOST pass measures
     * against the previous result (an EXACTLY 600 followed by AT_MOST 1080 stays 600).
     */
    private int width = 200;
    private int height = 200;
    private boolean scanning = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public NoxBallView2(Context context) {
        this(context, null);
    }

    public NoxBallView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // One shared stroke paint for all rings; only its colour changes between draw calls.
        paint.setStrokeWidth((int) ScreenUtils.dpToPx(1.0F));
    }

    public void setHasSmallCircle(boolean hasSmallCircle) {
        this.hasSmallCircle = hasSmallCircle;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize returns the spec size under EXACTLY, the smaller of desired and spec under
        // AT_MOST, and the desired size under UNSPECIFIED.
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(outerRingColor);
        // Radii are fixed in dp regardless of measured size, so any ring larger than the view is
        // clipped at its bounds; the centre uses integer halves.
        canvas.drawCircle(width / 2, height / 2, ScreenUtils.dpToPx(151.0F), paint);

        paint.setColor(middleRingColor);
        canvas.drawCircle(width / 2, height / 2, ScreenUtils.dpToPx(134.0F), paint);

        paint.setColor(innerRingColor);
        canvas.drawCircle(width / 2, height / 2, ScreenUtils.dpToPx(117.0F), paint);
    }
}
