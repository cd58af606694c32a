/*
 * Renders a loaded AdMob unified native ad as a card inside this view. bindNativeAd registers the
 * caller's listener for the ad's placement, fetches the AdMob ad stored under the ad's id from
 * AdPlacementManager, and inflates the card layout. bindAdMobViews then registers the asset views,
 * fills them with the ad's text and icon, applies the background and button colours inherited from
 * BaseBottomInstallView2, and attaches the ad. Only after binding succeeds is the old content
 * removed and the new card added, so a failed bind leaves what was shown before.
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
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobNativeCardView extends BaseBottomInstallView2 {
    private static final String TAG = "AdMobNaiveCardView";

    public AdMobNativeCardView(@NonNull Context context) {
        this(context, null);
    }

    public AdMobNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Failures reach listener.onError with code -1: "ad source error" when no AdMob ad is stored
     * for the id, and "ad inflate error" when binding throws. The listener is registered for the
     * placement before the lookup, so it stays registered even when the call fails.
     */
    public void bindNativeAd(NativeAd nativeAd, NativeListener listener) {
        SdkManager.getInstance().registerNativeListener(nativeAd.getPlacementId(), listener);
        // Inflating with this view as parent but attachToRoot false gives the card layout params
        // from this view without adding it yet.
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.nox_ad_admob_card_view, this, false);
        UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance().loadCurrentUnifiedNativeAd(nativeAd.getAdId());
        Logger.logError(TAG, "fillAdmobNative555 " + unifiedNativeAd);

        if (unifiedNativeAd == null) {
            if (listener != null)
                listener.onError(-1, "ad source error");
        } else {
            Logger.logError(TAG, "fillAdmobNative44444");
            try {
                bindAdMobViews(unifiedNativeAd, unifiedNativeAdView);
                // Clearing and adding come after binding, so an exception in bindAdMobViews skips
                // both and the previous card stays on screen.
                removeAllViews();
                addView(unifiedNativeAdView);
            } catch (Exception e) {
                if (listener != null)
                    listener.onError(-1, "ad inflate error");
                e.printStackTrace();
            }
        }

    }

    /**
     * Each asset view is registered with the UnifiedNativeAdView before it is filled, because the
     * getters used below read those registered views back. setNativeAd is called last, once every
     * asset view is in place.
     */
    private void bindAdMobViews(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView view) {

        if (unifiedNativeAd != null) {
            // 绑定view
            RelativeLayout nox_admob_card_root = (RelativeLayout) view
                    .findViewById(R.id.nox_admob_card_root);
            // A background drawable resource takes precedence over a plain colour. A value of 0 in
            // either inherited field counts as unset, and with both at 0 the layout's own
            // background stays.
            if (bottomInstallBackgroundDrawable != 0) {
                nox_admob_card_root.setBackgroundResource(bottomInstallBackgroundDrawable);
            } else if (bottomInstallViewBgColor != 0) {
                nox_admob_card_root.setBackgroundColor(bottomInstallViewBgColor);
            }
            view.setBodyView(view.findViewById(R.id.nox_admob_card_body));
            view.setHeadlineView(view.findViewById(R.id.nox_admob_card_headline));
            view.setCallToActionView(view.findViewById(R.id.nox_admob_card_install));
            view.setIconView(view.findViewById(R.id.nox_admob_card_icon));

            // 填充数据
            if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
                ((TextView) view.getBodyView()).setText(unifiedNativeAd.getBody());
            }
            if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
                ((TextView) view.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            }
            // An empty or null call-to-action falls back to the default install string, so the
            // button never shows the layout's placeholder.
            if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
                ((TextView) view.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            } else {
                ((TextView) view.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
            }
            // Only when a colour is set, the button background is replaced by a rounded rectangle
            // of that colour with a 30-pixel corner radius.
            if (callToActionBgColor != 0) {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(callToActionBgColor);
                gd.setCornerRadius(30);
                ((TextView) view.getCallToActionView()).setBackgroundDrawable(gd);
            }
            if (callToActionTextColor != 0) {
                ((TextView)view.getCallToActionView()).setTextColor(callToActionTextColor);
            }
            if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
                ((ImageView) view.getIconView()).setImageDrawable(
                        unifiedNativeAd.getIcon().getDrawable());
                view.getIconView().setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout when the ad has
                // no icon drawable.
                view.getIconView().setVisibility(View.INVISIBLE);
            }

            Logger.logError(TAG, "popular ");

            view.setNativeAd(unifiedNativeAd);
        }
    }
}
