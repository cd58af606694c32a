/*
 * Shows one AdMob unified native ad in the ad_admob_native_install layout inside a plain
 * FrameLayout. fillAd registers the listener, looks up the loaded UnifiedNativeAd by id, and on
 * success binds it and swaps the bound view in as the only child. This variant has no colour
 * settings and no exception handling. A missing image hides the image container, and a missing
 * icon collapses the icon slot.
 */
package com.talvirio.sdk.ads.nativead.ui.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.callback.NativeListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Works without BaseBottomInstallView2, so the layout's own colours are always used.
 */
public class AdMobBottomInstallView extends FrameLayout {
    private static final String backgroundColor = AdMobBottomInstallView.class.getSimpleName();

    public AdMobBottomInstallView(@NonNull Context context) {
        this(context,null);
    }

    public AdMobBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdMobBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is registered under the placement id before the ad is looked up, so it stays
     * registered even when onError is called below.
     */
    public void fillAd(NativeAd nativeAd, NativeListener nativeListener){
        SdkManager.getInstance().registerNativeListener(nativeAd.getPlacementId(), nativeListener);
        // The view is inflated with layout params for this container but not attached. On the
        // error path it is simply dropped.
        UnifiedNativeAdView installView = (UnifiedNativeAdView)LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_native_install, this,false);
        UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance().loadCurrentUnifiedNativeAd(nativeAd.getAdId());
        // A null ad means nothing is loaded for this id. The caller gets "ad source error" with
        // code -1, and the current children remain.
        if(null == unifiedNativeAd){
            if(null != nativeListener){
                nativeListener.onError(-1, "ad source error");
            }
        }else{
            // No try block surrounds binding, so a failed cast of an asset view or a missing view
            // id throws to the caller of fillAd instead of reaching the listener.
            bindNativeAdView(unifiedNativeAd, installView);
            // Removing the old children first keeps exactly one ad view in the container after
            // each successful call.
            AdMobBottomInstallView.this.removeAllViews();
            AdMobBottomInstallView.this.addView(installView);
        }
    }


    private void bindNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView nativeAdView) {
        VideoController videoController = unifiedNativeAd.getVideoController();
        RatioAdmobMediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
        RatioViewContainerView imageContainer = nativeAdView.findViewById(R.id.ad_view_container);
        ImageView imageView = imageContainer.getImageView();
        nativeAdView.findViewById(R.id.ad_facebook_media).setVisibility(GONE);
        // Video content chooses the MediaView. Otherwise the image container's ImageView becomes
        // the registered image asset.
        if (videoController.hasVideoContent()) {
            nativeAdView.setMediaView(mediaView);
            imageContainer.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
        } else {
            imageContainer.setVisibility(VISIBLE);
            nativeAdView.setImageView(imageView);
            mediaView.setVisibility(GONE);
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
            // Unlike the other bottom views, an ad with no usable first image hides the image
            // container entirely instead of leaving it empty.
            if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                imageContainer.setImage(images.get(0).getDrawable());
            } else {
                imageContainer.setVisibility(GONE);
            }
        }

        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        // Empty headline or body text leaves the layout's text unchanged.
        if(!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) nativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        if(!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            ((TextView) nativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        // Empty call-to-action text falls back to native_install_text_default, so the button is
        // never blank.
        if(!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) nativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }else{
            ((TextView) nativeAdView.getCallToActionView()).setText(AdMobBottomInstallView.this.getResources().getString(R.string.native_install_text_default));
        }
        // GONE collapses the icon slot, so neighbouring views close up when the ad has no icon
        // drawable.
        if(unifiedNativeAd.getIcon() == null || unifiedNativeAd.getIcon().getDrawable() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        }else{
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        // The SDK reads the registered asset views when setNativeAd is called, so this call must
        // stay after all the set*View calls.
        nativeAdView.setNativeAd(unifiedNativeAd);
    }
}
