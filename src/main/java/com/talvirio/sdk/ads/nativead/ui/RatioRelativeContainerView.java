/*
 * Sizes a RelativeLayout to a width-to-height ratio, 1.91 unless setRatio changes it, by replacing
 * its measure specs before RelativeLayout measures the children. When exactly one side is EXACTLY,
 * that side derives the other. When neither is, the bounds are fitted to the ratio. When both are,
 * the specs pass through unchanged.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioRelativeContainerView extends RelativeLayout {

    /**
     * width/height ratio of the container
     */
    private float ratio = 1.91f;

    public RatioRelativeContainerView(@NonNull Context context) {
        this(context, null);
    }

    public RatioRelativeContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the value, which is used at the next measure pass. 0 turns the adjustment off.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec - this.getPaddingLeft() - this.getPaddingRight());
        int height = MeasureSpec.getSize(heightMeasureSpec - this.getPaddingTop() - this.getPaddingBottom());

        // Width is a specific value
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0f) {
            height = (int) (width / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + this.getPaddingTop() + this.getPaddingBottom(), MeasureSpec.EXACTLY);

        }
        // Height is a specific value
        else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0f) {
            width = (int) (height * ratio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + this.getPaddingLeft() + this.getPaddingRight(), MeasureSpec.EXACTLY);

        }
        // Neither width nor height is a specific value
        else if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0f) {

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


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
