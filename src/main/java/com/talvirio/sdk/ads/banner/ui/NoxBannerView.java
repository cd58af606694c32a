/*
 * Hosts one banner at a time and shows it from whichever ad network filled it. loadBanner wraps
 * the caller's SplashListener so that show, close and error also log an analytics step. showBanner
 * then looks up the cached BannerAd by ad id, tears down the previous ad, registers the listener
 * with SdkManager and dispatches on the ad's source type. Each network path attaches the view
 * cached by AdPlacementManager, while the in-house path builds its image through
 * BannerImageLoader. destroyCurrentAd undoes the attach: it destroys the network view, drops it
 * from the cache and unregisters the placement's listeners.
 */
package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.BannerAdListener;
import com.talvirio.sdk.analytics.AdEventLogger;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.callback.SplashListener;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.mediationlog.MediationActionLogger;
import com.facebook.ads.AdView;
import com.mopub.mobileads.MoPubView;

public class NoxBannerView extends RelativeLayout {

    private String tag = "NoxBannerView";
    /**
     * Stays -1 until setAdSize is called; in this class only getBannerSize reads it.
     */
    private int adSize = -1;
    /**
     * The ad most recently accepted by showBanner; destroyCurrentAd uses it to find what to tear
     * down.
     */
    private BannerAd currentAd = null;

    public NoxBannerView(@NonNull Context context) {
        this(context, null);
    }

    public NoxBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setAdSize(int bannerSize) {
        this.adSize = bannerSize;
    }

    public int getBannerSize() {
        return adSize;
    }

    /**
     * Close is what the in-house image path reports on a click, which is why onClose logs the
     * click step. A null banner is logged with an empty placement id.
     */
    public void loadBanner(final AiadBanner banner, final SplashListener listener) {

        showBanner(banner, new SplashListener() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShow();
                }

                AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_impression", banner == null ? "" : banner.getPlacementId());
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }

                AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_click", banner == null ? "" : banner.getPlacementId());
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (listener != null) {
                    listener.onError(code, errorMessage);
                }

                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_error", banner == null ? "" : banner.getPlacementId(), code, errorMessage);
            }
        });
    }


    /**
     * Failures are reported with code -1 and a message naming the failed step: no banner, no
     * cached ad for its id, an empty ad or placement id, or an empty source type.
     */
    private void showBanner(final AiadBanner banner, final SplashListener listener) {

        AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_show_start", banner == null ? "" : banner.getPlacementId());

        if (banner == null) {
            if (listener != null) {
                listener.onError(-1, "no source");
            }
            return;
        }

        String adId = banner.getAdId();
        BannerAd ad = AdPlacementManager.getInstance().loadCurrentBannerAd(adId);

        if (ad == null) {
            if (listener != null) {
                listener.onError(-1, "no cache source");
            }
            return;
        }

        // The previous ad is destroyed and replaced before the id check below. An ad with an empty
        // placement id therefore still becomes currentAd, even though it is then rejected.
        destroyCurrentAd();

        currentAd = ad;

        String placementId = ad.getPlacementId();

        if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(placementId)) {

            String sourceTye = ad.getSourceType();
            if (TextUtils.isEmpty(sourceTye)) {
                if (listener != null) {
                    listener.onError(-1, "error source type");
                }

                return;
            }
            // Registered before dispatch and removed again in destroyCurrentAd, keyed by placement
            // id.
            SdkManager.getInstance().addPlacementListener(ad.getPlacementId(), listener);
            switch (sourceTye) {
                case "AdMob":
                    showAdMobBanner(ad, listener);
                    break;
                case "MoPub":
                    showMoPubBanner(ad, listener);
                    break;
                case "Facebook":
                    showFacebookBanner(ad, listener);
                    break;
                case "Noxmobi":
                    showNoxBanner(ad, listener);
                    break;
                // An unknown source type shows nothing and calls no listener method.
                default:
                    break;
            }
        } else {

            if (listener != null) {
                listener.onError(-1, "no cache source");
            }
        }

    }

    /**
     * Maps BannerAdListener callbacks onto the SplashListener; onBannerLoaded is not forwarded.
     */
    private void showNoxBanner(BannerAd ad, SplashListener listener) {
        BannerImageLoader loader = new BannerImageLoader(this, ad);
        loader.setListener(new BannerAdListener() {
            @Override
            public void onBannerLoaded(BannerAd ad) {

            }

            @Override
            public void onBannerFailed(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onBannerShown() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onBannerClosed() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        loader.loadImage(getContext(), ad);
    }

    private void showMoPubBanner(BannerAd ad, SplashListener listener) {
        // Only a view already cached for this ad id can be shown; with none, nothing is attached
        // and the listener is not called.
        MoPubView bannerView = AdPlacementManager.getInstance().getMopubBannerView(ad.getAdId());

        if (bannerView != null) {
            removeAllViews();
            addView(bannerView);

            String placementId = ad.getPlacementId();

            // The placement entity and the network view's ad unit id identify the impression in
            // both the mediation action log and the analytics step, and both are logged before
            // onShow.
            PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
            String alternativeId = bannerView.getAdUnitId();

            int adType = 1;
            MediationActionLogger.getInstance().logPlacementAction(3002, adType, placementEntity, alternativeId, ad.getBidRequestId(), ad.getSessionId());
            AdEventLogger.getInstance().logMediationStep(adType, "mediation_ad_event_impression", placementEntity, alternativeId);
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    private void showFacebookBanner(BannerAd ad, SplashListener listener) {
        // Attaches the cached view only; this path logs no impression and does not call onShow.
        AdView bannerView = AdPlacementManager.getInstance().getFacebookBannerView(ad.getAdId());

        if (bannerView != null) {
            removeAllViews();
            addView(bannerView);
        }
    }

    private void showAdMobBanner(BannerAd ad, SplashListener listener) {
        com.google.android.gms.ads.AdView bannerView = AdPlacementManager.getInstance().getAdMobBannerView(ad.getAdId());
        if (bannerView != null) {
            removeAllViews();
            addView(bannerView);

            String placementId = ad.getPlacementId();
            PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
            String alternativeId = bannerView.getAdUnitId();


            int adType = 1;
            // Uses the same action code and ad type as the MoPub path.
            MediationActionLogger.getInstance().logPlacementAction(3002, adType, placementEntity, alternativeId, ad.getBidRequestId(), ad.getSessionId());
            AdEventLogger.getInstance().logMediationStep(adType, "mediation_ad_event_impression", placementEntity, alternativeId);

            if (listener != null) {
                listener.onShow();
            }

        }
    }


    /**
     * If the current ad has an empty source type, ad id or placement id, this returns before
     * removing views or listeners. For a known network, the view's listener is cleared before
     * destroy, and then the cache entry is removed by ad id. In-house ads go straight to removing
     * child views.
     */
    public void destroyCurrentAd() {
        if (currentAd != null) {
            String sourceType = currentAd.getSourceType();
            String adId = currentAd.getAdId();
            String placementId = currentAd.getPlacementId();
            if (TextUtils.isEmpty(sourceType) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
                return;
            }
            switch (sourceType) {
                case "AdMob":

                    com.google.android.gms.ads.AdView adMobView = AdPlacementManager.getInstance().getAdMobBannerView(adId);
                    if (adMobView != null) {
                        adMobView.setAdListener(null);
                        adMobView.destroy();
                    }
                    AdPlacementManager.getInstance().removeAdMobBannerView(adId);
                    break;

                case "Facebook":
                    AdView fbView = AdPlacementManager.getInstance().getFacebookBannerView(adId);
                    if (fbView != null) {
                        fbView.setAdListener(null);
                        fbView.destroy();
                    }
                    AdPlacementManager.getInstance().removeFacebookBannerView(adId);
                    break;
                case "MoPub":
                    MoPubView mopubView = AdPlacementManager.getInstance().getMopubBannerView(adId);
                    if (mopubView != null) {
                        mopubView.setBannerAdListener(null);
                        mopubView.destroy();
                    }
                    AdPlacementManager.getInstance().removeMopubBannerView(adId);
                    break;

                default:
                    break;

            }
            // Reached for every source type, including in-house image banners.
            removeAllViews();

            AdPlacementManager.getInstance().removeBannerListener(placementId);
            SdkManager.getInstance().removePlacementListener(placementId);
        }
    }


}
