/*
 * Inflates one feed-row layout into this LinearLayout and binds a Noxmobi NativeAd to it. Text and
 * icon are set only when present, and all four views share one NativeClickListener. The impression
 * goes through SdkManager unless AdPlacementManager already counts the ad id as shown.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.utils.ImageLoader;

/**
 * Noxmobi template 3: a one-line feed item with icon, title, description and install button (no
 * media), the in-house counterpart of AdMobSimpleFeedView.
 */
public class NoxNativeSimpleFeedView extends LinearLayout {
    private ImageView iconImage;
    private TextView titleText;
    private TextView descText;
    private TextView installButton;

    public NoxNativeSimpleFeedView(Context context) {
        this(context, null);
    }

    public NoxNativeSimpleFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxNativeSimpleFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false and then added, so the layout root becomes the single
        // child of this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.nox_simple_feed_view, this, false);
        iconImage = rootView.findViewById(R.id.noxSimpleFeedIconImage);
        titleText = rootView.findViewById(R.id.noxSimpleFeedTitle);
        descText = rootView.findViewById(R.id.noxSimpleFeedDesc);
        installButton = rootView.findViewById(R.id.noxSimpleFeedInstallButton);
        addView(rootView);
    }

    /**
     * A null ad or one without id or placement reports onError(-1, ...). The impression is reported
     * once per ad id, as the other Noxmobi views do.
     */
    public void bindAd(final NativeAd nativeAd, final NativeListener listener) {
        // These checks run before any view is touched, so a rejected ad leaves the previous
        // content and click listeners in place.
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getAdId()) || TextUtils.isEmpty(nativeAd.getPlacementId())) {
            if (listener != null)
                listener.onError(-1, "ad source error");
            return;
        }

        // An empty title or description leaves the view's current text untouched instead of
        // clearing it.
        if (!TextUtils.isEmpty(nativeAd.getTitle()))
            titleText.setText(nativeAd.getTitle());
        if (!TextUtils.isEmpty(nativeAd.getDesc()))
            descText.setText(nativeAd.getDesc());
        // The button label always comes from the default string resource, whatever the ad holds.
        installButton.setText(R.string.native_install_text_default);
        if (!TextUtils.isEmpty(nativeAd.getIconUrl()))
            ImageLoader.with(getContext()).setUrl(nativeAd.getIconUrl()).into(iconImage);

        // Each bind creates a new listener, which replaces the one set by any earlier bind on all
        // four views.
        NativeClickListener clickListener = new NativeClickListener(getContext(), nativeAd, listener);
        titleText.setOnClickListener(clickListener);
        descText.setOnClickListener(clickListener);
        iconImage.setOnClickListener(clickListener);
        installButton.setOnClickListener(clickListener);

        // onShow is sent only together with reportShown, so a listener hears nothing for an ad id
        // already counted as shown.
        if (!AdPlacementManager.getInstance().isNativeAdShowed(nativeAd.getAdId())) {
            SdkManager.getInstance().reportShown(nativeAd);
            if (listener != null)
                listener.onShow();
        }
    }
}
