package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves filling the view from a water level upwards; the front wave is drawn half a
 * wavelength ahead of the one behind. WaveHelper animates the shift, level and amplitude.
 */
public class WaveView extends View {

    private int mBehindWaveColor = Color.parseColor("#28ffffff");
    private int mFrontWaveColor = Color.parseColor("#3cffffff");
    private float waveShiftRatio;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmBehindWaveColor(int color) {
        mBehindWaveColor = color;
        invalidate();
    }

    public void setmFrontWaveColor(int color) {
        mFrontWaveColor = color;
        invalidate();
    }

    /** Horizontal shift, as a fraction of the wavelength (0..1). */
    public void setWaveShiftRatio(float ratio) {
        waveShiftRatio = ratio;
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    /** Height of the water, as a fraction of the view height from the bottom. */
    public void setWaterLevelRatio(float ratio) {
        waterLevelRatio = ratio;
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    /** Height of the wave crests, as a fraction of the view height. */
    public void setAmplitudeRatio(float ratio) {
        amplitudeRatio = ratio;
        invalidate();
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas, mBehindWaveColor, waveShiftRatio + 0.5f);
        drawWave(canvas, mFrontWaveColor, waveShiftRatio);
    }

    private void drawWave(Canvas canvas, int color, float shift) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float level = h * (1 - waterLevelRatio);
        float amplitude = h * amplitudeRatio;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * (x / (double) w + shift);
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        path.lineTo(w, h);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
