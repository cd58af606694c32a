/*
 * Shows one AdMob unified native ad in the ad_admob_native_install_2 layout, with a star rating
 * and store text and without body text. fillAd registers the listener, inflates the layout into
 * the installView field, fetches the loaded UnifiedNativeAd by id, and binds it inside a try
 * block. Binding hides several layout views, fills headline, call-to-action, icon and rating, and
 * applies the non-zero colour settings inherited from BaseBottomInstallView2. The view is attached
 * only after binding succeeds, and failures reach NativeListener.onError with code -1.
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
import com.talvirio.sdk.ads.banner.ui.BannerRatingBar;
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
 * Inherits the background and call-to-action colour fields from BaseBottomInstallView2. A value of
 * 0 in any of them keeps the layout's own colour.
 */
public class AdMobBottomInstallView2 extends BaseBottomInstallView2 {

    private static final String logTag = "AdMobBottomInstallView";
    /**
     * Holds the view inflated by the latest fillAd call. It is reassigned on every call, even when
     * the ad turns out missing and the view is never attached.
     */
    private UnifiedNativeAdView installView;

    public AdMobBottomInstallView2(@NonNull Context context) {
        this(context, null);
    }

    public AdMobBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener stays registered under the placement id whichever branch follows. nativeAd must
     * be non-null.
     */
    public void fillAd(NativeAd nativeAd, NativeListener nativeListener) {
        SdkManager.getInstance().registerNativeListener(nativeAd.getPlacementId(), nativeListener);
        // Inflated with layout params from this container but not attached, so a failed lookup or
        // bind leaves the current child untouched.
        installView = (UnifiedNativeAdView) LayoutInflater
                .from(getContext())
                .inflate(R.layout.ad_admob_native_install_2, this, false);
        UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance()
                .loadCurrentUnifiedNativeAd(nativeAd.getAdId());
        Logger.logError(logTag, "fillAdmobNative555 " + unifiedNativeAd);
        // No loaded ad for this id gives "ad source error", and nothing changes on screen.
        if (null == unifiedNativeAd) {
            if (null != nativeListener) {
                nativeListener.onError(-1, "ad source error");
            }
        } else {
            Logger.logError(logTag, "fillAdmobNative44444");
            // Casts to TextView, ImageView and BannerRatingBar can throw if the layout differs.
            // Such exceptions become "ad inflate error" before removeAllViews runs, so the old ad
            // stays shown.
            try {
                bindNativeAdView(unifiedNativeAd, installView);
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
            RelativeLayout installViewRoot = nativeAdView.findViewById(R.id.ad_bottom_install_root);
            // A non-zero colour overrides the root's background. Zero keeps the layout's
            // background.
            if (bottomInstallViewBgColor != 0) {
                installViewRoot.setBackgroundColor(bottomInstallViewBgColor);
            }
            VideoController videoController = unifiedNativeAd.getVideoController();
            RatioAdmobMediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
            RatioViewContainerView imageContainer = nativeAdView
                    .findViewById(R.id.ad_view_container);
            ImageView imageView = imageContainer.getImageView();
            nativeAdView.findViewById(R.id.ad_facebook_media).setVisibility(GONE);
            // A video ad registers the MediaView and hides the image container. Any other ad
            // registers the container's ImageView and loads the first image into it.
            if (videoController.hasVideoContent()) {
                nativeAdView.setMediaView(mediaView);
                imageContainer.setVisibility(GONE);
                mediaView.setVisibility(VISIBLE);
            } else {
                imageContainer.setVisibility(VISIBLE);
                nativeAdView.setImageView(imageView);
                mediaView.setVisibility(GONE);
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                // Only the first image is used. Without one, the container stays visible with its
                // layout content.
                if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                    imageContainer.setImage(images.get(0).getDrawable());
                }
            }
            // The flag image is always set to ad_flag_img and shown, whatever the ad contains.
            ImageView flagImg = (ImageView) nativeAdView.findViewById(R.id.ad_flag_img);

            flagImg.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
            flagImg.setVisibility(VISIBLE);
            // This layout shares views with other variants. Social context, sponsored text and
            // body are hidden here, and body text is never registered or filled.
            nativeAdView.findViewById(R.id.ad_social_context).setVisibility(GONE);
            nativeAdView.findViewById(R.id.sponsored_text).setVisibility(GONE);
            nativeAdView.findViewById(R.id.ad_body).setVisibility(GONE);
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
            nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
            // The rating bar is shown and registered as the star-rating asset. It is hidden again
            // below if the ad carries no rating.
            BannerRatingBar ratingBar = (BannerRatingBar) nativeAdView
                    .findViewById(R.id.ad_rating_star);
            ratingBar.setVisibility(VISIBLE);
            nativeAdView.setStarRatingView(ratingBar);
            // The store text is made visible for every ad and keeps the layout's text.
            TextView textView = (TextView) nativeAdView.findViewById(R.id.ad_store_text);
            textView.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
                ((TextView) nativeAdView
                        .getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            }

            // Falls back to native_install_text_default when the ad gives no call-to-action text.
            if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
                ((TextView) nativeAdView.getCallToActionView())
                        .setText(unifiedNativeAd.getCallToAction());
            } else {
                ((TextView) nativeAdView.getCallToActionView())
                        .setText(
                                AdMobBottomInstallView2.this.getResources()
                                        .getString(R.string.native_install_text_default));
            }
            if (callToActionBgColor != 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(callToActionBgColor);
                // The 30 here is in pixels, not density-independent units.
                gradientDrawable.setCornerRadius(30);
                ((TextView) nativeAdView.getCallToActionView()).setBackgroundDrawable(
                        gradientDrawable);
            }
            if (callToActionTextColor != 0) {
                ((TextView) nativeAdView.getCallToActionView()).setTextColor(callToActionTextColor);
            }
            // INVISIBLE keeps the icon's space, so the headline does not move when the icon is
            // missing.
            if (unifiedNativeAd.getIcon() == null
                    || unifiedNativeAd.getIcon().getDrawable() == null) {
                nativeAdView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) nativeAdView.getIconView())
                        .setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
            // getStarRating returns a boxed Double. For example, 4.5 becomes 4.5f on the bar,
            // while null hides the bar but keeps its space.
            if (unifiedNativeAd.getStarRating() == null) {
                nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((BannerRatingBar) nativeAdView.getStarRatingView())
                        .setRating(unifiedNativeAd.getStarRating().floatValue());
                nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            Logger.logError(logTag, "popular ");
            // setNativeAd must follow all asset registration, because the SDK reads the registered
            // views at this call.
            nativeAdView.setNativeAd(unifiedNativeAd);
        }
    }


}
