/*
 * Keeps layout and style values for an icon-style native ad in a LinearLayout: title color, size
 * and line count, background color, icon margins, width, padding and corner radius, call-to-action
 * margins, colors, text size and background resource, and the size of an ad flag. Every
 * constructor funnels into the three-argument one, which fills in defaults and then calls the
 * initView() hook, so subclasses build their children there with the defaults already in place.
 * The setters only store values in protected fields; any visible effect depends on a subclass
 * reading them.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseNativeIconView extends LinearLayout {


    protected int nativeTitleColor;

    protected float nativeTitleSize;

    protected int nativeBackgroundColor;

    protected float nativeIconInnerViewPadding ;

    protected float nativeIconLeftMargin;
    protected float nativeIconTopMargin;
    protected float nativeIconRightMargin;
    protected float nativeIconBottomMargin;
    protected float nativeIconWidth;
    protected int nativeIconRoundCorner;
    protected int titleLines;

    protected float callToActionLeftMargin;

    protected float callToActionTopMargin;

    protected float callToActionRightMargin;

    protected float callToActionBottomMargin;


    protected int callToActionBackgroundColor ;
    protected float callToActionTextSize ;

    protected int callToActionTextColor ;

    protected int callToActionBackgroundResource;

    protected float iconAdFlagWidth ;

    protected float iconAdFlagHeight ;

    /**
     * Stored before initView() runs, so an override of the hook can already use it.
     */
    protected Context context;

    public BaseNativeIconView(@NonNull Context context){
        this(context,null);
    }

    public BaseNativeIconView(@NonNull Context context, @Nullable AttributeSet attrs){
        this(context,attrs, 0);
    }

    public BaseNativeIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context =context;

        // Defaults are a title size of 12, one title line and 10 on each icon margin. The title
        // color starts at -1 and every other value at 0.
        this.nativeTitleColor = -1;
        this.nativeTitleSize = 12;
        this.nativeBackgroundColor = 0;

        this.nativeIconInnerViewPadding = 0;
        this.nativeIconLeftMargin = 10;
        this.nativeIconTopMargin = 10;
        this.nativeIconRightMargin = 10;
        this.nativeIconBottomMargin = 10;
        this.nativeIconWidth = 0;
        this.nativeIconRoundCorner=0;
        this.titleLines = 1;

        this.callToActionLeftMargin = 0;

        this.callToActionTopMargin = 0;

        this.callToActionRightMargin = 0;

        this.callToActionBottomMargin = 0;


        this.callToActionBackgroundColor= 0;
        this.callToActionTextSize = 0;

        this.callToActionTextColor = 0;

        this.callToActionBackgroundResource = 0;

        this.iconAdFlagWidth = 0 ;

        this.iconAdFlagHeight =0 ;

        // Called last so an override sees every default. Because it runs from this constructor, a
        // subclass's own field initializers and constructor body have not run yet when the
        // override executes.
        initView();
    }

    /**
     * Empty hook for subclasses to create or inflate their child views.
     */
    protected void initView()
    {

    }
    public void setNativeTitleColor(@ColorInt int nativeTitleColor) {
        this.nativeTitleColor = nativeTitleColor;
    }

    public void setNativeTitleSize(float nativeTitleSize) {
        this.nativeTitleSize = nativeTitleSize;
    }

    public void setNativeBackgoundColor(@ColorInt int nativeBackgroundColor) {
        this.nativeBackgroundColor = nativeBackgroundColor;
    }
    /**
     * Sets all four icon margins at once, so call order decides which value wins. For example,
     * setNativeIconMargin(8) followed by setNativeIconTopMargin(0) leaves left, right and bottom
     * at 8 and top at 0, while the reverse order leaves all four at 8.
     */
    public void setNativeIconMargin(float nativeIconMargin) {
        this.nativeIconLeftMargin = nativeIconMargin;
        this.nativeIconTopMargin = nativeIconMargin;
        this.nativeIconRightMargin = nativeIconMargin;
        this.nativeIconBottomMargin = nativeIconMargin;
    }
    public void setNativeIconLeftMargin(float nativeIconLeftMargin) {
        this.nativeIconLeftMargin = nativeIconLeftMargin;
    }

    public void setNativeIconTopMargin(float nativeIconTopMargin) {
        this.nativeIconTopMargin = nativeIconTopMargin;
    }

    public void setNativeIconRightMargin(float nativeIconRightMargin) {
        this.nativeIconRightMargin = nativeIconRightMargin;
    }

    public void setNativeIconBottomMargin(float nativeIconBottomMargin) {
        this.nativeIconBottomMargin = nativeIconBottomMargin;
    }
    public void setNativeIconInnerViewPadding(float nativeIconInnerViewPadding) {
        this.nativeIconInnerViewPadding = nativeIconInnerViewPadding;
    }
    public void setNativeIconWidth(float nativeIconWidth) {
        this.nativeIconWidth = nativeIconWidth;
    }

    public void setNativeIconRoundCorner(int nativeIconRoundCorner) {
        this.nativeIconRoundCorner = nativeIconRoundCorner;
    }
    /**
     * Stored as given, with no check for zero or negative counts.
     */
    public void setTitleLines(int titleLines) {
        this.titleLines = titleLines;
    }
    public void setCallToActionLeftMargin(float callToActionLeftMargin) {
        this.callToActionLeftMargin = callToActionLeftMargin;
    }

    public void setCallToActionTopMargin(float callToActionTopMargin) {
        this.callToActionTopMargin = callToActionTopMargin;
    }

    public void setCallToActionRightMargin(float callToActionRightMargin) {
        this.callToActionRightMargin = callToActionRightMargin;
    }

    public void setCallToActionBottomMargin(float bottomMargin) {
        this.callToActionBottomMargin = bottomMargin;
    }
    /**
     * Works like setNativeIconMargin: all four call-to-action margins take the value, and a later
     * per-side setter overrides just its own side.
     */
    public void setCallToActionMargin(float margin) {
        this.callToActionLeftMargin = margin;
        this.callToActionTopMargin = margin;
        this.callToActionRightMargin = margin;
        this.callToActionBottomMargin = margin;
    }
    public void setCallToActionBackgroundColor(@ColorInt int callToActionBackgroundColor) {
        this.callToActionBackgroundColor = callToActionBackgroundColor;

    }

    /**
     * Kept separately from callToActionBackgroundColor. Neither setter clears the other, so a
     * subclass chooses which one to apply.
     */
    public void setCallToActionBackgoroundResource(@DrawableRes int callToActionBackgroundResource) {
        this.callToActionBackgroundResource = callToActionBackgroundResource;
    }

    public void setCallToActionTextSize(float callToActionTextSize) {
        this.callToActionTextSize = callToActionTextSize;
    }
    public void setCallToActionTextColor(@ColorInt int callToActionTextColor) {
        this.callToActionTextColor = callToActionTextColor;
    }
    public void setIconAdFlagWidth(float iconAdFlagWidth) {
        this.iconAdFlagWidth = iconAdFlagWidth;
    }

    public void setIconAdFlagHeight(float iconAdFlagHeight) {
        this.iconAdFlagHeight = iconAdFlagHeight;
    }
}
