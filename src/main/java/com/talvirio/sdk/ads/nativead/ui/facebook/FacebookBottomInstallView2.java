/*
 * Renders a Facebook native ad, found by the SDK entity's ad id, into this bottom-install view
 * built on BaseBottomInstallView2. bindAd registers the caller's listener for the placement and
 * fetches the Facebook ad from AdPlacementManager. It then inflates a NativeAdLayout container and
 * hands both to populateLayout, which inflates the install layout, applies the colours inherited
 * from the base class, fills text from the ad and registers the clickable views with the Facebook
 * SDK. The new container replaces this view's children only after populateLayout returns without
 * throwing.
 */
package com.talvirio.sdk.ads.nativead.ui.facebook;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseBottomInstallView2;
import com.talvirio.sdk.export.callback.NativeListener;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class FacebookBottomInstallView2 extends BaseBottomInstallView2 {

    private static final String TAG = "FacebookBottomInstallView";

    public FacebookBottomInstallView2(@NonNull Context context) {
        this(context, null);
    }

    public FacebookBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is registered under the placement id before the lookup, so it is known to the
     * SDK even when binding fails. A missing Facebook ad and any exception while filling the
     * layout are both reported through onError with code -1. A null listener just skips the
     * callback.
     */
    public void bindAd(NativeAd ad, final NativeListener listener) {
        SdkManager.getInstance().registerNativeListener(ad.getPlacementId(), listener);

        com.facebook.ads.NativeAd nativeAd = AdPlacementManager.getInstance().loadCurrentFacebookNativeAd(ad.getAdId());
        if (nativeAd == null) {
            if (listener != null) {
                listener.onError(-1, "ad source error");
            }
            return;
        }
        // This view is passed as parent only for layout params, since attachToRoot is false; the
        // container is attached below.
        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(getContext()).inflate
                (R.layout.ad_facebook_native_container , this , false);
        try {
            // The layout is filled before removeAllViews, so if populateLayout throws, whatever
            // this view showed before stays in place.
            populateLayout(nativeAd, adView);
            removeAllViews();
            addView(adView);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    /**
     * Builds the ad UI inside adView from the given Facebook ad and wires it for clicks and
     * impressions. It clears adView first, so a container never holds two wrappers.
     */
    private void populateLayout(com.facebook.ads.NativeAd nativeAd, NativeAdLayout adView) {
        // Drops any earlier view registration of this ad so it can be registered again at the end
        // on the new views.
        nativeAd.unregisterView();

        RelativeLayout adWrapper = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.bottom_install_view_2, adView, false);
        adView.removeAllViews();
        adView.addView(adWrapper);

        RelativeLayout root = adWrapper.findViewById(R.id.ad_bottom_install_root);
        // A colour of 0 means none was configured, so the layout's own background is kept. The
        // same rule holds for the call-to-action colours below.
        if(bottomInstallViewBgColor != 0){
            root.setBackgroundColor(bottomInstallViewBgColor);
        }
        // Create native UI using the ad metadata.
        RatioFacebookMediaView nativeAdMedia = adWrapper.findViewById(R.id.ad_facebook_media);
        AdIconView mAdIconView = (AdIconView) adWrapper.findViewById(R.id.ad_facebook_app_icon);
        TextView nativeAdTitle = adWrapper.findViewById(R.id.ad_headline);
        TextView nativeAdBody = adWrapper.findViewById(R.id.ad_body);
        TextView nativeAdSocialContext = adWrapper.findViewById(R.id.ad_store_text);
        TextView nativeAdCallToAction = adWrapper.findViewById(R.id.ad_call_to_action);

        if(callToActionBgColor != 0 ){
            // Replaces the layout's button background with a rounded shape in the configured
            // colour.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30f);
            nativeAdCallToAction.setBackgroundDrawable(gradientDrawable);
        }
        if(callToActionTextColor != 0 ){
            nativeAdCallToAction.setTextColor(callToActionTextColor);
        }
        // Body, store text and flag image are hidden in this layout. The sponsored and
        // social-context labels are shown only when the ad supplies text for them.
        nativeAdBody.setVisibility(View.GONE);
        nativeAdSocialContext.setVisibility(View.GONE);
        adWrapper.findViewById(R.id.ad_flag_img).setVisibility(View.GONE);
        RelativeLayout adChoicesContainer = adWrapper.findViewById(R.id.ad_choices_container);

        mAdIconView.setVisibility(View.VISIBLE);
        TextView sponsor = adWrapper.findViewById(R.id.sponsored_text);
        TextView socialContext = adWrapper.findViewById(R.id.ad_social_context);
        // The headline shows the advertiser name; with an empty name the layout's default text
        // stays.
        if (!TextUtils.isEmpty(nativeAd.getAdvertiserName())) {
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
        }
        if (!TextUtils.isEmpty(nativeAd.getSponsoredTranslation())) {
            sponsor.setText(nativeAd.getSponsoredTranslation());
            sponsor.setVisibility(VISIBLE);
        }
        // Falls back to the SDK's default install text when the ad has no call to action or its
        // text is empty, so the button is never blank.
        if (nativeAd.hasCallToAction() && !TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        }else{
            nativeAdCallToAction.setText(getResources().getString(R.string.native_install_text_default));
        }
        if (!TextUtils.isEmpty(nativeAd.getAdSocialContext())) {
            socialContext.setText(nativeAd.getAdSocialContext());
            socialContext.setVisibility(VISIBLE);
        }

        // The AdOptionsView is tied to this ad and its NativeAdLayout, and goes into a cleared
        // container so the container holds only this one view.
        AdOptionsView adOptionsView = new AdOptionsView(getContext() , nativeAd , adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView);

        mAdIconView.setVisibility(View.VISIBLE);

        // Hidden views such as the body are still in the list. registerViewForInteraction makes
        // each listed view open the ad, with adWrapper as the tracked view and nativeAdMedia and
        // mAdIconView as the media and icon slots.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(mAdIconView);
        clickableViews.add(nativeAdBody);
        clickableViews.add(sponsor);
        clickableViews.add(socialContext);
        nativeAd.registerViewForInteraction(adWrapper , nativeAdMedia, mAdIconView , clickableViews);
    }
}
