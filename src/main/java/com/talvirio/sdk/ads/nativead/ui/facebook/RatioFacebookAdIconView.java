/*
 * Extends Audience Network's AdIconView with the same width-driven measuring as the media views,
 * except that the ratio from the RatioImageView styleable defaults to 1. An exact width therefore
 * yields an equal height.
 */
package com.talvirio.sdk.ads.nativead.ui.facebook;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talvirio.sdk.R;

/**
 * Audience Network's ad icon, square unless the ratio attribute says otherwise.
 */
public class RatioFacebookAdIconView extends com.facebook.ads.AdIconView {

    private float ratio;

    public RatioFacebookAdIconView(Context context) {
        this(context, null);
    }

    public RatioFacebookAdIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFacebookAdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Zero or a negative ratio turns the height adjustment in onMeasure off.
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 1f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A known width gives the height (width / ratio) unless the height is fixed as well.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && ratio > 0f) {
            // Example: width 120 px gives height 120 at the default ratio and 80 at ratio 1.5; an
            // exact height is never overridden.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
