/*
 * Shows one AdMob unified native ad in a compact auto-fill bottom layout. fillAd registers the
 * caller's listener for the placement, inflates ad_admob_native_autofill_bottom, fetches the
 * loaded UnifiedNativeAd from AdPlacementManager by the ad's id, and hands both to
 * bindNativeAdView. Binding picks a video or still-image slot, fills headline, body,
 * call-to-action and icon, applies the colour settings inherited from BaseBottomInstallView2, and
 * registers the ad on the view last. The bound view then replaces whatever this container showed
 * before. A missing ad or any exception during binding is reported through NativeListener.onError
 * with code -1.
 */
package com.talvirio.sdk.ads.nativead.ui.admob;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseBottomInstallView2;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Inherits bottomInstallViewBgColor, callToActionBgColor and callToActionTextColor from
 * BaseBottomInstallView2. Each is applied only when non-zero, so 0 keeps the colour set in the
 * layout.
 */
public class AdMobAutoFillBottomView extends BaseBottomInstallView2 {

    private static final String logTag = AdMobAutoFillBottomView.class.getSimpleName();

    public AdMobAutoFillBottomView(@NonNull Context context) {
        this(context, null);
    }

    public AdMobAutoFillBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobAutoFillBottomView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is registered before any check, so it stays registered under the placement id
     * even when this call then reports an error. nativeAd must be non-null, because its ids are
     * read at once.
     */
    public void fillAd(NativeAd nativeAd, NativeListener nativeListener) {
        SdkManager.getInstance().registerNativeListener(nativeAd.getPlacementId(), nativeListener);
        // Passing this as the parent with attachToRoot false gives the inflated root layout params
        // sized for this container without adding it yet. It is added only after binding succeeds.
        UnifiedNativeAdView installView = (UnifiedNativeAdView) LayoutInflater
                .from(getContext())
                .inflate(R.layout.ad_admob_native_autofill_bottom, this, false);
        UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance()
                .loadCurrentUnifiedNativeAd(nativeAd.getAdId());
        Logger.logError(logTag, "fillAdmobNative555 " + unifiedNativeAd);
        // With no loaded ad for this id nothing is inflated into the container, and the current
        // children stay as they were.
        if (null == unifiedNativeAd) {
            if (null != nativeListener) {
                nativeListener.onError(-1, "ad source error");
            }
        } else {
            Logger.logError(logTag, "fillAdmobNative44444");
            // Binding casts asset views to TextView and ImageView, which fails if the layout's
            // views differ. Any such exception lands here as "ad inflate error", and the container
            // keeps its old content because removeAllViews has not run yet.
            try {
                bindNativeAdView(unifiedNativeAd, installView);
                // Clearing first means a second fillAd replaces the first ad instead of stacking
                // two ad views.
                removeAllViews();
                addView(installView);
            } catch (Exception e) {
                if (null != nativeListener) {
                    nativeListener.onError(-1, "ad inflate error");
                }

                e.printStackTrace();
            }
        }
    }


    private void bindNativeAdView(UnifiedNativeAd unifiedNativeAd,
            UnifiedNativeAdView nativeAdView) {
        if (null != unifiedNativeAd) {
            RelativeLayout installViewRoot = nativeAdView
                    .findViewById(R.id.nox_ad_auto_fill_root_view);
            // For example, a value of 0 leaves the root's layout background in place, while any
            // non-zero ARGB int overrides it.
            if (bottomInstallViewBgColor != 0) {
                installViewRoot.setBackgroundColor(bottomInstallViewBgColor);
            }
            VideoController videoController = unifiedNativeAd.getVideoController();
            RatioAdmobMediaView mediaView = nativeAdView.findViewById(R.id.ad_auto_fill_admob_media);
            RatioViewContainerView imageContainer = nativeAdView
                    .findViewById(R.id.ad_auto_fill_container);
            ImageView imageView = imageContainer.getImageView();
            nativeAdView.findViewById(R.id.ad_auto_fill_facebook_media).setVisibility(GONE);
            // Video ads get the MediaView registered and the image container hidden. Otherwise the
            // container's ImageView is registered as the image asset and shows the first image.
            if (videoController.hasVideoContent()) {
                nativeAdView.setMediaView(mediaView);
                imageContainer.setVisibility(GONE);
                mediaView.setVisibility(VISIBLE);
            } else {
                imageContainer.setVisibility(VISIBLE);
                nativeAdView.setImageView(imageView);
                mediaView.setVisibility(GONE);
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                // Only the first image is shown. With no image or no drawable, the container stays
                // visible with whatever the layout put in it.
                if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                    imageContainer.setImage(images.get(0).getDrawable());
                }
            }
            ImageView flagImg = (ImageView) nativeAdView.findViewById(R.id.ad_auto_fill_flag_img);

            flagImg.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img_2));
            flagImg.setVisibility(VISIBLE);
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_auto_fill_body));
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_auto_fill_headline));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.nox_ad_auto_fill_call_to_action));
            nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_auto_fill_app_icon));
            // An empty or null headline or body leaves the layout's text in place rather than
            // clearing it.
            if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
                ((TextView) nativeAdView
                        .getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            }
            if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
                ((TextView) nativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
            }
            // An ad without call-to-action text still shows a button labelled with
            // native_install_text_default.
            if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
                ((TextView) nativeAdView.getCallToActionView())
                        .setText(unifiedNativeAd.getCallToAction());
            } else {
                ((TextView) nativeAdView.getCallToActionView())
                        .setText(
                                AdMobAutoFillBottomView.this.getResources()
                                        .getString(R.string.native_install_text_default));
            }
            if (callToActionBgColor != 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(callToActionBgColor);
                // The radius is in pixels and not scaled by screen density, so corners look
                // rounder on low-density screens.
                gradientDrawable.setCornerRadius(30);
                ((TextView) nativeAdView.getCallToActionView()).setBackgroundDrawable(
                        gradientDrawable);
            }
            if (callToActionTextColor != 0) {
                ((TextView) nativeAdView.getCallToActionView()).setTextColor(callToActionTextColor);
            }
            // INVISIBLE rather than GONE keeps the icon's space, so the text beside it does not
            // shift when the ad has no icon.
            if (unifiedNativeAd.getIcon() == null
                    || unifiedNativeAd.getIcon().getDrawable() == null) {
                nativeAdView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) nativeAdView.getIconView())
                        .setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
            // The Mobile Ads SDK reads the registered asset views when setNativeAd is called, so
            // every set*View call must come before this line.
            nativeAdView.setNativeAd(unifiedNativeAd);
        }
    }


}
