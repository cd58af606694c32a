/*
 * Holds style settings for a bottom install bar in a FrameLayout: the bar's background color, a
 * call-to-action background and text color, and a background drawable resource id. Each setter
 * stores its value in a protected field for subclasses to read, and this class applies none of
 * them to any view itself.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseBottomInstallView2 extends FrameLayout {
    protected int bottomInstallViewBgColor ;

    protected int callToActionBgColor ;

    protected int callToActionTextColor ;

    protected int bottomInstallBackgroundDrawable ;

    public BaseBottomInstallView2(@NonNull Context context) {
        super(context);
    }

    public BaseBottomInstallView2(@NonNull Context context,
                                  @Nullable AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Only this constructor sets the four fields to 0. The one- and two-argument constructors call
     * super directly, but Java already starts int fields at 0, so the state ends up the same.
     */
    public BaseBottomInstallView2(@NonNull Context context,
                                  @Nullable AttributeSet attrs, int defStyleAttr){

        super(context, attrs, defStyleAttr);
        this.bottomInstallViewBgColor =0;
        this.callToActionBgColor = 0;
        this.callToActionTextColor = 0;
        this.bottomInstallBackgroundDrawable = 0;
    }

    public void setBottomInstallBackgroundDrawable(@DrawableRes int bottomInstallBackgroundDrawable) {
        this.bottomInstallBackgroundDrawable = bottomInstallBackgroundDrawable;
    }
    public void setBottomInstallViewBgColor(int bottomInstallViewBgColor) {
        this.bottomInstallViewBgColor = bottomInstallViewBgColor;
    }
    public void setCallToActionBgColor(int callToActionBgColor) {
        this.callToActionBgColor = callToActionBgColor;
    }

    public void setCallToActionTextColor(int callToActionTextColor) {
        this.callToActionTextColor = callToActionTextColor;
    }
}
