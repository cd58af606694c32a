/*
 * A FrameLayout that shows one native ad at a time by pulling a loaded ad object from the SDK's
 * caches and building a provider-specific child view for it. Each public show call wraps the
 * caller's listener in showAdInternal so analytics steps are logged, then loadNativeAd picks a
 * fill method by the ad's source type, and that method picks a child view by the ad's template
 * type. The styling fields, set from XML attributes and setters, are copied into the child view
 * only while it is being built, so they must be set before the show call. Every pulled ad and
 * requested placement id is recorded in two lists, which refreshAd, destroyAds and destroyAd later
 * use to destroy provider objects and release placements.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvirio.sdk.R;
import com.talvirio.sdk.NativeCachePool;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.admob.AdMobAutoFillBottomView;
import com.talvirio.sdk.ads.nativead.ui.admob.AdMobBottomInstallView;
import com.talvirio.sdk.ads.nativead.ui.admob.AdMobBottomInstallView2;
import com.talvirio.sdk.ads.nativead.ui.admob.AdMobMagicFloatView;
import com.talvirio.sdk.ads.nativead.ui.admob.AdMobNativeCardView;
import com.talvirio.sdk.ads.nativead.ui.admob.AdMobSimpleFeedView;
import com.talvirio.sdk.ads.nativead.ui.facebook.FacebookAutoFillBottomView;
import com.talvirio.sdk.ads.nativead.ui.facebook.FacebookBottomInstallView;
import com.talvirio.sdk.ads.nativead.ui.facebook.FacebookBottomInstallView2;
import com.talvirio.sdk.ads.nativead.ui.facebook.FacebookIconView;
import com.talvirio.sdk.ads.nativead.ui.facebook.FacebookNativeCardView;
import com.talvirio.sdk.ads.nativead.ui.mopub.MoPubNativeRenderView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeAutoFillBottomView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeBottomInstallView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeBottomInstallView2;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeCardView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeFeedView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeIconView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeMagicFloatView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeSimpleFeedView;
import com.talvirio.sdk.analytics.AdEventLogger;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.export.entity.AiadNative;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The styling fields below are plain storage: nothing is redrawn when one changes, and the values
 * reach the screen only when a fill method builds a new child view.
 */
public class NoxNativeView extends FrameLayout {

    private static final String TAG = "NoxNativeView";
    /**
     * Title size, title color, inner padding, round corner and the four icon margins are
     * overwritten in the constructor by applyAttributes. The other fields keep these initial
     * values until a setter runs.
     */
    private float nativeTitleSize = 12.f;
    /**
     * ARGB opaque white, the same default applyAttributes uses for title_color.
     */
    private int nativeTitleColor = 0xffffffff;
    /**
     * ARGB fully transparent. The background and call-to-action colors start transparent and are
     * handed to the child views unchanged unless a setter replaces them.
     */
    private int nativeBackgroundColor = 0x00000000;
    private int callToActionBgColor = 0x00000000;
    private int callToActionTextColor = 0x00000000;
    /**
     * Icon margins hold pixel values once applyAttributes has run, because getDimension converts
     * the XML dimension into pixels.
     */
    private float nativeIconLeftMargin = 10.f;
    private float nativeIconTopMargin = 10.f;
    private float nativeIconRightMargin = 10.f;
    private float nativeIconBottomMargin = 10.f;
    private int iconRoundCorner = 0;
    private float nativeIconInnerViewPadding = 0.f;
    /**
     * No XML attribute feeds the icon width, so it stays 0 unless setNativeIconWidth is called.
     * The value is passed unchanged to the icon child views.
     */
    private float nativeIconWidth = 0.f;
    private int nativeTitleLines = 1;
    /**
     * The call-to-action margins, text size and background resource, the ad flag sizes and the
     * title line count are read only by fillExtraNative. Other templates ignore them.
     */
    private float callToActionLeftMargin = 0.f;
    private float callToActionTopMargin = 0.f;
    private float callToActionRightMargin = 0.f;
    private float callToActionBottomMargin = 0.f;
    private float callToActionTextSize = 0.f;
    /**
     * Drawable resource ids, 0 by default. They are forwarded as they are to the child views that
     * accept a background resource.
     */
    private int callToActionBackgroundResource = 0;
    private int nativeBackgroundDrawable = 0;
    private float adFlagWidth = 0;
    private float adFlagHeight = 0;
    /**
     * Overwritten on every load, so it holds the most recently pulled ad. After a failed pull it
     * is null.
     */
    NativeAd loadedAd = null;
    private NativeAd lastFeedAd;
    /**
     * Each ad that was pulled successfully is appended here, even if its template later turns out
     * to be unsupported. Entries are removed only in refreshAd, for the placement being refreshed.
     */
    private List<NativeAd> loadedAds = new ArrayList<>();
    /**
     * loadNativeAd appends the placement id before it tries to pull, so a failed pull still leaves
     * an entry. Repeated shows of one placement leave duplicates.
     */
    private List<String> placementIds = new ArrayList<>();
    /**
     * Records the kind of the latest public call. showAdInternal receives it as a parameter of the
     * same name, which shadows this field inside that method.
     */
    private boolean isShowRequest = true;

    /**
     * Kept for applyAttributes. The fill methods use getContext() instead.
     */
    Context context;

    /**
     * The one- and two-argument constructors delegate here with null attrs and defStyleAttr 0.
     * Attributes are therefore read once, whichever constructor is used.
     */
    public NoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(attrs);
    }

    public NoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxNativeView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Uses the NoxNativeIconView styleable, so this view takes the same XML attributes as the icon
     * template. When attrs is null, every read falls back to the default argument given.
     */
    private void applyAttributes(AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NoxNativeIconView);
        nativeTitleSize = attributes.getDimension(R.styleable.NoxNativeIconView_title_size, 12f);
        nativeTitleColor = attributes.getColor(R.styleable.NoxNativeIconView_title_color, 0xffffffff);
        nativeIconInnerViewPadding = attributes.getDimension(R.styleable.NoxNativeIconView_inner_view_padding, 0f);
        iconRoundCorner = attributes.getInt(R.styleable.NoxNativeIconView_icon_round_corner, 0);

        // icon_margin uses -1 as a sentinel for "not set". When it is present, all four sides take
        // its value. When it is absent, each side is read on its own with a default of 10. For
        // example, icon_margin resolving to 8px gives 8 on every side, while no icon_margin and
        // icon_left_margin=4px gives left 4 and top, right and bottom 10. A dimension that
        // resolves to exactly -1 cannot be told apart from an unset one.
        float nativeIconMargin = attributes.getDimension(R.styleable.NoxNativeIconView_icon_margin, -1f);
        nativeIconLeftMargin = nativeIconMargin;
        nativeIconTopMargin = nativeIconMargin;
        nativeIconRightMargin = nativeIconMargin;
        nativeIconBottomMargin = nativeIconMargin;
        if (nativeIconMargin == -1) {
            nativeIconLeftMargin = attributes.getDimension(R.styleable.NoxNativeIconView_icon_left_margin, 10f);
            nativeIconTopMargin = attributes.getDimension(R.styleable.NoxNativeIconView_icon_top_margin, 10f);
            nativeIconRightMargin = attributes.getDimension(R.styleable.NoxNativeIconView_icon_right_margin, 10f);
            nativeIconBottomMargin = attributes.getDimension(R.styleable.NoxNativeIconView_icon_bottom_margin, 10f);
        }
        // Returns the TypedArray to the framework. No attribute may be read from it after this
        // call.
        attributes.recycle();
    }


    /**
     * Like every setter below, this only stores the value. It affects the next ad shown, not a
     * child view already on screen.
     */
    public void setNativeTitleColor(@ColorInt int color) {
        this.nativeTitleColor = color;
    }

    public void setNativeTitleSize(float titleSize) {
        this.nativeTitleSize = titleSize;

    }

    /**
     * Used as the background of the icon templates and as the bottom-install background color of
     * templates 5 to 8, depending on the provider.
     */
    public void setNativeBackgoundColor(@ColorInt int color) {
        nativeBackgroundColor = color;
    }

    /**
     * Forwarded to the card and auto-fill templates (6 and 8 for most providers, 7 as well for the
     * Facebook card view).
     */
    public void setNativeBackgroundDrawable(@DrawableRes int drawable) {
        nativeBackgroundDrawable = drawable;
    }

    public void setCallToActionBgColor(@ColorInt int color) {
        this.callToActionBgColor = color;
    }

    public void setCallToActionTextColor(@ColorInt int color) {
        this.callToActionTextColor = color;
    }

    public void setNativeTitleLines(int lines) {
        nativeTitleLines = lines;
    }

    /**
     * Sets all four sides at once. A per-side setter called afterwards overrides only its own
     * side.
     */
    public void setNativeIconMargin(float iconMargin) {
        this.nativeIconLeftMargin = iconMargin;
        this.nativeIconTopMargin = iconMargin;
        this.nativeIconRightMargin = iconMargin;
        this.nativeIconBottomMargin = iconMargin;
    }

    public void setNativeIconLeftMargin(float iconLeftMargin) {
        this.nativeIconLeftMargin = iconLeftMargin;
    }

    public void setNativeIconTopMargin(float iconTopMargin) {
        this.nativeIconTopMargin = iconTopMargin;
    }

    public void setNativeIconRightMargin(float iconRightMargin) {
        this.nativeIconRightMargin = iconRightMargin;
    }

    public void setNativeIconBottomMargin(float iconBottomMargin) {
        this.nativeIconBottomMargin = iconBottomMargin;
    }

    public void setNativeIconInnerViewPadding(float padding) {
        this.nativeIconInnerViewPadding = padding;
    }

    /**
     * Stored as a raw int and passed to setNativeIconRoundCorner on the icon views. The XML path
     * reads it with getInt, so neither path converts units here.
     */
    public void setIconRoundCorner(int dpValue) {
        this.iconRoundCorner = dpValue;
    }

    public void setNativeIconWidth(float width) {
        this.nativeIconWidth = width;
    }


    public void setNativeCallToActionLeftMargin(float margin) {
        this.callToActionLeftMargin = margin;
    }

    public void setNativeCallToActionTopMargin(float margin) {
        this.callToActionTopMargin = margin;
    }

    public void setNativeCallToActionRightMargin(float margin) {
        this.callToActionRightMargin = margin;
    }

    public void setNativeCallToActionBottomMargin(float margin) {
        this.callToActionBottomMargin = margin;
    }

    /**
     * Sets all four call-to-action margins. These reach the screen only through the single
     * supported template in fillExtraNative.
     */
    public void setNativeCallToActionMargin(float margin) {
        this.callToActionLeftMargin = margin;
        this.callToActionTopMargin = margin;
        this.callToActionRightMargin = margin;
        this.callToActionBottomMargin = margin;
    }

    /**
     * Forwarded by fillExtraNative through setCallToActionBackgoroundResource. The icon view also
     * receives callToActionBgColor there.
     */
    public void setCallToActionBackgoroundResource(@DrawableRes int resId) {
        this.callToActionBackgroundResource = resId;
    }

    public void setCallToActionTextSize(float fontSize) {
        this.callToActionTextSize = fontSize;
    }

    /**
     * The ad flag width and height are forwarded only to the icon view built by fillExtraNative.
     */
    public void setAdFlagWidth(float width) {
        adFlagWidth = width;
    }

    public void setAdFlagHeight(float height) {
        adFlagHeight = height;
    }

    /**
     * Shows a native ad for the given AiadNative.
     */
    public void showAiadNative(AiadNative aiadNative, NativeListener listener) {
        // Diagnostic log of the container's visibility state. The visible-rect calls fill
        // throwaway Rect objects and only their boolean results are logged.
        Logger.logError(TAG, "noxNativeView visiable===" + (this.getVisibility() == View.VISIBLE) + "===" + (this.isShown()) + "====" + this.getGlobalVisibleRect(new Rect()) + "===" + this.getLocalVisibleRect(new Rect()));
        // Marks this as a show rather than a refresh, so showAdInternal logs the show-start step.
        // A bufferIndex of -1 is passed on to the cache pull as it is.
        isShowRequest = true;
        showAdInternal(isShowRequest, aiadNative, -1, listener);
    }

    /**
     * Shows a native ad for the given placement id.
     */
    public void showPlacement(String placementId, NativeListener listener) {
        // The wrapper carries only the placement id, so loadNativeAd receives an AiadNative whose
        // other fields were never set by this code.
        isShowRequest = true;
        AiadNative aiadNative = new AiadNative();
        aiadNative.setPlacementId(placementId);
        showAdInternal(isShowRequest, aiadNative, -1, listener);
    }

    /**
     * Destroys the ads already shown for this placement, then shows a new one.
     */
    public void refreshAd(String placementId, NativeListener listener) {
        // false makes showAdInternal log a refresh event instead of the show-start step. The same
        // flag also reaches the impression callback.
        isShowRequest = false;
        // The Iterator is used because Iterator.remove is the way to drop elements during the loop
        // without a ConcurrentModificationException.
        if (loadedAds.size() > 0) {
            Iterator<NativeAd> iterator = loadedAds.iterator();
            while (iterator.hasNext()) {
                NativeAd nativeAd = iterator.next();
                // Null entries and entries without a placement id are skipped and stay in the
                // list.
                if (nativeAd == null) {
                    continue;
                }
                String curPlacementId = nativeAd.getPlacementId();
                if (TextUtils.isEmpty(curPlacementId)) {
                    continue;
                }
                // Each ad for this placement is destroyed and dropped, and the placement is
                // released once per recorded id. For example, after two shows of "P" the lists
                // hold two ads and [P, P]. The first match destroys its ad, releases P and leaves
                // [P]. The second match does the same and leaves an empty list. The new load then
                // appends P again.
                if (curPlacementId.equals(placementId)) {
                    destroyAd(nativeAd);
                    iterator.remove();
                    // List.remove(Object) removes only the first matching id, so one recorded
                    // entry is consumed per destroyed ad.
                    if (placementIds.contains(placementId)) {
                        releasePlacement(placementId);
                        placementIds.remove(placementId);
                    }

                }
            }
        }
        // The new ad is pulled and rendered through the same path as showPlacement, and its child
        // view replaces the old one.
        AiadNative aiadNative = new AiadNative();
        aiadNative.setPlacementId(placementId);
        showAdInternal(isShowRequest, aiadNative, -1, listener);
    }

    /**
     * bufferIndex reaches NativeCachePool.pullAd only when the SDK config has placements. In the
     * ad-id branch it is ignored.
     */
    public void showPlacementAtIndex(String placementId, int bufferIndex, NativeListener listener) {
        isShowRequest = true;
        AiadNative aiadNative = new AiadNative();
        aiadNative.setPlacementId(placementId);
        showAdInternal(isShowRequest, aiadNative, bufferIndex, listener);
    }


    // isShowRequest is false for a refresh; it selects which events are reported
    private void showAdInternal(boolean isShowRequest, AiadNative aiadNative, int bufferIndex, NativeListener listener) {
        // Every public entry point reaches this method, so the visibility diagnostics are logged
        // here for each show and refresh, and twice for showAiadNative.
        Logger.logError(TAG, "noxNativeView visiable===" + (this.getVisibility() == View.VISIBLE) + "===" + (this.isShown()) + "====" + this.getGlobalVisibleRect(new Rect()) + "===" + this.getLocalVisibleRect(new Rect()));

        // The parameter, not the field, selects the event. A null aiadNative is logged with an
        // empty placement id, and loadNativeAd then reports "no source" through the wrapper.
        if (isShowRequest) {
            AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_show_start", aiadNative == null ? "" : aiadNative.getPlacementId());
        } else {
            AdEventLogger.getInstance().logAdRefresh(aiadNative == null ? "" : aiadNative.getPlacementId());
        }
        // This wrapper is the listener passed down: child views, SdkManager.registerNativeListener
        // and the synchronous error paths in loadNativeAd all receive it. The caller's listener
        // may be null, and the events are still logged in that case.
        loadNativeAd(aiadNative, bufferIndex, new NativeListener() {
            @Override
            public void onShow() {
                // The caller is notified before the impression step is logged.
                if (listener != null) {
                    listener.onShow();
                }
                if (isShowRequest) {
                    AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_impression", aiadNative == null ? "" : aiadNative.getPlacementId());
                } else {
                    AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_impression", aiadNative == null ? "" : aiadNative.getPlacementId());
                }
            }

            @Override
            public void onClose() {
                // The caller's onClose is forwarded first, then the step is logged with the
                // placement id.
                if (listener != null) {
                    listener.onClose();
                }

                AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_click", aiadNative == null ? "" : aiadNative.getPlacementId());
            }

            @Override
            public void onError(int code, String msg) {
                // Errors raised before any view exists, such as "no source" with code -1, arrive
                // here too, so every failure is logged with its code and message.
                if (listener != null) {
                    listener.onError(code, msg);
                }
                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_error", aiadNative == null ? "" : aiadNative.getPlacementId(), code, msg);
            }
        });
    }


    /**
     * Pulls one ad object, records it, and routes it to a fill method. Each early return reports
     * "no source" with code -1. A source type outside the six known strings leaves templateType at
     * -1, and the method then returns without rendering or calling the listener.
     */
    private void loadNativeAd(AiadNative aiadNative, int bufferIndex, NativeListener listener) {
        // -1 is the "no match" value. No case of the second switch handles it.
        int templateType = -1;
        // A null wrapper stops here, before any placement id is recorded.
        if (aiadNative == null) {
            if (listener != null) {
                listener.onError(-1, "no source");
            }
            return;
        }
        // Recorded before the pull, so refreshAd and destroyAllPlacements also see placements
        // whose pull failed.
        placementIds.add(aiadNative.getPlacementId());
        // with placements configured the ad comes from the cache pool, otherwise by ad id
        if (SdkManager.getInstance().getConfig().getPlacementCount() > 0) {
            String placementId = aiadNative.getPlacementId();
            // The ad comes out of the shared cache pool. bufferIndex -1 is what every public entry
            // point except showPlacementAtIndex passes.
            loadedAd = NativeCachePool.getInstance().pullAd(placementId, bufferIndex);
        } else {
            // With no placements configured, the ad is looked up by the wrapper's ad id instead of
            // the placement id.
            String cacheKey = aiadNative.getAdId();
            loadedAd = AdPlacementManager.getInstance().loadCurrentNativeAd(cacheKey);
        }


        // A failed pull is reported and the ad is not added to loadedAds, so destroyAds never sees
        // it.
        if (loadedAd == null) {
            if (listener != null) {
                listener.onError(-1, "no source");
            }
            return;
        }
        // Tracked before rendering, so destroyAds and refreshAd can destroy it even if no template
        // below handles it.
        loadedAds.add(loadedAd);

        // A Java string switch throws NullPointerException on a null value, so the source type
        // must be non-null here.
        String sourceType = loadedAd.getSourceType();
        Logger.logError(TAG, "nativeAd:" + loadedAd + "---sourcetype:" + sourceType);
        // Maps the source string to a routing number. For example, "Facebook" gives 3 and
        // "Facebook_banner" gives 4, and both reach fillFacebookNative, where the ad's own
        // template type then picks the view.
        switch (sourceType) {
            case "Extra":
                templateType = 0;
                break;
            case "Noxmobi":
                templateType = 1;
                break;
            case "Facebook":
                templateType = 3;
                break;
            case "Facebook_banner":
                templateType = 4;
                break;
            case "AdMob":
                templateType = 2;
                break;
            case "MoPub":
                templateType = 5;
                break;

        }
        // The two switches are separate, so the routing number can send two source strings (3 and
        // 4) to the same fill method.
        switch (templateType) {
            case 1: {
                fillNoxmobiNative(aiadNative, loadedAd, listener);
                break;
            }
            case 2: {
                fillAdmobNative(aiadNative, loadedAd, listener);
                break;
            }
            case 3:
            case 4: {
                fillFacebookNative(aiadNative, loadedAd, listener);
                break;
            }
            case 5: {
                fillMoPubNative(aiadNative, loadedAd, listener);
                break;
            }
            case 0: {
                fillExtraNative(aiadNative, loadedAd, listener);
                break;
            }
        }
    }

    /**
     * Template types -1 and 1 report an error. Types 2, 3 and 4 render with no styling. Types 5, 7
     * and 8 copy the background, call-to-action background and text colors. Type 6 copies the
     * background drawable. Any other value does nothing and calls no listener method.
     */
    private void fillMoPubNative(AiadNative aiadNative, NativeAd nativeAd, NativeListener listener) {
        MoPubNativeRenderView moPubNativeRenderView = null;
        int aiadtemplateType = nativeAd.getTemplateType();
        switch (aiadtemplateType) {
            case -1: {
                if (listener != null) {
                    listener.onError(-1, "not support");
                }
                break;
            }
            case 1: {
                if (listener != null) {
                    listener.onError(-1, "ad type not support");
                }
                break;
            }
            case 2: {
                // In every rendering branch the old child views are removed and the new one is
                // attached before renderAd binds the ad and listener.
                moPubNativeRenderView = new MoPubNativeRenderView(getContext());
                removeAllViews();
                addView(moPubNativeRenderView);
                moPubNativeRenderView.renderAd(nativeAd, listener);
                break;
            }
            case 3: {
                moPubNativeRenderView = new MoPubNativeRenderView(getContext());
                removeAllViews();
                addView(moPubNativeRenderView);
                moPubNativeRenderView.renderAd(nativeAd, listener);
                break;
            }
            case 4: {
                moPubNativeRenderView = new MoPubNativeRenderView(getContext());
                removeAllViews();
                addView(moPubNativeRenderView);
                moPubNativeRenderView.renderAd(nativeAd, listener);
                break;
            }
            case 5: {
                moPubNativeRenderView = new MoPubNativeRenderView(getContext());
                // Only the color fields reach the MoPub view in this branch. Margins, title
                // settings and the drawable are not applied.
                moPubNativeRenderView.setBottomInstallViewBgColor(nativeBackgroundColor);
                moPubNativeRenderView.setCallToActionBgColor(callToActionBgColor);
                moPubNativeRenderView.setCallToActionTextColor(callToActionTextColor);

                removeAllViews();
                addView(moPubNativeRenderView);
                moPubNativeRenderView.renderAd(nativeAd, listener);
                break;
            }
            case 6: {
                moPubNativeRenderView = new MoPubNativeRenderView(getContext());
                // Only the background drawable is forwarded in this branch. The color fields are
                // left at the child view's own values.
                moPubNativeRenderView.setBottomInstallBackgroundDrawable(nativeBackgroundDrawable);
                removeAllViews();
                addView(moPubNativeRenderView);
                moPubNativeRenderView.renderAd(nativeAd, listener);
                break;
            }
            case 7: {
                moPubNativeRenderView = new MoPubNativeRenderView(getContext());
                moPubNativeRenderView.setBottomInstallViewBgColor(nativeBackgroundColor);
                moPubNativeRenderView.setCallToActionBgColor(callToActionBgColor);
                moPubNativeRenderView.setCallToActionTextColor(callToActionTextColor);

                removeAllViews();
                addView(moPubNativeRenderView);
                moPubNativeRenderView.renderAd(nativeAd, listener);
                break;
            }
            case 8: {
                moPubNativeRenderView = new MoPubNativeRenderView(getContext());
                moPubNativeRenderView.setBottomInstallViewBgColor(nativeBackgroundColor);
                moPubNativeRenderView.setCallToActionBgColor(callToActionBgColor);
                moPubNativeRenderView.setCallToActionTextColor(callToActionTextColor);

                removeAllViews();
                addView(moPubNativeRenderView);
                moPubNativeRenderView.renderAd(nativeAd, listener);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Protected, so a subclass can replace the Facebook routing. The template type comes from the
     * pulled NativeAd, not from the AiadNative wrapper.
     */
    protected void fillFacebookNative(AiadNative aiadNative, NativeAd nativeAd, NativeListener listener) {
        Logger.logError(TAG, "fillFacebookNative");
        int aiadtemplateType = nativeAd.getTemplateType();
        switch (aiadtemplateType) {
            case -1: {
                if (listener != null) {
                    listener.onError(-1, "not support");
                }
                break;
            }
            case 1: {
                // The icon template receives the title and icon styling (background color, title
                // size and color, four margins, inner padding, width, round corner) but none of
                // the call-to-action fields.
                FacebookIconView facebookIconView = new FacebookIconView(getContext());
                facebookIconView.setNativeBackgoundColor(nativeBackgroundColor);
                facebookIconView.setNativeTitleSize(nativeTitleSize);
                facebookIconView.setNativeTitleColor(nativeTitleColor);

                facebookIconView.setNativeIconLeftMargin(nativeIconLeftMargin);
                facebookIconView.setNativeIconTopMargin(nativeIconTopMargin);
                facebookIconView.setNativeIconRightMargin(nativeIconRightMargin);
                facebookIconView.setNativeIconBottomMargin(nativeIconBottomMargin);
                facebookIconView.setNativeIconInnerViewPadding(nativeIconInnerViewPadding);
                facebookIconView.setNativeIconWidth(nativeIconWidth);
                facebookIconView.setNativeIconRoundCorner(iconRoundCorner);
                removeAllViews();
                addView(facebookIconView);
                facebookIconView.bindAd(nativeAd, listener);
                break;
            }
            case 2: {
                // In this branch and the next, the listener is registered with SdkManager by
                // placement id rather than handed to a child view. The Facebook object is fetched
                // again by the loaded ad's id.
                SdkManager.getInstance().registerNativeListener(aiadNative.getPlacementId(), listener);
                // If the Facebook object is no longer in AdPlacementManager under this ad id, the
                // error is reported and nothing is added. The listener stays registered with
                // SdkManager in that case.
                com.facebook.ads.NativeAd currentFacebookNativeAd = AdPlacementManager.getInstance().loadCurrentFacebookNativeAd(nativeAd.getAdId());
                if (currentFacebookNativeAd == null) {
                    if (listener != null) {
                        listener.onError(-1, "ad source error");
                    }
                    return;
                }
                // The Audience Network template renderer builds the whole view. None of this
                // container's styling fields reach it, and the listener is not passed to the view.
                View adView = NativeAdView.render(getContext(), currentFacebookNativeAd, NativeAdView.Type.HEIGHT_300);
                removeAllViews();
                addView(adView);
                break;
            }
            case 3: {
                SdkManager.getInstance().registerNativeListener(aiadNative.getPlacementId(), listener);
                NativeBannerAd currentFacebookBannerAd = AdPlacementManager.getInstance().loadCurrentFacebookBannerAd(nativeAd.getAdId());
                if (currentFacebookBannerAd == null) {
                    if (listener != null) {
                        listener.onError(-1, "ad source error");
                    }
                    return;
                }
                // The banner keeps its rendered template height and is stretched to the full width
                // by the MATCH_PARENT/WRAP_CONTENT params.
                View bannerView = NativeBannerAdView.render(getContext(), currentFacebookBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                removeAllViews();
                // The white background is set on this container itself. It stays for later ads,
                // because no other branch sets the container's background.
                setBackgroundColor(Color.WHITE);
                addView(bannerView, lp);
                break;
            }
            case 4: {
                // Template 4 copies no styling and relies on the child view's own defaults.
                FacebookBottomInstallView bottomInstallView = new FacebookBottomInstallView(getContext());
                removeAllViews();
                addView(bottomInstallView);
                bottomInstallView.showNativeAd(nativeAd, listener);
                break;
            }
            case 5: {
                FacebookBottomInstallView2 facebookBottomInstallView2 = new FacebookBottomInstallView2(getContext());
                facebookBottomInstallView2.setBottomInstallViewBgColor(nativeBackgroundColor);
                facebookBottomInstallView2.setCallToActionBgColor(callToActionBgColor);
                facebookBottomInstallView2.setCallToActionTextColor(callToActionTextColor);
                removeAllViews();
                addView(facebookBottomInstallView2);
                facebookBottomInstallView2.bindAd(nativeAd, listener);
                break;
            }
            case 6: {
                // Templates 6 and 7 build the same card view, and only the background drawable is
                // forwarded to it.
                FacebookNativeCardView facebookCardView = new FacebookNativeCardView(getContext());
                facebookCardView.setBottomInstallBackgroundDrawable(nativeBackgroundDrawable);
                removeAllViews();
                addView(facebookCardView);
                facebookCardView.bindAd(nativeAd, listener);
                break;
            }
            case 7: {
                FacebookNativeCardView facebookCardView = new FacebookNativeCardView(getContext());
                facebookCardView.setBottomInstallBackgroundDrawable(nativeBackgroundDrawable);
                removeAllViews();
                addView(facebookCardView);
                facebookCardView.bindAd(nativeAd, listener);
                break;
            }
            case 8: {
                // Template 8 receives the three colors and the drawable, so both background
                // settings reach this view.
                FacebookAutoFillBottomView facebookBottomInstallView = new FacebookAutoFillBottomView(getContext());
                facebookBottomInstallView.setBottomInstallViewBgColor(nativeBackgroundColor);
                facebookBottomInstallView.setCallToActionBgColor(callToActionBgColor);
                facebookBottomInstallView.setCallToActionTextColor(callToActionTextColor);
                facebookBottomInstallView.setBottomInstallBackgroundDrawable(nativeBackgroundDrawable);

                removeAllViews();
                addView(facebookBottomInstallView);
                facebookBottomInstallView.bindNativeAd(nativeAd, listener);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Protected like the other provider routers. Types -1 and 1 report "not support", types 2 and
     * 4 build the same bottom-install view, and an unknown value does nothing and calls no
     * listener method.
     */
    protected void fillAdmobNative(AiadNative aiadNative, NativeAd nativeAd, NativeListener listener) {
        Logger.logError(TAG, "fillAdmobNative --- aiadnative:" + aiadNative + "---nativeAd:" + nativeAd);
        int aiadtemplateType = nativeAd.getTemplateType();
        switch (aiadtemplateType) {
            case -1: {
                if (listener != null) {
                    listener.onError(-1, "not support");
                }
                break;
            }
            case 1: {
                if (listener != null) {
                    listener.onError(-1, "not support");
                }
                break;
            }
            case 2: {
                AdMobBottomInstallView adMobBottomInstallView = new AdMobBottomInstallView(getContext());
                removeAllViews();
                addView(adMobBottomInstallView);
                adMobBottomInstallView.fillAd(nativeAd, listener);

                break;
            }
            case 3: {
                // The simple feed view receives no styling fields.
                AdMobSimpleFeedView admobFeedAdView = new AdMobSimpleFeedView(getContext());
                removeAllViews();
                addView(admobFeedAdView);
                admobFeedAdView.showNativeAd(nativeAd, listener);
                break;
            }
            case 4: {
                AdMobBottomInstallView adMobBottomInstallView = new AdMobBottomInstallView(getContext());
                removeAllViews();
                addView(adMobBottomInstallView);
                adMobBottomInstallView.fillAd(nativeAd, listener);
                break;
            }
            case 5: {
                // These two log lines trace progress through the template-5 branch, before and
                // after the colors are applied.
                Logger.logError(TAG, "fillAdmobNative2222");
                AdMobBottomInstallView2 adMobBottomInstallView2 = new AdMobBottomInstallView2(getContext());
                adMobBottomInstallView2.setBottomInstallViewBgColor(nativeBackgroundColor);
                adMobBottomInstallView2.setCallToActionBgColor(callToActionBgColor);
                adMobBottomInstallView2.setCallToActionTextColor(callToActionTextColor);
                Logger.logError(TAG, "fillAdmobNative3333");
                removeAllViews();
                addView(adMobBottomInstallView2);
                adMobBottomInstallView2.fillAd(nativeAd, listener);

                break;
            }
            case 6: {
                // The card view receives only the background drawable. Its colors come from the
                // view itself.
                AdMobNativeCardView adMobNativeCardView = new AdMobNativeCardView(getContext());
                adMobNativeCardView.setBottomInstallBackgroundDrawable(nativeBackgroundDrawable);
                removeAllViews();
                addView(adMobNativeCardView);
                adMobNativeCardView.bindNativeAd(nativeAd, listener);
                break;
            }
            case 7: {
                AdMobMagicFloatView adMobMagicFloatView = new AdMobMagicFloatView(getContext());
                adMobMagicFloatView.setBottomInstallViewBgColor(nativeBackgroundColor);
                adMobMagicFloatView.setCallToActionBgColor(callToActionBgColor);
                adMobMagicFloatView.setCallToActionTextColor(callToActionTextColor);

                removeAllViews();
                addView(adMobMagicFloatView);
                adMobMagicFloatView.fillAd(nativeAd, listener);
                break;
            }
            case 8: {
                // The auto-fill view is the one AdMob template that receives both the drawable and
                // all three colors.
                AdMobAutoFillBottomView adMobAutoFillBottomView = new AdMobAutoFillBottomView(getContext());
                adMobAutoFillBottomView.setBottomInstallBackgroundDrawable(nativeBackgroundDrawable);
                adMobAutoFillBottomView.setBottomInstallViewBgColor(nativeBackgroundColor);
                adMobAutoFillBottomView.setCallToActionBgColor(callToActionBgColor);
                adMobAutoFillBottomView.setCallToActionTextColor(callToActionTextColor);

                removeAllViews();
                addView(adMobAutoFillBottomView);
                adMobAutoFillBottomView.fillAd(nativeAd, listener);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Types 1 to 8 each build a different child view and -1 reports "not support". Any other value
     * does nothing and calls no listener method.
     */
    protected void fillNoxmobiNative(AiadNative aiadNative, NativeAd nativeAd, NativeListener listener) {
        Logger.logError(TAG, "fillNoxmobiNative");
        int aiadtemplateType = nativeAd.getTemplateType();
        switch (aiadtemplateType) {
            case -1: {
                if (listener != null) {
                    listener.onError(-1, "not support");
                }
                break;
            }
            case 1: {
                // The icon template receives the same title and icon styling as the Facebook icon
                // branch, without the call-to-action fields.
                NoxNativeIconView noxNativeIconView = new NoxNativeIconView(getContext());
                noxNativeIconView.setNativeBackgoundColor(nativeBackgroundColor);
                noxNativeIconView.setNativeTitleSize(nativeTitleSize);
                noxNativeIconView.setNativeTitleColor(nativeTitleColor);

                noxNativeIconView.setNativeIconLeftMargin(nativeIconLeftMargin);
                noxNativeIconView.setNativeIconTopMargin(nativeIconTopMargin);
                noxNativeIconView.setNativeIconRightMargin(nativeIconRightMargin);
                noxNativeIconView.setNativeIconBottomMargin(nativeIconBottomMargin);
                noxNativeIconView.setNativeIconInnerViewPadding(nativeIconInnerViewPadding);
                noxNativeIconView.setNativeIconWidth(nativeIconWidth);
                noxNativeIconView.setNativeIconRoundCorner(iconRoundCorner);
                removeAllViews();
                addView(noxNativeIconView);
                noxNativeIconView.bindAd(nativeAd, listener);
                break;
            }
            case 2: {
                NoxNativeFeedView feedView = new NoxNativeFeedView(getContext());
                // the view is replaced on every show so the bound view is always attached
                removeAllViews();
                addView(feedView);
                // Records which ad was bound to the feed template. Of the branches here, only this
                // one writes the field.
                lastFeedAd = nativeAd;
                feedView.bindAd(nativeAd, listener);
                break;
            }
            case 3: {
                NoxNativeSimpleFeedView simpleFeedView = new NoxNativeSimpleFeedView(getContext());
                removeAllViews();
                addView(simpleFeedView);
                simpleFeedView.bindAd(nativeAd, listener);
                break;
            }
            case 4: {
                // Template 4 copies no styling, unlike template 5, which applies the three color
                // fields.
                NoxNativeBottomInstallView installBottomView = new NoxNativeBottomInstallView(getContext());
                removeAllViews();
                addView(installBottomView);
                installBottomView.bindAd(nativeAd, listener);
                break;
            }
            case 5: {
                NoxNativeBottomInstallView2 installBottomView2 = new NoxNativeBottomInstallView2(getContext());
                installBottomView2.setBottomInstallViewBgColor(nativeBackgroundColor);
                installBottomView2.setCallToActionBgColor(callToActionBgColor);
                installBottomView2.setCallToActionTextColor(callToActionTextColor);
                removeAllViews();
                addView(installBottomView2);
                installBottomView2.bindAd(nativeAd, listener);
                break;
            }
            case 6: {
                // The card view receives the three colors and the drawable, unlike the AdMob and
                // Facebook card branches, which forward only the drawable.
                NoxNativeCardView noxNativeCardView = new NoxNativeCardView(getContext());
                noxNativeCardView.setBottomInstallViewBgColor(nativeBackgroundColor);
                noxNativeCardView.setCallToActionBgColor(callToActionBgColor);
                noxNativeCardView.setCallToActionTextColor(callToActionTextColor);
                noxNativeCardView.setBottomInstallBackgroundDrawable(nativeBackgroundDrawable);

                removeAllViews();
                addView(noxNativeCardView);
                noxNativeCardView.bindAd(nativeAd, listener);
                break;
            }
            case 7: {
                NoxNativeMagicFloatView magicFloatView = new NoxNativeMagicFloatView(getContext());
                magicFloatView.setBottomInstallViewBgColor(nativeBackgroundColor);
                magicFloatView.setCallToActionBgColor(callToActionBgColor);
                magicFloatView.setCallToActionTextColor(callToActionTextColor);

                removeAllViews();
                addView(magicFloatView);
                magicFloatView.bindAd(nativeAd, listener);
                break;
            }
            case 8: {
                NoxNativeAutoFillBottomView autoFillBottomView = new NoxNativeAutoFillBottomView(getContext());
                autoFillBottomView.setBottomInstallViewBgColor(nativeBackgroundColor);
                autoFillBottomView.setCallToActionBgColor(callToActionBgColor);
                autoFillBottomView.setCallToActionTextColor(callToActionTextColor);
                autoFillBottomView.setBottomInstallBackgroundDrawable(nativeBackgroundDrawable);

                removeAllViews();
                addView(autoFillBottomView);
                autoFillBottomView.bindAd(nativeAd, listener);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Template 1 is the only one accepted. Any other value, including -1, reports "not support"
     * with code -1.
     */
    private void fillExtraNative(AiadNative aiadNative, NativeAd nativeAd, NativeListener listener) {
        Logger.logError(TAG, "fillExtraNative");
        int aiadtemplateType = nativeAd.getTemplateType();
        switch (aiadtemplateType) {
            case 1: {
                // This is the only branch that applies the call-to-action margins, text size and
                // resource, the ad flag sizes and the title line count, on top of the icon styling
                // used by the other icon branches.
                NoxNativeIconView noxNativeIconView = new NoxNativeIconView(getContext());
                noxNativeIconView.setNativeBackgoundColor(nativeBackgroundColor);
                noxNativeIconView.setNativeTitleSize(nativeTitleSize);
                noxNativeIconView.setNativeTitleColor(nativeTitleColor);
                noxNativeIconView.setNativeIconLeftMargin(nativeIconLeftMargin);
                noxNativeIconView.setNativeIconTopMargin(nativeIconTopMargin);
                noxNativeIconView.setNativeIconRightMargin(nativeIconRightMargin);
                noxNativeIconView.setNativeIconBottomMargin(nativeIconBottomMargin);
                noxNativeIconView.setNativeIconInnerViewPadding(nativeIconInnerViewPadding);
                noxNativeIconView.setNativeIconWidth(nativeIconWidth);
                noxNativeIconView.setNativeIconRoundCorner(iconRoundCorner);

                noxNativeIconView.setCallToActionLeftMargin(callToActionLeftMargin);
                noxNativeIconView.setCallToActionTopMargin(callToActionTopMargin);
                noxNativeIconView.setCallToActionRightMargin(callToActionRightMargin);
                noxNativeIconView.setCallToActionBottomMargin(callToActionBottomMargin);
                noxNativeIconView.setCallToActionTextSize(callToActionTextSize);
                noxNativeIconView.setCallToActionTextColor(callToActionTextColor);
                noxNativeIconView.setCallToActionBackgroundColor(callToActionBgColor);
                noxNativeIconView.setCallToActionBackgoroundResource(callToActionBackgroundResource);
                noxNativeIconView.setIconAdFlagWidth(adFlagWidth);
                noxNativeIconView.setIconAdFlagHeight(adFlagHeight);
                noxNativeIconView.setTitleLines(nativeTitleLines);
                // setReportEvent(false) is called only here, so ads of this source are bound with
                // that flag turned off.
                noxNativeIconView.setReportEvent(false);

                removeAllViews();
                addView(noxNativeIconView);
                noxNativeIconView.bindAd(nativeAd, listener);
                break;
            }
            default:
                if (listener != null) {
                    listener.onError(-1, "not support");
                }
        }

    }



    /**
     * Calls destroyAd on every tracked ad, but leaves loadedAds and placementIds as they are and
     * releases no placement. A later refreshAd can therefore meet the same entries again.
     */
    public void destroyAds() {
        // An exception from any destroyAd is caught and ignored, which ends the loop, so ads after
        // the failing one are not destroyed in that call.
        try {
            Logger.logError(TAG, "destroy ad");
            if (loadedAds == null) {
                return;
            }
            if (loadedAds.size() == 0) {
                return;
            }
            // Indexed loop over the current list. Null entries are skipped.
            for (int i = 0; i < loadedAds.size(); i++) {
                NativeAd nativeAd = loadedAds.get(i);
                if (nativeAd == null) {
                    continue;
                }
                destroyAd(nativeAd);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Releases each recorded placement id in order. Duplicates are released as many times as they
     * were recorded, and the list is left unchanged.
     */
    private void destroyAllPlacements() {
        if (placementIds.size() == 0) {
            return;
        }
        int size = placementIds.size();
        for (int i = 0; i < size; i++) {
            String placementId = placementIds.get(i);
            releasePlacement(placementId);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so neither is passed to SdkManager.
     */
    private void releasePlacement(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        SdkManager.getInstance().releasePlacement(placementId);
    }

    /**
     * Works only when source type, ad id and placement id are all non-empty. Otherwise nothing is
     * destroyed and the placement listener stays registered. For the four provider sources, the
     * provider object is looked up by ad id, destroyed if present, and its cache entry removed.
     */
    private void destroyAd(NativeAd nativeAd) {
        Logger.logError(TAG, "destroy ad start");
        if (nativeAd != null) {
            String sourceType = nativeAd.getSourceType();
            String adId = nativeAd.getAdId();
            String placementId = nativeAd.getPlacementId();

            if (!TextUtils.isEmpty(sourceType)
                    && !TextUtils.isEmpty(adId)
                    && !TextUtils.isEmpty(placementId)) {
                switch (sourceType) {
                    case "AdMob": {
                        // The lookup may return null when the object was already removed. The
                        // cache entry is removed either way.
                        UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance().loadCurrentUnifiedNativeAd(adId);
                        if (unifiedNativeAd != null) {
                            unifiedNativeAd.destroy();
                        }
                        AdPlacementManager.getInstance().removeUnifiedNativeAd(adId);
                        Logger.logError(TAG, "destroy ad remove admob");
                        break;
                    }
                    case "Facebook": {

                        com.facebook.ads.NativeAd facebookNativeAd = AdPlacementManager.getInstance().loadCurrentFacebookNativeAd(adId);
                        if (facebookNativeAd != null) {
                            facebookNativeAd.destroy();
                        }
                        AdPlacementManager.getInstance().removeFacebookNativeAd(adId);
                        Logger.logError(TAG, "destroy ad remove facebook");
                        break;
                    }
                    case "Facebook_banner": {
                        NativeBannerAd facebookBannerAd = AdPlacementManager.getInstance().loadCurrentFacebookBannerAd(adId);
                        if (facebookBannerAd != null) {
                            facebookBannerAd.destroy();
                        }
                        AdPlacementManager.getInstance().removeFacebookBannerAd(adId);
                        Logger.logError(TAG, "destroy ad remove facebook banner");
                        break;
                    }
                    case "MoPub": {
                        // The MoPub object is looked up through getCurrentMopubNativeAd, unlike
                        // the other providers, which use loadCurrent* lookups.
                        com.mopub.nativeads.NativeAd mopubNativeAd = AdPlacementManager.getInstance().getCurrentMopubNativeAd(adId);
                        if (mopubNativeAd != null) {
                            Logger.logError(TAG, "destroy ad mopub");
                            // The event listener is cleared before destroy, so the destroyed ad
                            // keeps no reference to it.
                            mopubNativeAd.setMoPubNativeEventListener(null);
                            mopubNativeAd.destroy();
                        }
                        AdPlacementManager.getInstance().removeMopubNativeAd(adId);
                        break;
                    }
                    // Source types without a provider object to free, such as "Extra", fall
                    // through here and only get their placement listener removed.
                    default:
                        break;
                }
                // Removes the listener that SdkManager holds for this placement, including the
                // ones registered by the Facebook template-2 and template-3 branches.
                SdkManager.getInstance().removePlacementListener(placementId);
                Logger.logError(TAG, "destroy ad end ");
            }
        }


    }
}
