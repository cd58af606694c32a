/*
 * A FrameLayout subclass for showing a rating. Its three constructors only forward to
 * FrameLayout's, so it can be built in code or inflated from XML, and it adds no state or
 * behaviour of its own.
 */
package com.talvirio.sdk.ads.nativead.custom.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 用于显示评级
 */
public class NoxAdRatingView extends FrameLayout {

    public NoxAdRatingView(@NonNull Context context) {
        super(context);
    }

    public NoxAdRatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoxAdRatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
