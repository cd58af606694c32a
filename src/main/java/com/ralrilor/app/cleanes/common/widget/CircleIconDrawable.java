/*
 * Paints a bitmap through a BitmapShader onto a circle whose diameter is the shorter side of the
 * bounds. onBoundsChange scales the shader so the bitmap's shorter side matches that diameter and
 * centres it, and draw fills the circle with it. With a null bitmap nothing is drawn and the
 * intrinsic size is -1.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cropped to a circle that fills the bounds.
 */
public class CircleIconDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader shader;

    public CircleIconDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (shader == null) {
            return;
        }
        float size = Math.min(bounds.width(), bounds.height());
        // Example: 100x60 bounds at the origin and a 200x100 bitmap give size 60 and scale 0.6.
        // The bitmap becomes 120x60 and is shifted by (100-120)/2 = -10 in x and 0 in y, so its
        // middle fills the circle.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f,
                bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        if (shader == null) {
            return;
        }
        Rect b = getBounds();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Everything outside the circle stays transparent, so the drawable reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
