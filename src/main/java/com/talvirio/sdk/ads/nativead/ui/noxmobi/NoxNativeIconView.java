/*
 * Renders a NativeAd as a compact icon tile with title, install label and ad flag, styled from
 * settings held in the BaseNativeIconView base class. initView only inflates the layout and caches
 * its child views. The tile is attached in applyLayout, which bindAd calls on every bind once the
 * ad passes validation. The reportEvent flag picks one of two click and show paths:
 * NativeClickListener with first-show reporting, or a direct open of the ad that calls onClose on
 * tap and sends onShow on every bind without reporting to SdkManager. setReportEvent therefore has
 * to be called before bindAd to change which path is used.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.ads.nativead.NativeClickListener;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeIconView;
import com.talvirio.sdk.ads.nativead.ui.SquareRoundImageView;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.utils.ImageLoader;
import com.bumptech.glide.request.RequestOptions;

public class NoxNativeIconView extends BaseNativeIconView {
    private static final String TAG = "NoxNativeIconView";

    private View rootView;

    private TextView titleText;

    private TextView callToActionText;

    private ImageView adFlagImage;

    private SquareRoundImageView iconImage;

    /**
     * True by default; when false, the tile neither reports shows to SdkManager nor uses
     * NativeClickListener.
     */
    private boolean reportEvent = true;

    public NoxNativeIconView(Context context) {
        super(context);
    }

    public NoxNativeIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoxNativeIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.native_ad_icon_layout, this, false);
        iconImage = rootView.findViewById(R.id.nox_icon_image);
        titleText = rootView.findViewById(R.id.nox_icon_text);
        callToActionText = rootView.findViewById(R.id.nox_icon_call_to_action);
        adFlagImage = rootView.findViewById(R.id.nox_icon_ad_flag);
    }

    /**
     * Calls onError(-1, ...) for a null ad or an empty ad id. An empty placement id is only logged
     * here, not rejected.
     */
    public void bindAd(final NativeAd nativeAd, final NativeListener listener) {

        if (nativeAd == null) {
            if (listener != null)
                listener.onError(-1, "ad source error");
            return;
        }

        String adId = nativeAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (listener != null)
                listener.onError(-1, "ad source error");
            return;
        }

        // The corner radius comes from the base class setting and is reapplied on each bind.
        if (iconImage != null)
            iconImage.setRoundCornerRadius(nativeIconRoundCorner);

        applyLayout();
        Logger.logError(TAG, "show ---aiadnative:" + nativeAd + "---pid:" + nativeAd.getPlacementId());

        String title = nativeAd.getTitle();
        if (!TextUtils.isEmpty(title))
            titleText.setText(title);

        // The button label always comes from the default install string resource, not from the ad.
        callToActionText.setText(getResources().getString(R.string.native_install_text_default));
        String iconUrl = nativeAd.getIconUrl();
        // The icon is requested even when the URL is empty; the placeholder drawable is set as the
        // Glide placeholder while the load runs.
        ImageLoader
                .with(context)
                .setUrl(iconUrl)
                .setRequestOptions(
                        RequestOptions.placeholderOf(R.drawable.banner_icon_default))
                .into(iconImage);

        if (reportEvent) {
            // The listener sits on the whole tile, so a tap anywhere on it counts as an ad click.
            setOnClickListener(new NativeClickListener(context, nativeAd, listener));
            if (!AdPlacementManager.getInstance().isNativeAdShowed(adId)) {
                SdkManager.getInstance().reportShown(nativeAd);
                if (listener != null)
                    listener.onShow();
            }
        } else {
            // In this mode a tap sends onClose first and then opens the ad asynchronously; a
            // failed open reaches the listener as onError on the main thread.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onClose();

                    AppUtils.openAdAsync(context, nativeAd, new AdLoadErrorListener() {

                        @Override
                        public void onAdLoaded() {
                            Logger.logError(TAG, "openUrl success");
                        }

                        @Override
                        public void onAdLoadFailed(final int errorCode, final String errorMessage) {
                            final Handler mainThread = new Handler(context.getMainLooper());
                            mainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null)
                                        listener.onError(errorCode, errorMessage);
                                }
                            });
                            Logger.logError(TAG, "openUrl failed");
                        }
                    });
                }
            });
            // Here onShow fires on every bind, with no AdPlacementManager check and no reportShown
            // call.
            if (listener != null)
                listener.onShow();
        }
    }

    private void applyLayout() {
        // The float settings are cast to int, which truncates: a margin of 12.7 becomes 12. The
        // cast also requires the icon to sit directly in a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams iconImgLp = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
        iconImgLp.rightMargin = (int) nativeIconRightMargin;
        iconImgLp.topMargin = (int) nativeIconTopMargin;
        iconImgLp.leftMargin = (int) nativeIconLeftMargin;
        iconImgLp.bottomMargin = (int) nativeIconBottomMargin;

        // Only a positive width overrides the layout; 0 or a negative value keeps the XML width.
        if (nativeIconWidth > 0)
            iconImgLp.width = (int) nativeIconWidth;
        iconImage.setLayoutParams(iconImgLp);


        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) titleText.getLayoutParams();

        titleLp.topMargin = (int) nativeIconInnerViewPadding;
        titleText.setLayoutParams(titleLp);

        // Background colour and the title's colour, size and line count are applied with no zero
        // check, unlike the call-to-action settings below.
        setBackgroundColor(nativeBackgroundColor);

        titleText.setTextColor(nativeTitleColor);
        titleText.setTextSize(nativeTitleSize);
        titleText.setLines(titleLines);

        LinearLayout.LayoutParams callToActionLp = (LinearLayout.LayoutParams) callToActionText.getLayoutParams();
        callToActionLp.leftMargin = (int) callToActionLeftMargin;
        callToActionLp.topMargin = (int) callToActionTopMargin;
        callToActionLp.rightMargin = (int) callToActionRightMargin;
        callToActionLp.bottomMargin = (int) callToActionBottomMargin;
        callToActionText.setLayoutParams(callToActionLp);

        // For the call-to-action, 0 means unset. A background resource is applied after the
        // colour, so it replaces the colour when both are set.
        if (callToActionBackgroundColor != 0)
            callToActionText.setBackgroundColor(callToActionBackgroundColor);
        if (callToActionTextSize != 0)
            callToActionText.setTextSize(callToActionTextSize);
        if (callToActionTextColor != 0)
            callToActionText.setTextColor(callToActionTextColor);
        if (callToActionBackgroundResource != 0)
            callToActionText.setBackgroundResource(callToActionBackgroundResource);

        // The ad flag must sit directly in a RelativeLayout, or this cast throws
        // ClassCastException; width and height change only for positive values.
        RelativeLayout.LayoutParams adFlagLp = (RelativeLayout.LayoutParams) adFlagImage.getLayoutParams();
        if (iconAdFlagWidth > 0)
            adFlagLp.width = (int) iconAdFlagWidth;
        if (iconAdFlagHeight > 0)
            adFlagLp.height = (int) iconAdFlagHeight;
        adFlagImage.setLayoutParams(adFlagLp);

        // Re-adding rootView on each bind keeps it as the only child and applies the updated
        // params.
        removeAllViews();
        addView(rootView);
    }

    /**
     * Takes effect on the next bindAd; listeners that are already installed stay as they are.
     */
    public void setReportEvent(boolean report){
        reportEvent = report;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.logError(TAG,"onTouchEvent=====");
        return super.onTouchEvent(event);
    }
}
