package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The small five-star bar that shows an ad's rating; the user cannot change it.
 */
public class BannerRatingBar extends RatingBar {

    public BannerRatingBar(Context context) {
        this(context, null);
    }

    public BannerRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.ratingBarStyleSmall);
    }

    public BannerRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNumStars(5);
        setStepSize(0.1f);
        setIsIndicator(true);
    }
}
