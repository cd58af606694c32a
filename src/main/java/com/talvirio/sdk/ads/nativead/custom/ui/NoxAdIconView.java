/*
 * A FrameLayout subclass that takes an ad icon through setters for an icon URL, a Drawable or a
 * Facebook AdIconView. Its three constructors only forward to the matching FrameLayout
 * constructors and keep no state of their own, so the view can be created in code or inflated from
 * XML.
 */
package com.talvirio.sdk.ads.nativead.custom.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.ads.AdIconView;

/**
 * 用于提供icon View
 */
public class NoxAdIconView extends FrameLayout {


    public NoxAdIconView(@NonNull Context context) {
        super(context);
    }

    public NoxAdIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoxAdIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置icon图片的Url
     */
    public void setIconUrl(String urlString) {
    }

    public void setIconDrawable(Drawable icon) {
    }

    public void setAdIconView(AdIconView facebookAdIconView) {
    }

}
