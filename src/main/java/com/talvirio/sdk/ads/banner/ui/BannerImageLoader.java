/*
 * Loads a banner ad's image into the given NoxBannerView and turns the banner into a clickable ad.
 * The constructor keeps the view and takes placementId from its ad. loadImage fetches the image
 * URL through ImageLoader into a Glide SimpleTarget, and on success replaces the view's children
 * with one centre-cropped ImageView. Whether the view is visible at that moment decides between
 * reporting an impression and scheduling a refresh, or cancelling the placement's refresh. Results
 * go to the BannerAdListener set with setListener, which each callback reads when it fires.
 */
package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.banner.BannerManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.BannerAdListener;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.utils.ImageLoader;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class BannerImageLoader {

    private BannerAdListener listener;


    /**
     * Set only once an image has loaded, so disableClick does nothing before then.
     */
    private ImageView imageView;

    private String placementId;
    private BannerAd ad;
    private NoxBannerView bannerView;

    private static String tag = "NoxBanner";

    /**
     * A null ad leaves placementId null, and that null is what the refresh calls in loadImage then
     * receive.
     */
    public BannerImageLoader(NoxBannerView bannerView, BannerAd ad) {
        if (ad != null) {
            this.placementId = ad.getPlacementId();
        }
        this.ad = ad;
        this.bannerView = bannerView;
    }


    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void onImpression() {

    }

    public void disableClick() {

        if (imageView != null) {
            imageView.setClickable(false);
        }
    }


    /**
     * The no-fill failure is reported before this returns, so the listener must be set first to
     * see it; the success and failure paths run later from the image target. The refresh calls use
     * the constructor's placement, not this parameter's.
     */
    public void loadImage(final Context context, final BannerAd ad) {
        if (ad != null && !TextUtils.isEmpty(ad.getImgUrl())) {
            ImageLoader.with(context).setUrl(ad.getImgUrl()).intoTarget(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    Rect rect = new Rect();
                    Logger.logError(tag, "bannerView show???" + bannerView.isShown() + bannerView.getGlobalVisibleRect(rect));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView = new ImageView(bannerView.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageDrawable(resource);
                    // Clearing first keeps a single image child, so repeated loads replace the
                    // image rather than stack it.
                    bannerView.removeAllViews();
                    bannerView.addView(imageView, layoutParams);
                    imageView.setClickable(true);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A click is passed on as onBannerClosed, then the ad is opened and
                            // the click is reported.
                            if (listener != null) {
                                listener.onBannerClosed();
                            }

                            AppUtils.openAdAsync(context, ad, null);

                            SdkManager.getInstance().reportClick(ad);

                        }
                    });

                    // isShown is false when the view or any ancestor is not visible, or it is not
                    // attached, so an image loaded off-screen counts no impression and stops the
                    // placement's refresh cycle.
                    if (!bannerView.isShown()) {
                        BannerManager.getInstance().cancelRefresh(placementId);
                    } else {

                        SdkManager.getInstance().reportShown(ad);

                        if (listener != null) {
                            listener.onBannerShown();

                        }
                        BannerManager.getInstance().scheduleRefresh(placementId);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (listener != null) {
                        listener.onBannerFailed(-1, "resource show error");
                    }
                }
            });

        } else {
            if (listener != null) {
                listener.onBannerFailed(-1, "no fill");
            }
        }

    }
}
