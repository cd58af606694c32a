/*
 * Renders a loaded Facebook Audience Network native ad as a bottom install bar whose colours come
 * from fields inherited from BaseBottomInstallView2. bindNativeAd registers the listener for the
 * placement, fetches the Facebook ad stored under the ad's id, and inflates a NativeAdLayout
 * container. bindAutoFillViews inflates the bar into that container, fills it, adds the ad options
 * view and registers the views for interaction. The container replaces this view's children only
 * after binding returns without an exception.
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

public class FacebookAutoFillBottomView extends BaseBottomInstallView2 {

    private static final String TAG = "FacebookAutoFillBottomView";

    public FacebookAutoFillBottomView(@NonNull Context context) {
        this(context, null);
    }

    public FacebookAutoFillBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookAutoFillBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Errors go to listener.onError with code -1: "ad source error" when no Facebook ad is stored
     * for the id, and "ad inflate error" when binding throws. In the second case the previous
     * content stays, because clearing and adding are skipped.
     */
    public void bindNativeAd(NativeAd nativeAd, NativeListener listener) {
        SdkManager.getInstance().registerNativeListener(nativeAd.getPlacementId(), listener);
        com.facebook.ads.NativeAd facebookAd = AdPlacementManager.getInstance().loadCurrentFacebookNativeAd(nativeAd.getAdId());
        if (facebookAd == null) {
            if (listener != null)
                listener.onError(-1, "ad source error");
        } else {
            NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(getContext()).inflate(R.layout.ad_facebook_native_container, this, false);
            try {
            bindAutoFillViews(facebookAd, nativeAdLayout);
            removeAllViews();
            addView(nativeAdLayout);
            } catch (Exception e) {
                if (listener != null)
                    listener.onError(-1, "ad inflate error");
                e.printStackTrace();
            }
        }
    }

    /**
     * unregisterView runs first, so the ad drops any views it was registered with before
     * registerViewForInteraction attaches it to this new layout.
     */
    private void bindAutoFillViews(com.facebook.ads.NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // Unregister last ad
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.auto_fill_bottom_view, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // A background colour of 0 in the inherited field leaves the layout's own background.
        RelativeLayout nox_ad_auto_fill_root_view = (RelativeLayout) adView.findViewById(R.id.nox_ad_auto_fill_root_view);
        if (bottomInstallViewBgColor != 0) {
            nox_ad_auto_fill_root_view.setBackgroundColor(bottomInstallViewBgColor);
        }
        RatioFacebookMediaView nativeAdIcon = adView.findViewById(R.id.ad_auto_fill_facebook_media);
        AdIconView nativeAdMedia = (AdIconView)adView.findViewById(R.id.ad_auto_fill_facebook_app_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.ad_auto_fill_headline);
        TextView nativeAdSocialContext = (TextView)adView.findViewById(R.id.ad_auto_fill_body);
        // The variable named nativeAdBody holds the call-to-action TextView, and
        // nativeAdSocialContext holds the body text. The button gets a rounded background with a
        // 30-pixel radius, or a custom text colour, only when the matching inherited colour is
        // non-zero.
        TextView nativeAdBody = (TextView)adView.findViewById(R.id.nox_ad_auto_fill_call_to_action);
        if (callToActionBgColor != 0) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(callToActionBgColor);
            gd.setCornerRadius(30);
            nativeAdBody.setBackgroundDrawable(gd);
        }
        if (callToActionTextColor != 0) {
            nativeAdBody.setTextColor(callToActionTextColor);
        }
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_auto_fill_choices_container);

        nativeAdMedia.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(nativeAd.getAdvertiserName())) {
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
        }

        if (!TextUtils.isEmpty(nativeAd.getAdBodyText())) {
            nativeAdSocialContext.setText(nativeAd.getAdBodyText());
        }
        // The title line shows the advertiser name. The ad's call-to-action is used only when the
        // ad reports one and it is non-empty; otherwise the default install string is shown.
        if (nativeAd.hasCallToAction() && !TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
            nativeAdBody.setText(nativeAd.getAdCallToAction());
        } else {
            nativeAdBody.setText(getResources().getString(R.string.native_install_text_default));
        }

        // The ad options view is built from the ad and its NativeAdLayout and becomes the only
        // child of the choices container.
        AdOptionsView adOptionsView = new AdOptionsView(getContext(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView);

        nativeAdMedia.setVisibility(VISIBLE);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdSocialContext);

        // The RatioFacebookMediaView held in nativeAdIcon is passed in the media-view position,
        // and the AdIconView held in nativeAdMedia in the icon position. Both are also in the
        // clickable list, together with title, body and button.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdIcon,
                nativeAdMedia,
                clickableViews);
    }
}
