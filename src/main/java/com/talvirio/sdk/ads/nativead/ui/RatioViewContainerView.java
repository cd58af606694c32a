/*
 * Shows one of two child images at a time in a FrameLayout that sizes itself to a width-to-height
 * ratio, 1.91 by default. Both children are created once in the constructor. setImage,
 * getImageView and getRatioImageView each clear the container and attach their child, so calling a
 * getter changes what is displayed. onMeasure applies the ratio with the same rules as
 * RatioRelativeContainerView.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class RatioViewContainerView extends FrameLayout {

    /**
     * Both children are reused, and every attach path calls removeAllViews() first, so at most one
     * of them is attached at any time.
     */
    private RatioImageView ratioImageView;
    private ImageView imageView;

    /**
     * width/height ratio of the container
     */
    private float ratio = 1.91f;

    public RatioViewContainerView(@NonNull Context context) {
        this(context, null);
    }

    public RatioViewContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioViewContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {

        imageView = new ImageView(getContext());
        ratioImageView = new RatioImageView(getContext());

    }

    /**
     * Affects this container at the next measure pass. ratioImageView picks the value up only the
     * next time getRatioImageView() is called.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;

    }

    /**
     * Replaces the current child with the plain ImageView, which fills the container while
     * FIT_CENTER fits the drawable inside it.
     */
    public void setImage(Drawable drawable) {

        imageView.setImageDrawable(drawable);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(imageView, layoutParams);

    }

    /**
     * Reattaches the plain ImageView in place of the current child and resets its scale type
     * before returning it.
     */
    public ImageView getImageView() {


        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        removeAllViews();
        addView(imageView, layoutParams);

        return imageView;
    }


    /**
     * Copies the current ratio into the child first, so the container and the child use the same
     * ratio, then swaps the child in with the container's default layout params.
     */
    public RatioImageView getRatioImageView() {

        ratioImageView.setRatio(ratio);
        removeAllViews();
        addView(ratioImageView);
        return ratioImageView;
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
