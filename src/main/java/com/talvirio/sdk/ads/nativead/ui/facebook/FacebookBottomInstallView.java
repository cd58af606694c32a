/*
 * Shows a loaded Facebook native ad as a bottom install bar with advertiser name, body text,
 * call-to-action, icon, media and ad options. showNativeAd checks the SDK ad entity, registers the
 * listener for its placement and fetches the Facebook ad stored under its id. It hands a new
 * NativeAdLayout to bindInstallViews, which fills the bar and registers it for interaction, and
 * the container then becomes this view's only child. Binding follows the same steps as
 * FacebookAutoFillBottomView, but with a fixed layout and no colour customisation.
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
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.callback.NativeListener;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class FacebookBottomInstallView extends FrameLayout {

    private static final String TAG = "FacebookBottomInstallView";

    public FacebookBottomInstallView(@NonNull Context context) {
        this(context, null);
    }

    public FacebookBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null ad entity and a missing Facebook ad both report onError(-1, "ad source error"), and
     * the listener is registered only when the entity is non-null. Binding is not inside a try, so
     * its exceptions reach the caller and the old content stays.
     */
    public void showNativeAd(NativeAd ad, NativeListener listener) {
        if (ad == null) {
            if (listener != null)
                listener.onError(-1, "ad source error");
        } else {
            SdkManager.getInstance().registerNativeListener(ad.getPlacementId(), listener);
            com.facebook.ads.NativeAd facebookAd = AdPlacementManager.getInstance().loadCurrentFacebookNativeAd(ad.getAdId());
            if (facebookAd == null) {
                if (listener != null)
                    listener.onError(-1, "ad source error");
            } else {
                NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(getContext()).inflate(R.layout.ad_facebook_native_container, this, false);
                bindInstallViews(facebookAd, nativeAdLayout);
                removeAllViews();
                addView(nativeAdLayout);
            }
        }
    }

    /**
     * The ad is unregistered from any earlier views first. The bar is then inflated into the
     * container as its only child.
     */
    private void bindInstallViews(com.facebook.ads.NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // Unregister last ad
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.bottom_install_view, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        RatioFacebookMediaView nativeAdIcon = adView.findViewById(R.id.ad_facebook_media);
        AdIconView nativeAdMedia = (AdIconView)adView.findViewById(R.id.ad_facebook_app_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.ad_headline);
        TextView nativeAdSocialContext = (TextView)adView.findViewById(R.id.ad_body);
        // nativeAdBody is the call-to-action TextView and nativeAdSocialContext is the body text;
        // the title shows the advertiser name.
        TextView nativeAdBody = (TextView)adView.findViewById(R.id.ad_call_to_action);
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);

        nativeAdMedia.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(nativeAd.getAdvertiserName())) {
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
        }

        if (!TextUtils.isEmpty(nativeAd.getAdBodyText())) {
            nativeAdSocialContext.setText(nativeAd.getAdBodyText());
        }
        // Falls back to the default install string when the ad has no call-to-action or an empty
        // one.
        if (nativeAd.hasCallToAction() && !TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
            nativeAdBody.setText(nativeAd.getAdCallToAction());
        } else {
            nativeAdBody.setText(getResources().getString(R.string.native_install_text_default));
        }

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

        // The view held in nativeAdIcon goes in the media-view position and the AdIconView held in
        // nativeAdMedia in the icon position. All five bound views, but not the ad options
        // container, are clickable.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdIcon,
                nativeAdMedia,
                clickableViews);
    }
}
