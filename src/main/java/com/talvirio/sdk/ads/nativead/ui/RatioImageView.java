/*
 * Rewrites an ImageView's measure specs so the content area keeps width divided by height equal to
 * ratio, then lets ImageView measure with the result. The ratio comes from the ratio XML attribute
 * or from setRatio, and 0, the default, leaves measuring untouched. FIT_XY stretches the image
 * into whatever box results, so the picture takes the same shape.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.common.log.Logger;

/**
 * ImageView whose measured size follows the width/height ratio set by setRatio(float ratio)
 */
public class RatioImageView extends ImageView {

    private static final String TAG = "RatioImageView";

    /**
     * Width divided by height, with 0 meaning no adjustment. setRatio refuses negative values, but
     * the XML attribute is read unchecked.
     */
    private float ratio;

    private Context context;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.ratio = 0f;

        this.context = context;
        initAttributes(attrs);

        setScaleType(ScaleType.FIT_XY);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0f);

        Logger.logError(TAG, "initAttrs-----ratio:" + ratio);
        typedArray.recycle();
    }

    /**
     * A negative value is ignored and the old ratio is kept. invalidate() only schedules a redraw,
     * so the new ratio shapes the view at the next measure pass.
     */
    public void setRatio(float ratio) {
        if (ratio < 0){
            return;
        }

        this.ratio = ratio;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Padding is excluded here so the ratio applies to the content area, and it is added back
        // whenever a new spec is built.
        int width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();


        Logger.logError(TAG, "before width:" + width + "---height:" + height + "----mode  widthmode:" + widthMode + "---heightmode:" + heightMode);

        // Width is a specific value
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0f) {
            height = (int) (width / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + this.getPaddingTop() + this.getPaddingBottom(), MeasureSpec.EXACTLY);
            Logger.logError(TAG, "width exactly---width:" + width + "---height:" + height);

            // Height is a specific value
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0f) {
            width = (int) (height * ratio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + this.getPaddingLeft() + this.getPaddingRight(), MeasureSpec.EXACTLY);
            Logger.logError(TAG, "height exactly---width:" + width + "---height:" + height);

            //Both width and height are exact values
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0f) {

            //no height available
            if (height == 0) {
                height = (int) (width / ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + this.getPaddingTop() + this.getPaddingBottom(), MeasureSpec.EXACTLY);

            }
            //width is greater height
            else if (width > height) {
                width = (int) (height * ratio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + this.getPaddingLeft() + this.getPaddingRight(), MeasureSpec.EXACTLY);

            } else if (width <= height) {
                height = (int) (width / ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + this.getPaddingTop() + this.getPaddingBottom(), MeasureSpec.EXACTLY);
            }

        }
        // When neither side is exact, or ratio is 0, the original specs reach ImageView unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Logger.logError(TAG, "final width:" + width + "---height:" + height + "---widthMeasureSpec:" + widthMeasureSpec + "---heightMeasureSpec:" + heightMeasureSpec);
    }
}
