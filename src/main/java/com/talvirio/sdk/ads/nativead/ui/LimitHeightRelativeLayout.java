/*
 * Limits a RelativeLayout's height to a configured cap plus an extra amount derived from the
 * available width. The cap comes from the maxLimitHeight XML attribute or from setMaxLimitHeight
 * in dp, is stored in pixels, and 0 disables it. On each measure pass an image height is estimated
 * as the width minus 10 dp divided by 1.91, and extraHeight is derived from it before an EXACTLY
 * or AT_MOST height spec is rewritten.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.talvirio.sdk.R;
import com.talvirio.sdk.common.log.DensityUtils;

/**
 * limit max height RelativeLayout
 */
public class LimitHeightRelativeLayout extends RelativeLayout {

    private static final String TAG = "LimitHeightRelative";

    /**
     * px unit; the base limit of the layout's height, 0 means no limit
     */
    private int maxLimitHeightPx;

    private Context context;

    public LimitHeightRelativeLayout(Context context) {
        this(context, null);
    }

    public LimitHeightRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.maxLimitHeightPx = 0;

        this.context = context;
        // Runs after the 0 default is set, so a layout without the attribute has no cap.
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitHeightRelativeLayout);
        maxLimitHeightPx = typedArray.getDimensionPixelSize(R.styleable.LimitHeightRelativeLayout_maxLimitHeight, 0);
        // After recycle() the TypedArray goes back to a shared pool and must not be read again.
        typedArray.recycle();
    }

    /**
     * @param maxLimitHeight the max layout's height in dp
     */
    public void setMaxLimitHeight(double maxLimitHeight) {
        // The dp value is converted with DensityUtils.dpToPx and truncated to int. Nothing here
        // requests layout, so the new cap applies at the next measure pass.
        this.maxLimitHeightPx = (int) DensityUtils.dpToPx(getContext(), maxLimitHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize =
                MeasureSpec.getSize(
                        heightMeasureSpec
                                - this.getPaddingTop()
                                - this.getPaddingBottom());

        int width =
                MeasureSpec.getSize(
                        widthMeasureSpec
                                - this.getPaddingLeft()
                                - this.getPaddingRight());

        int realHeight = 0;
        int realWidth = (int) (width - DensityUtils.dpToPx(getContext(), 10));

        double realImageRatio = 1.91;

        double imageHeight = realWidth / realImageRatio;

        realHeight = (int) imageHeight;

        int extraHeight = realHeight;
        Log.e(TAG, "onMeasure ----- extraHeight : " + extraHeight);

        // extraHeight is the whole estimated height when that height is at most 182.5 dp, and only
        // the part above 182.5 dp otherwise. For example, if dpToPx gives 30 px for 10 dp and 547
        // px for 182.5 dp, a width of 1000 gives realHeight 507 and extraHeight 507, while a width
        // of 2000 gives realWidth 1970, realHeight 1031 and extraHeight 484.
        int temp = (int) DensityUtils.dpToPx(getContext(), 182.5);
        if (realHeight > temp)
        {
            extraHeight = realHeight - temp;
        }
        Log.e(TAG, "onMeasure ----- height : " + heightSize + " ---- extraHeight:" + extraHeight);

        // An EXACTLY or AT_MOST height is capped, at maxLimitHeightPx + extraHeight, in its own
        // mode. UNSPECIFIED passes through unchanged.
        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            Log.e(TAG, "onMeasure ----- 1111111 --- maxLimitHeightPx : " + maxLimitHeightPx);

            // A zero cap skips the rewrite even though extraHeight was computed.
            if ((maxLimitHeightPx != 0) && heightSize > maxLimitHeightPx+extraHeight) {
                heightSize = maxLimitHeightPx+extraHeight;
                Log.e(TAG, "onMeasure ----- 222222 --- maxLimitHeightPx : " + heightSize);

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
