/*
 * Binds an SDK-served ad into the plain bottom-install layout: headline, body, an icon loaded
 * through ImageLoader and a NoxMediaView placed in the ratio-sized media container. The
 * constructor inflates and caches the layout's views once. bindAd then overwrites those cached
 * views on every call. The shownAd field holds the last ad that was reported as shown and is the
 * only state carried between binds.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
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
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.ads.listener.InterstitialListener;
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.ads.nativead.ui.admob.RatioAdmobMediaView;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.utils.ImageLoader;
import com.talvirio.sdk.utils.RoundedSquareTransformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Nox bottom install view built on FrameLayout rather than BaseBottomInstallView2, so it applies
 * no custom colours. The first successful bind of an ad records a shown and calls onShow.
 */
public class NoxNativeBottomInstallView extends FrameLayout {

    private static final String TAG = "NoxNativeBottomInstallView";

    private Context context;

    private RatioViewContainerView mediaContainer;

    private RatioAdmobMediaView admobMediaView;

    private ImageView iconView;
    private TextView sponsoredFlagView;

    private TextView headlineView;

    private TextView bodyView;

    private TextView ctaView;

    private View rootView;

    /**
     * Last ad that passed the shown check, compared by reference; it is null until the first
     * complete bind.
     */
    private NativeAd shownAd;

    public NoxNativeBottomInstallView(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxNativeBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflating without attaching lets the root take layout parameters from this FrameLayout, and
     * clearing children before adding keeps the layout root as the only child. The ad_media view
     * and sponsored flag are hidden because media goes through a NoxMediaView in the container
     * instead.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.bottom_install_view, this, false);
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
        removeAllViews();
        addView(rootView);
    }

    /**
     * A null ad, an empty ad id or an empty placement id each end in onError(-1, "ad source
     * error"). The placement check comes after the headline and body are set. In that case the new
     * text shows, while the media view, icon, click handlers and shownAd keep whatever the
     * previous bind left.
     */
    public void bindAd(final NativeAd nativeAd, final NativeListener listener) {
        if (nativeAd == null) {
            if (listener != null) {
                listener.onError(-1, "ad source error");
            }
        } else if (TextUtils.isEmpty(nativeAd.getAdId())) {
            if (listener != null) {
                listener.onError(-1, "ad source error");
            }
        } else {
            if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                headlineView.setText(nativeAd.getTitle());
            }
            // Unlike the other two bottom views, this one never changes the body's visibility, so
            // it follows the layout default.
            if (!TextUtils.isEmpty(nativeAd.getDesc())) {
                bodyView.setText(nativeAd.getDesc());
            }
            String iconUrl;
            iconUrl = nativeAd.getIconUrl();
            mediaContainer.setVisibility(VISIBLE);

            if (TextUtils.isEmpty(nativeAd.getPlacementId())) {
                if (listener != null) {
                    listener.onError(-1, "ad source error");
                }
            } else {

                NoxMediaView mediaView = new NoxMediaView(context);
                FrameLayout.LayoutParams fillLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mediaContainer.removeAllViews();
                mediaContainer.addView(mediaView, fillLP);
                // Only the closed callback acts. It reports a click, opens the ad asynchronously
                // and calls onClose at once, before the open finishes.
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
                                // Posting to the main looper runs listener.onError on the UI
                                // thread, whichever thread reports the failure.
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
                // Looked up from this view rather than rootView; it finds the same child because
                // rootView is attached beneath this view.
                findViewById(R.id.ad_facebook_media).setVisibility(View.GONE);

                if (!TextUtils.isEmpty(iconUrl)) {
                    iconView.setVisibility(VISIBLE);
                    ImageLoader.with(context)
                            .setUrl(iconUrl)
                            .setRequestOptions(RequestOptions.bitmapTransform(new RoundedSquareTransformation(context)))
                            .into(iconView);
                } else {
                    // A missing icon uses INVISIBLE, so the icon keeps its space in the layout,
                    // unlike the GONE used by the other bottom views.
                    iconView.setVisibility(INVISIBLE);
                }


                headlineView.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
                bodyView.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
                // Here the media container is given a NativeClickListener as well, which the other
                // bottom views do not do.
                mediaContainer.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
                iconView.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
                ctaView.setOnClickListener(new NativeClickListener(context, nativeAd, listener));
                // These visibility values only feed the log line.
                Logger.logError(TAG, "shown???" + (getVisibility() == VISIBLE) + "---"
                        + isShown() + "---" + getGlobalVisibleRect(new Rect()) + "---" + getLocalVisibleRect(new Rect()));
                // Binding the same ad again does not record another shown or call onShow again.
                if (shownAd != nativeAd) {
                    // Comparison is by reference, not by ad id. Binding A and then A again reports
                    // once, but binding A, B, A reports A twice. A new NativeAd object carrying
                    // A's id also reports again.
                    shownAd = nativeAd;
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
