/*
 * Renders a NativeAd into an inflated card layout with an icon, headline, body text and
 * call-to-action button, and reports the first display of each ad. Construction inflates the
 * layout once and caches its child views. bindAd then validates the ad, copies its texts and the
 * inherited colour settings into those views, loads the icon, attaches click handlers and reports
 * the show. bindAd can run again on the same view, and each call overwrites the texts and replaces
 * the click listeners.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.graphics.Rect;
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
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.ads.nativead.ui.BaseBottomInstallView2;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.utils.ImageLoader;
import com.talvirio.sdk.utils.RoundedSquareTransformation;
import com.bumptech.glide.request.RequestOptions;

public class NoxNativeCardView extends BaseBottomInstallView2 {

    private static final String TAG = "NoxNativeBottomInstallView2";
    private Context     context;
    private View        rootView;

    private ImageView   iconImage;

    private TextView    headlineText;

    private TextView    bodyText;

    private TextView    callToActionText;

    private TextView    sponsoredFlag;

    private BannerRatingBar ratingBar;


    public NoxNativeCardView(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain into this one, so initViews runs once per instance, after
     * the base class constructor has finished.
     */
    public NoxNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated with this view as parent but not attached, so its root layout
        // params are built for this container; it is then added by hand below.
        rootView = LayoutInflater.from(context).inflate(R.layout.nox_native_card_view, this, false);
        iconImage = rootView.findViewById(R.id.card_app_icon);
        headlineText = rootView.findViewById(R.id.card_headline);
        bodyText = rootView.findViewById(R.id.card_body);
        callToActionText = rootView.findViewById(R.id.card_call_to_action);
        sponsoredFlag = rootView.findViewById(R.id.card_sponsored_flag);
        // The sponsored label starts hidden, and nothing in bindAd shows it again.
        sponsoredFlag.setVisibility(GONE);
        ratingBar= rootView.findViewById(R.id.card_star);

        // Clearing first leaves the inflated layout as the only child of this container.
        removeAllViews();
        addView(rootView);
    }

    /**
     * Calls onError(-1, ...) and returns when the ad is null, has an empty ad id or has an empty
     * placement id. The placement check runs only after texts and colours are applied, so a
     * rejected ad can still leave its title and body in the views.
     */
    public void bindAd(final NativeAd nativeAd, final NativeListener listener) {
        if (nativeAd == null) {
            if (listener != null)
                listener.onError(-1, "ad source error");
            return;
        }
        final String adId = nativeAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (listener != null)
                listener.onError(-1, "ad source error");
            return;
        }

        // An empty title leaves the earlier text in place instead of clearing it.
        if (!TextUtils.isEmpty(nativeAd.getTitle()))
            headlineText.setText(nativeAd.getTitle());

        if (!TextUtils.isEmpty(nativeAd.getDesc())) {
            bodyText.setText(nativeAd.getDesc());
            bodyText.setVisibility(VISIBLE);
        }

        RelativeLayout bottomInstallRoot = (RelativeLayout) rootView.findViewById(R.id.ad_bottom_install_root);
        // A colour of 0 means unset, so the layout's own background stays; fully transparent (0)
        // therefore cannot be chosen through this field.
        if (bottomInstallViewBgColor != 0)
            bottomInstallRoot.setBackgroundColor(bottomInstallViewBgColor);

        /// when call to action color is not specific, use default
        if (callToActionBgColor != 0) {
            // A new rounded drawable with a 30 pixel corner radius is built on each bind, so the
            // button keeps rounded corners in the chosen colour.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(callToActionBgColor);
            drawable.setCornerRadius(30);
            callToActionText.setBackgroundDrawable(drawable);
        }

        if (callToActionTextColor != 0)
            callToActionText.setTextColor(callToActionTextColor);

        String iconUrl = nativeAd.getIconUrl();

        if (TextUtils.isEmpty(nativeAd.getPlacementId())) {
            if (listener != null)
                listener.onError(-1, "ad source error");
            return;
        }
        /// show adFlag
        ImageView adFlag = rootView.findViewById(R.id.card_flag_img);
        adFlag.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
        adFlag.setVisibility(VISIBLE);
        /// load icon
        if (!TextUtils.isEmpty(iconUrl)) {
            iconImage.setVisibility(VISIBLE);
            ImageLoader
                    .with(context)
                    .setUrl(iconUrl)
                    .setRequestOptions(RequestOptions.bitmapTransform(new RoundedSquareTransformation(context)))
                    .into(iconImage);
        }else {
            // GONE rather than INVISIBLE, so a missing icon takes no space in the layout.
            iconImage.setVisibility(GONE);
        }
        // New NativeClickListener instances replace those from earlier binds on the headline,
        // body, icon and button.
        headlineText.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
        bodyText.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
        iconImage.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
        callToActionText.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
        Logger.logError(TAG, "shown???" + (getVisibility() == VISIBLE) + "---" + isShown() + "---" + getGlobalVisibleRect(new Rect()) + "---" + getLocalVisibleRect(new Rect()));
        // reportShown and onShow fire only while AdPlacementManager reports this ad id as not yet
        // shown, so binding an ad that was already shown stays silent.
        if ( !AdPlacementManager.getInstance().isNativeAdShowed(adId) ) {
            Logger.logError(TAG, "first    Show");
            SdkManager.getInstance().reportShown(nativeAd);
            if (listener != null)
                listener.onShow();
        }
    }
}
