/*
 * Shows a Facebook native ad's video layout inside a plain FrameLayout, with no listener.
 * bindVideo looks up the Facebook ad by the video entity's ad id and inflates a NativeAdLayout
 * container. populateLayout fills it from a layout that also carries admob slots, hiding those and
 * showing the Facebook media, icon, title and button before registering the views with the
 * Facebook SDK.
 */
package com.talvirio.sdk.ads.nativead.ui.facebook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class FacebookVideoView extends FrameLayout {

    private static final String TAG = "FacebookVideoView";

    public FacebookVideoView(@NonNull Context context) {
        this(context, null);
    }

    public FacebookVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns silently when no Facebook ad is found for the id, leaving the current content. There
     * is no try block here, so an exception from populateLayout reaches the caller and the old
     * children stay.
     */
    public void bindVideo(AiadVideo adVideo) {
        com.facebook.ads.NativeAd nativeAd = AdPlacementManager.getInstance().loadCurrentFacebookNativeAd(adVideo.getAdId());
        if (nativeAd == null) {
            return;
        }
        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_facebook_native_container , this , false);
        populateLayout(nativeAd, adView);
        removeAllViews();
        addView(adView);
    }

    /**
     * unregisterView first drops the ad's earlier registration. adView is then cleared before the
     * wrapper is added, so only one copy is present.
     */
    private void populateLayout(com.facebook.ads.NativeAd nativeAd, NativeAdLayout adView) {
        nativeAd.unregisterView();

        RelativeLayout adWrapper = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.bottom_install_view, adView, false);
        adView.removeAllViews();
        adView.addView(adWrapper);

        // Create native UI using the ad metadata.
        RatioFacebookMediaView nativeAdMedia = (RatioFacebookMediaView) adWrapper.findViewById(R.id.facebook_video_media_view);
        AdIconView mAdIconView = (AdIconView) adWrapper.findViewById(R.id.facebook_video_icon);
        TextView nativeAdTitle = (TextView) adWrapper.findViewById(R.id.template_video_title);
        TextView nativeAdCallToAction = (TextView) adWrapper.findViewById(R.id.video_call_to_action);
        RelativeLayout adChoicesContainer = adWrapper.findViewById(R.id.video_ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(getContext() , nativeAd , adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView);

        mAdIconView.setVisibility(View.VISIBLE);

        // The admob icon and media slots are hidden so only the Facebook icon and media view show.
        View admobIcon = adWrapper.findViewById(R.id.admob_video_icon);
        admobIcon.setVisibility(View.GONE);
        View admobMedia = adWrapper.findViewById(R.id.admob_video_media_view);
        admobMedia.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(nativeAd.getAdvertiserName())) {
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
        }

        // Falls back to the literal "INSTALL" when the ad has no usable call to action, instead of
        // the string resource used by the other views.
        if (nativeAd.hasCallToAction() && !TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        }else{
            nativeAdCallToAction.setText("INSTALL");
        }

        // The listed views open the ad on click. adWrapper is the tracked view, and nativeAdMedia
        // and mAdIconView fill the media and icon slots.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(mAdIconView);
        nativeAd.registerViewForInteraction(adWrapper , nativeAdMedia, mAdIconView , clickableViews);
    }
}
