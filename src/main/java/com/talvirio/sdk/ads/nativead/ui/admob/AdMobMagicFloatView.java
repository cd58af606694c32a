/*
 * Shows one AdMob unified native ad in the ad_admob_magic_float layout. fillAd registers the
 * listener, inflates the layout, fetches the loaded UnifiedNativeAd by id, and binds it inside a
 * try block, attaching the view only on success. Binding looks up every asset under the float root
 * view, chooses video or still image, fills body, headline, call-to-action and icon, and applies
 * the non-zero colours inherited from BaseBottomInstallView2. When the icon is missing, the icon's
 * parent is hidden instead of the icon alone. Errors reach NativeListener.onError with code -1.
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
 * Colour fields come from BaseBottomInstallView2, and 0 in any of them keeps the layout's colour.
 */
public class AdMobMagicFloatView extends BaseBottomInstallView2 {

    private static final String logTag = AdMobMagicFloatView.class.getSimpleName();

    public AdMobMagicFloatView(@NonNull Context context) {
        this(context, null);
    }

    public AdMobMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is registered before the lookup and stays registered on the error paths too.
     * nativeAd must be non-null.
     */
    public void fillAd(NativeAd nativeAd, NativeListener nativeListener) {
        SdkManager.getInstance().registerNativeListener(nativeAd.getPlacementId(), nativeListener);
        // Inflated with this container's layout params but left unattached until binding finishes.
        UnifiedNativeAdView installView = (UnifiedNativeAdView) LayoutInflater
                .from(getContext())
                .inflate(R.layout.ad_admob_magic_float, this, false);
        UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance()
                .loadCurrentUnifiedNativeAd(nativeAd.getAdId());
        Logger.logError(logTag, "fillAdmobNative555 " + unifiedNativeAd);
        // No loaded ad for the id reports "ad source error", and the current children stay.
        if (null == unifiedNativeAd) {
            if (null != nativeListener) {
                nativeListener.onError(-1, "ad source error");
            }
        } else {
            Logger.logError(logTag, "fillAdmobNative44444");
            // Cast or lookup failures during binding become "ad inflate error". Because
            // removeAllViews runs only after binding, the previous ad remains visible.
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
            // Every later lookup searches only under this root, so the asset ids must sit inside
            // ad_float_root_view in the layout.
            RelativeLayout installViewRoot = nativeAdView
                    .findViewById(R.id.ad_float_root_view);
            if (bottomInstallViewBgColor != 0) {
                installViewRoot.setBackgroundColor(bottomInstallViewBgColor);
            }
            VideoController videoController = unifiedNativeAd.getVideoController();
            RatioAdmobMediaView mediaView = installViewRoot
                    .findViewById(R.id.ad_float_admob_media);
            RatioViewContainerView imageContainer = installViewRoot
                    .findViewById(R.id.ad_float_view_container);
            ImageView imageView = imageContainer.getImageView();
            // A video ad uses the MediaView. Any other ad shows the first image through the
            // container's registered ImageView.
            if (videoController.hasVideoContent()) {
                nativeAdView.setMediaView(mediaView);
                imageContainer.setVisibility(GONE);
                mediaView.setVisibility(VISIBLE);
            } else {
                imageContainer.setVisibility(VISIBLE);
                nativeAdView.setImageView(imageView);
                mediaView.setVisibility(GONE);
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                // With no usable first image, the container stays visible with its layout content.
                if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                    imageContainer.setImage(images.get(0).getDrawable());
                }
            }

            // Only visibility is set, so the flag keeps the drawable the layout gives it.
            ImageView flagImg = (ImageView) installViewRoot.findViewById(R.id.ad_float_flag_img);

            flagImg.setVisibility(VISIBLE);
            // Body, headline, call-to-action and icon are registered as assets before any text is
            // filled, and before setNativeAd.
            nativeAdView.setBodyView(installViewRoot.findViewById(R.id.ad_float_body));
            nativeAdView.setHeadlineView(installViewRoot.findViewById(R.id.ad_float_headline));
            nativeAdView.setCallToActionView(installViewRoot.findViewById(R.id.ad_float_call_to_action));
            nativeAdView.setIconView(installViewRoot.findViewById(R.id.ad_float_app_icon));

            // Empty body or headline text leaves the layout's text in place.
            if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
                ((TextView) nativeAdView.getBodyView())
                        .setText(unifiedNativeAd.getBody());
            }

            if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
                ((TextView) nativeAdView.getHeadlineView())
                        .setText(unifiedNativeAd.getHeadline());
            }

            // A blank call-to-action falls back to native_install_text_default.
            if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
                ((TextView) nativeAdView.getCallToActionView())
                        .setText(unifiedNativeAd.getCallToAction());
            } else {
                ((TextView) nativeAdView.getCallToActionView())
                        .setText(
                                AdMobMagicFloatView.this.getResources()
                                        .getString(R.string.native_install_text_default));
            }
            // A non-zero colour gives the call-to-action a solid rounded background with a
            // 30-pixel radius.
            if (callToActionBgColor != 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(callToActionBgColor);
                gradientDrawable.setCornerRadius(30);
                ((TextView) nativeAdView.getCallToActionView()).setBackgroundDrawable(
                        gradientDrawable);
            }
            if (callToActionTextColor != 0) {
                ((TextView) nativeAdView.getCallToActionView()).setTextColor(callToActionTextColor);
            }
            if (unifiedNativeAd.getIcon() == null
                    || unifiedNativeAd.getIcon().getDrawable() == null) {

                // Hiding the icon's parent with GONE removes the whole icon area, including any
                // frame around it, and lets the rest of the layout close the gap.
                View iconViewRoot = (View) nativeAdView.getIconView().getParent();
                if (iconViewRoot != null) {
                    iconViewRoot.setVisibility(View.GONE);
                }
            } else {
                ((ImageView) nativeAdView.getIconView())
                        .setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }

            Logger.logError(logTag, "popular ");
            // The SDK reads the registered asset views when setNativeAd is called, so this call
            // stays last.
            nativeAdView.setNativeAd(unifiedNativeAd);
        }
    }
}
