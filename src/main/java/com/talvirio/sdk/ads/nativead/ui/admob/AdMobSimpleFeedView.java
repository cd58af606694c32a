/*
 * Shows a loaded AdMob unified native ad as a simple feed entry with headline, body,
 * call-to-action button and icon. showNativeAd registers the listener for the ad's placement and
 * looks up the AdMob ad stored under the ad's id. It then binds that ad into a freshly inflated
 * feed layout through bindAdMobViews, before swapping the layout in as this view's only child.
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
import com.talvirio.sdk.export.callback.NativeListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobSimpleFeedView extends FrameLayout {

    private static final String TAG = "AdMobSimpleFeedView";

    public AdMobSimpleFeedView(@NonNull Context context) {
        this(context, null);
    }

    public AdMobSimpleFeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobSimpleFeedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The nativeAd argument must be non-null, since its placement id is read first. When no AdMob
     * ad is stored for the id, the listener gets onError(-1, "ad source error") and the current
     * content is kept. Binding is not wrapped in a try, so an exception from bindAdMobViews
     * propagates to the caller and leaves the old content in place.
     */
    public void showNativeAd(NativeAd nativeAd, NativeListener listener) {
        SdkManager.getInstance().registerNativeListener(nativeAd.getPlacementId(), listener);
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.admob_simple_feed_view, this, false);
        UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance().loadCurrentUnifiedNativeAd(nativeAd.getAdId());
        if (unifiedNativeAd == null) {
            if (listener != null)
                listener.onError(-1, "ad source error");
        } else {
            bindAdMobViews(unifiedNativeAd, unifiedNativeAdView);
            removeAllViews();
            addView(unifiedNativeAdView);
        }

    }

    /**
     * Asset views are registered first because the getters below read them back. Headline and body
     * keep the layout's own text when the ad's value is empty, while the button falls back to the
     * default install string. setNativeAd comes last, after every asset view is registered.
     */
    private void bindAdMobViews(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView view) {

        view.setHeadlineView(view.findViewById(R.id.admobSimpleFeedTitle));
        view.setBodyView(view.findViewById(R.id.admobSimpleFeedDesc));
        view.setCallToActionView(view.findViewById(R.id.admobSimpleFeedInstallButton));
        view.setIconView(view.findViewById(R.id.admobSimpleFeedIconImage));

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) view.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            ((TextView) view.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) view.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) view.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            if (unifiedNativeAd.getIcon().getDrawable() != null) {
                ((ImageView) view.getIconView()).setImageDrawable(
                        unifiedNativeAd.getIcon().getDrawable());
                view.getIconView().setVisibility(View.VISIBLE);
            }
        } else {
            // Without an icon drawable, the icon is hidden but keeps its space in the layout.
            view.getIconView().setVisibility(View.INVISIBLE);
        }
        view.setNativeAd(unifiedNativeAd);
    }
}
