/*
 * Binds an SDK-served ad into the second bottom-install layout. On top of the headline, body, icon
 * and a NoxMediaView in the ratio-sized media container, it applies the colour overrides inherited
 * from BaseBottomInstallView2. The constructor inflates the layout once, caches the views bindAd
 * writes to and hides the parts this path never fills: sponsored flag and text, social context,
 * rating stars and the ad_media view. bindAd validates the ad, writes the views and wires the
 * media view and NativeClickListeners to the caller's listener. It reports a shown only when
 * AdPlacementManager says the ad id has not been shown.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.banner.ui.BannerRatingBar;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.ads.listener.InterstitialListener;
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.BaseBottomInstallView2;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.ads.nativead.ui.admob.RatioAdmobMediaView;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.utils.ImageLoader;
import com.talvirio.sdk.utils.RoundedSquareTransformation;
import com.bumptech.glide.request.RequestOptions;

public class NoxNativeBottomInstallView2 extends BaseBottomInstallView2 {

    private static final String TAG = "NoxNativeBottomInstallView2";

    private Context context;

    private RatioViewContainerView mediaContainer;

    private RatioAdmobMediaView admobMediaView;

    private ImageView iconView;
    private TextView sponsoredFlagView;

    private TextView headlineView;

    private TextView bodyView;

    private TextView ctaView;

    private View rootView;

    private TextView ratingTextView;

    private TextView socialContextView;

    private BannerRatingBar ratingBar;

    public NoxNativeBottomInstallView2(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxNativeBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The layout root is inflated against this view for its layout parameters, then added by hand
     * after clearing children so it is the only child. The parts hidden here are never turned back
     * on by bindAd, so a bound ad shows no rating, social context or sponsored text.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.bottom_install_view_2, this, false);
        mediaContainer = (RatioViewContainerView) rootView.findViewById(R.id.ad_view_container);
        mediaContainer.setRatio(1.91f);
        iconView = (ImageView) rootView.findViewById(R.id.ad_app_icon);
        headlineView = (TextView) rootView.findViewById(R.id.ad_headline);
        bodyView = (TextView) rootView.findViewById(R.id.ad_body);
        ctaView = (TextView) rootView.findViewById(R.id.ad_call_to_action);
        sponsoredFlagView = (TextView) rootView.findViewById(R.id.sponsored_flag);
        sponsoredFlagView.setVisibility(GONE);
        admobMediaView = (RatioAdmobMediaView) rootView.findViewById(R.id.ad_media);
        admobMediaView.setVisibility(GONE);
        rootView.findViewById(R.id.sponsored_text).setVisibility(GONE);
        rootView.findViewById(R.id.ad_social_context).setVisibility(GONE);
        rootView.findViewById(R.id.ad_rating_star).setVisibility(GONE);
        removeAllViews();
        addView(rootView);
    }

    /**
     * A null ad or an empty ad id fails with onError(-1, "ad source error") before any view
     * changes. An empty placement id gives the same error only after text and colours are applied.
     * That case leaves the media, icon and click handlers from any earlier bind in place and sends
     * no shown report.
     */
    public void bindAd(final NativeAd nativeAd, final NativeListener listener) {
        if (nativeAd == null) {
            if (listener != null) {
                listener.onError(-1, "ad source error");
            }
        } else {
            final String adId = nativeAd.getAdId();
            if (TextUtils.isEmpty(adId)) {
                if (listener != null) {
                    listener.onError(-1, "ad source error");
                }
            } else {
                // An empty title or description keeps the old text. The body is made visible only
                // when there is text, and a later bind never hides it again.
                if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                    headlineView.setText(nativeAd.getTitle());
                }
                if (!TextUtils.isEmpty(nativeAd.getDesc())) {
                    bodyView.setText(nativeAd.getDesc());
                    bodyView.setVisibility(View.VISIBLE);
                }
                RelativeLayout rootInstallLayout = (RelativeLayout) rootView.findViewById(R.id.ad_bottom_install_root);
                // A value of 0 means the inherited colour was not set, so the layout's own
                // background stays. For example, a bottomInstallViewBgColor of 0xFF202020 is
                // applied, while 0x00000000 is skipped like an unset value.
                if (bottomInstallViewBgColor != 0) {
                    rootInstallLayout.setBackgroundColor(bottomInstallViewBgColor);
                }

                if (callToActionBgColor != 0) {
                    // With a colour set, each bind replaces the call-to-action background with a
                    // new rounded drawable; the radius of 30 is in pixels, as GradientDrawable
                    // expects.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(callToActionBgColor);
                    gradientDrawable.setCornerRadius(30);
                    ctaView.setBackgroundDrawable(gradientDrawable);
                }

                if (callToActionTextColor != 0) {
                    ctaView.setTextColor(callToActionTextColor);
                }
                String mediaUrl;
                String iconUrl;
                // Only the first image URL is taken, and it is used just for the log line; a null
                // or empty list logs null.
                if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0){
                    mediaUrl = nativeAd.getImageUrls().get(0);
                }else{
                    mediaUrl = null;
                }

                iconUrl = nativeAd.getIconUrl();
                mediaContainer.setVisibility(VISIBLE);

                if (TextUtils.isEmpty(nativeAd.getPlacementId())) {
                    if (listener != null) {
                        listener.onError(-1, "ad source error");
                    }
                } else {
                    // The container is cleared and refilled with a new NoxMediaView on every bind,
                    // so no media view from the previous ad stays behind.
                    NoxMediaView mediaView = new NoxMediaView(context);
                    FrameLayout.LayoutParams fillLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(mediaView, fillLP);
                    // Only onInterstitialClosed acts. It reports a click, starts opening the ad
                    // asynchronously and calls onClose right away; a failure of that open reaches
                    // the listener later as onError.
                    mediaView.bindAd(nativeAd, new InterstitialListener() {
                        @Override
                        public void onInterstitialFailed(int errorCode, String errorMsg) {

                        }

                        @Override
                        public void onInterstitialShown() {

                        }

                        @Override
                        public void onInterstitialClosed() {
                            SdkManager.getInstance().reportClick(nativeAd);
                            AppUtils.openAdAsync(context, nativeAd, new AdLoadErrorListener() {
                                @Override
                                public void onAdLoaded() {
                                    Logger.logError(TAG, "openUrl success");

                                }

                                @Override
                                public void onAdLoadFailed(final int code, final String msg) {
                                    // Posted to the main looper so the caller's onError runs on
                                    // the UI thread.
                                    Handler handler = new Handler(context.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onError(code, msg);
                                            }
                                        }
                                    });

                                    Logger.logError(TAG, "openUrl failed");
                                }
                            });

                            if (listener != null) {
                                listener.onClose();
                            }
                        }
                    });
                    // Looked up through this view, which reaches the ad_facebook_media child
                    // inside the attached rootView and hides it on every successful bind.
                    findViewById(R.id.ad_facebook_media).setVisibility(View.GONE);

                    Logger.logError(TAG, "iconUrl--->" + iconUrl + "---imageUrl--->" + mediaUrl);
                    // An empty icon URL removes the icon with GONE; a non-empty one is loaded with
                    // a rounded-square transformation.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        iconView.setVisibility(VISIBLE);
                        ImageLoader.with(context)
                                .setUrl(iconUrl)
                                .setRequestOptions(RequestOptions.bitmapTransform(new RoundedSquareTransformation(context)))
                                .into(iconView);
                    } else {
                        iconView.setVisibility(View.GONE);
                    }


                    // Each of the four views gets its own NativeClickListener for this ad and
                    // listener; the media container gets none.
                    headlineView.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
                    bodyView.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
                    iconView.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
                    ctaView.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
                    // The visibility values are computed only for logging.
                    Logger.logError(TAG, "shown???" + (getVisibility() == VISIBLE) + "---"
                            + isShown() + "---" + getGlobalVisibleRect(new Rect()) + "---" + getLocalVisibleRect(new Rect()));
                    // Whether a shown is reported rests entirely on
                    // AdPlacementManager.isNativeAdShowed for this ad id. This view keeps no shown
                    // state, so rebinding reports again while that call returns false.
                    if(!AdPlacementManager.getInstance().isNativeAdShowed(adId)){
                        Logger.logError(TAG, "first    Show");
                        SdkManager.getInstance().reportShown(nativeAd);
                        if (listener != null) {
                            listener.onShow();
                        }
                    }
                }


            }

        }
    }
}
