/*
 * Renders a Facebook native banner ad as a card, reusing the styling fields of
 * BaseBottomInstallView2. bindAd registers the listener and fetches the NativeBannerAd for the
 * entity's ad id from AdPlacementManager. It inflates an outer card container and passes it to
 * renderCard, which inflates the card body into the container's NativeAdLayout, applies background
 * and button styling, fills text from the ad and registers the views with the Facebook SDK. The
 * container replaces this view's children only when renderCard completes.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseBottomInstallView2;
import com.talvirio.sdk.export.callback.NativeListener;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeCardView extends BaseBottomInstallView2 {

    public FacebookNativeCardView(@NonNull Context context) {
        this(context, null);
    }

    public FacebookNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is registered under the placement id first. onError(-1, ...) fires on a missing
     * ad or a binding exception, and a null listener is tolerated.
     */
    public void bindAd(NativeAd ad, NativeListener listener) {
        SdkManager.getInstance().registerNativeListener(ad.getPlacementId(), listener);

        NativeBannerAd nativeAd = AdPlacementManager.getInstance().loadCurrentFacebookBannerAd(ad.getAdId());
        if (nativeAd == null) {
            if (listener != null) {
                listener.onError(-1, "ad source error");
            }
            return;
        }

        // The parent is given for layout params only. Attaching waits until renderCard has
        // succeeded, so a failure leaves the earlier content shown.
        View adView = LayoutInflater.from(getContext()).inflate(R.layout.nox_ad_facebook_card_view , this , false);
        try {
            renderCard(nativeAd, adView);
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
     * view must be the freshly inflated container holding the nox_facebook_card_view_root
     * NativeAdLayout. The card is appended to it without clearing, because each bind inflates a
     * new container.
     */
    private void renderCard(NativeBannerAd nativeAd, View view) {
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = view.findViewById(R.id.nox_facebook_card_view_root);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflate the Ad view.
        RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.nox_native_card_view, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        RelativeLayout root = adView.findViewById(R.id.nox_ad_native_card_root);
        // A background drawable resource wins over a colour, and with both 0 the layout's own
        // background stays. For example, drawable 0 with a colour set gives the plain colour.
        if(bottomInstallBackgroundDrawable != 0){
            root.setBackgroundResource(bottomInstallBackgroundDrawable);
        }else if(bottomInstallViewBgColor != 0){
            root.setBackgroundColor(bottomInstallViewBgColor);
        }
        AdIconView nativeAdIcon = adView.findViewById(R.id.card_facebook_app_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.card_headline);
        TextView nativeAdBody = adView.findViewById(R.id.card_body);
        TextView nativeAdCallToAction = adView.findViewById(R.id.card_call_to_action);

        // Zero call-to-action colours leave the layout's button styling untouched.
        if(callToActionBgColor != 0 ){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30f);
            nativeAdCallToAction.setBackgroundDrawable(gradientDrawable);
        }
        if(callToActionTextColor != 0 ){
            nativeAdCallToAction.setTextColor(callToActionTextColor);
        }

        ImageView flag = adView.findViewById(R.id.card_flag_img);
        TextView tips = adView.findViewById(R.id.card_fill_sponsored_flag);
        // With a translated sponsored label, the text replaces the flag icon. Without one, the
        // flag drawable is shown and the tip text keeps its layout value.
        if(!TextUtils.isEmpty(nativeAd.getSponsoredTranslation())){
            flag.setVisibility(View.GONE);
            tips.setText(nativeAd.getSponsoredTranslation());
        }else{
            flag.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
            flag.setVisibility(View.VISIBLE);
        }

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.card_choices_container);

        nativeAdIcon.setVisibility(View.VISIBLE);

        // Body and headline keep their layout text when the ad's description or advertiser name is
        // empty.
        if (!TextUtils.isEmpty(nativeAd.getAdLinkDescription())) {
            nativeAdBody.setText(nativeAd.getAdLinkDescription());
        }

        if (!TextUtils.isEmpty(nativeAd.getAdvertiserName())) {
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
        }

        // The default install string is used when the ad has no call to action or its text is
        // empty.
        if (nativeAd.hasCallToAction() && !TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        }else{
            nativeAdCallToAction.setText(getResources().getString(R.string.native_install_text_default));
        }

        AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView);

        nativeAdIcon.setVisibility(View.VISIBLE);

        // Clicks on any listed view open the ad. The outer view is tracked and nativeAdIcon fills
        // the icon slot; this overload takes no media view.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdBody);

        nativeAd.registerViewForInteraction(view , nativeAdIcon, clickableViews);
    }
}
