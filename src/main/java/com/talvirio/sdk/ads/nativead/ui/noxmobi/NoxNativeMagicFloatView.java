/*
 * Shows a NativeAd in a floating card with a media area, app icon, headline, body and
 * call-to-action, styled by colour settings inherited from BaseBottomInstallView2. Construction
 * inflates the layout once, fixes the media container's ratio and hides the sponsored label.
 * bindAd validates the ad, applies texts and colours, rebuilds the media view, loads the icon,
 * installs click handlers and reports the first show. Taps on the texts, icon and button go
 * through NativeClickListener. A close event from the NoxMediaView instead reports a click, opens
 * the ad asynchronously and then calls onClose.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.ads.listener.InterstitialListener;
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.BaseBottomInstallView2;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.utils.ImageLoader;
import com.talvirio.sdk.utils.RoundedSquareTransformation;
import com.bumptech.glide.request.RequestOptions;

public class NoxNativeMagicFloatView extends BaseBottomInstallView2 {
    private static final String TAG = "NoxNativeMagicFloatView";

    private Context     context;
    private View        rootView;

    private ImageView   appIcon;

    /**
     * Hosts the NoxMediaView created in bindAd; its ratio is set once in initViews.
     */
    private RatioViewContainerView mediaContainer;

    private ImageView   optionalImage;

    private ImageView   secondaryImage;

    private RelativeLayout choicesContainer;

    private ImageView adFlagImage;

    private TextView    headlineText;

    private TextView    bodyText;

    private TextView    callToActionText;

    private TextView    sponsoredFlag;

    /**
     * Root of the inflated layout; bindAd paints the inherited background colour onto it.
     */
    private RelativeLayout rootLayout;



    public NoxNativeMagicFloatView(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxNativeMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.nox_magic_float_view, this, false);
        rootLayout= rootView.findViewById(R.id.ad_float_root_view);
        mediaContainer = rootView.findViewById(R.id.ad_float_view_container);
        // The ratio 1.91 is set once here and bindAd never changes it.
        mediaContainer.setRatio(1.91F);
        choicesContainer = rootView.findViewById(R.id.ad_float_choices_container);
        appIcon = rootView.findViewById(R.id.ad_float_app_icon);
        headlineText = rootView.findViewById(R.id.ad_float_headline);
        bodyText = rootView.findViewById(R.id.ad_float_body);
        callToActionText = rootView.findViewById(R.id.ad_float_call_to_action);
        sponsoredFlag = rootView.findViewById(R.id.ad_float_sponsored_flag);
        // The sponsored label starts hidden and bindAd never shows it.
        sponsoredFlag.setVisibility(GONE);
        // Clearing first leaves the inflated layout as the only child; it was inflated without
        // attaching, so its root params suit this container.
        removeAllViews();
        addView(rootView);
    }

    /**
     * Calls onError(-1, ...) and returns for a null ad, an empty ad id or an empty placement id.
     * The placement check comes after texts and colours are applied and the media container is
     * made visible.
     */
    public void bindAd(final NativeAd nativeAd, final NativeListener listener) {
        if (nativeAd == null) {
            if ( listener != null )
                listener.onError(-1, "ad source error");
            return;
        }
        final String adId = nativeAd.getAdId();
        if ( TextUtils.isEmpty(adId) ) {
            if ( listener != null )
                listener.onError(-1, "ad source error");
            return;
        }

        if ( !TextUtils.isEmpty(nativeAd.getTitle()) )
            headlineText.setText(nativeAd.getTitle());

        if ( !TextUtils.isEmpty(nativeAd.getDesc()) )
            bodyText.setText(nativeAd.getDesc());

        // A colour of 0 means unset and keeps the layout background, so fully transparent cannot
        // be chosen here.
        if (bottomInstallViewBgColor != 0)
            rootLayout.setBackgroundColor( bottomInstallViewBgColor );

        /// when call to action color is not specific, use default
        if ( this.callToActionBgColor != 0 ) {
            // A new rounded drawable with a 30 pixel corner radius is built on each bind for the
            // chosen button colour.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor( this.callToActionBgColor );
            drawable.setCornerRadius(30);
            callToActionText.setBackgroundDrawable(drawable);
        }

        if ( callToActionTextColor != 0 )
            callToActionText.setTextColor( callToActionTextColor );

        String appIconUrl = nativeAd.getIconUrl();

        // The container is made visible before the placement id check, so it stays visible even
        // when the ad is rejected just below.
        mediaContainer.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(nativeAd.getPlacementId()) ) {
            if(listener != null)
                listener.onError(-1, "ad source error");
            return;
        }

        // Unlike the feed view, a new NoxMediaView is made on every bind, even for the same ad,
        // and the container is cleared first so only the newest one stays.
        NoxMediaView noxMediaView = new NoxMediaView( context);
        // MATCH_PARENT is -1, so the int cast leaves it unchanged and the media view fills the
        // container both ways.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(ViewGroup.LayoutParams.MATCH_PARENT));
        mediaContainer.removeAllViews();
        mediaContainer.addView(noxMediaView, lp);
        noxMediaView.bindAd(nativeAd, new InterstitialListener() {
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
                    public void onAdLoadFailed(final int errorCode, final String errorMessage) {
                        // The error is posted to the context's main looper, so onError runs on the
                        // UI thread whichever thread reports the failure.
                        final Handler mainThread = new Handler(context.getMainLooper());
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null)
                                    listener.onError(errorCode, errorMessage);
                            }
                        });
                        Logger.logError(TAG, "openUrl failed");
                    }
                });
                if(listener != null)
                    listener.onClose();
            }

            @Override
            public void onInterstitialFailed(int errorCode, String message) {

            }
        });

        if (!TextUtils.isEmpty(appIconUrl)) {
            appIcon.setVisibility(VISIBLE);
            ImageLoader
                    .with(context)
                    .setUrl(appIconUrl)
                    .setRequestOptions(
                            RequestOptions.bitmapTransform(new RoundedSquareTransformation(context)))
                    .into(appIcon);
        }else {
            // GONE rather than INVISIBLE, so a missing icon takes no space.
            appIcon.setVisibility(GONE);
        }

        // New NativeClickListener instances replace those from earlier binds on the headline,
        // body, icon and button.
        headlineText.setOnClickListener(new NativeClickListener(context,nativeAd,listener));
        bodyText.setOnClickListener(new NativeClickListener(context,nativeAd,listener));
        appIcon.setOnClickListener(new NativeClickListener(context,nativeAd,listener));
        callToActionText.setOnClickListener(new NativeClickListener(context,nativeAd,listener));
        Logger.logError(TAG,"shown???" + (getVisibility() == VISIBLE) +"---" + isShown()+"---" + getGlobalVisibleRect(new Rect()) + "---" + getLocalVisibleRect(new Rect()) );
        // reportShown and onShow fire only while AdPlacementManager says this ad id has not been
        // shown, so binding an ad that was already shown again is silent.
        if ( !AdPlacementManager.getInstance().isNativeAdShowed( adId) ) {
            Logger.logError(TAG,"first    Show");
            SdkManager.getInstance().reportShown(nativeAd);
            if(listener != null)
                listener.onShow();
        }
    }
}
