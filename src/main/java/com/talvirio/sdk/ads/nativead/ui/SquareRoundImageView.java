/*
 * Measures an ImageView as a square and draws its image clipped to a rounded rectangle. onMeasure
 * squares the content area from the exact side, or from the smaller side when both sides are
 * exact. onDraw renders the drawable through the image matrix into an offscreen bitmap, then
 * paints that bitmap with a BitmapShader into a rounded rectangle over the content area. It
 * replaces ImageView's own drawing rather than adding to it.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvirio.sdk.common.log.Logger;

public class SquareRoundImageView extends ImageView {

    private static final String TAG = "SquareRoundImageView";

    /**
     * Radius in canvas pixels, used for both the x and y corners. It defaults to 10.
     */
    private int roundCornerRadius;
    private Paint paint;

    public SquareRoundImageView(Context context) {
        this(context, null);
    }

    public SquareRoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        roundCornerRadius = 10;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        // CENTER_CROP sets an image matrix that scales the drawable to cover the square and crops
        // the overflow.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setRoundCornerRadius(int roundCornerRadius) {
        this.roundCornerRadius = roundCornerRadius;
        invalidate();
    }
    /**
     * Clearing the padding lets the rounded image fill the whole view. setPadding triggers a new
     * layout.
     */
    public void setFillMode() {
        this.setPadding(0, 0, 0, 0);
    }

    /**
     * Draws the drawable clipped to a rounded rectangle.
     *
     * @see ImageView#onDraw(Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Matrix matrix = getImageMatrix();
        // A missing drawable, or one with zero intrinsic width or height, draws nothing, because
        // super.onDraw is never called.
        if (null != drawable && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
            // The else branch draws the drawable directly, with no rounding and no image matrix
            // applied.
            if (null != matrix || getPaddingTop() != 0 || getPaddingLeft() != 0) {
                int saveCount = canvas.getSaveCount();
                canvas.save();
                // getCropToPadding exists only from API 16, so on older versions no clip is
                // applied.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                        && getCropToPadding()) {
                    final int scrollX = getScrollX();
                    final int scrollY = getScrollY();
                    canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(), scrollX + getRight() - getLeft() - getPaddingRight(), scrollY
                            + getBottom() - getTop() - getPaddingBottom());
                }
                canvas.translate(getPaddingLeft(), getPaddingTop());

                // A new bitmap and shader are built on every draw. CLAMP repeats edge pixels
                // wherever the rectangle extends past the bitmap.
                Bitmap bitmap = drawableToBitmap(drawable);
                paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                RectF rectF = new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
                canvas.drawRoundRect(rectF, roundCornerRadius, roundCornerRadius, paint);

                canvas.restoreToCount(saveCount);
            } else {
                drawable.draw(canvas);
            }

        }

    }

    /**
     * Renders the drawable, transformed by the image matrix, into a new ARGB_8888 bitmap the size
     * of the whole view. Bitmap.createBitmap throws if the view's width or height is 0, and a null
     * drawable returns null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (null != drawable) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = getImageMatrix();
            if (null != matrix) {
                canvas.concat(matrix);
            }
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();



        Logger.logError(TAG, "before width:" + width + "---height:" + height + "----mode  widthmode:" + widthMode + "---heightmode:" + heightMode);

        // Width is a specific value
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            height=width;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + this.getPaddingTop() + this.getPaddingBottom(), MeasureSpec.EXACTLY);
            Logger.logError(TAG, "width exactly---width:" + width + "---height:" + height);

            // Height is a specific value
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY ) {

            width=height;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(height + this.getPaddingLeft() + this.getPaddingRight(), MeasureSpec.EXACTLY);

            Logger.logError(TAG, "height exactly---width:" + height + "---height:" + height);

            //Both width and height are exact values
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY ) {

            //width is greater height
            if (width > height) {
                width = height;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(height + this.getPaddingLeft() + this.getPaddingRight(), MeasureSpec.EXACTLY);

            } else if (width <= height) {
                height= width;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(width + this.getPaddingTop() + this.getPaddingBottom(), MeasureSpec.EXACTLY);
            }

            Logger.logError(TAG, "width and height exactly ---- width:" + width + "----height:" + height);

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Logger.logError(TAG, "final widthMeasureSpec:" + widthMeasureSpec + "---heightMeasureSpec:" + heightMeasureSpec);
    }
}
