package com.talvirio.sdk;

import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.export.callback.ClickListener;
import com.talvirio.sdk.export.callback.FullAdListener;
import com.talvirio.sdk.export.callback.FullScreenListener;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.export.callback.SplashListener;
import com.talvirio.sdk.export.callback.VideoAdListener;

/**
 * Public entry point; SdkImpl.getInstance returns the one implementation per process.
 */
public interface AdsSdk {

    /**
     * The second argument is passed on as the app key, whatever its name here. Init must be called
     * on the main thread.
     */
    void init(String appToken,String placementCode);
    /**
     * In SdkImpl this looks up the placement's ad type, and it takes effect only after init.
     */
    void prepareAd(String placementCode);
    /**
     * True only after init has completed successfully.
     */
    boolean isReady();

    void setUserConsent(boolean gdprConsent, String consentString);
    void cancelRequest(String placementCode);
    void release(String placementCode);

    /**
     * Display fullAd
     * @param placementId
     * @param adListener Instance of FullAdListener
     */
    void showAd(String placementId, FullAdListener adListener);

    /**
     * Display videoad
     * @param videoAdListener Instance of videoAdListener
     */
    void showAd(String placementId, VideoAdListener videoAdListener);

    /**
     * Display interstitialAd
     * @param placementId String placementId
     * @param FullScreenListener Instance of FullScreenListener
     */
    void showAd(String placementId,FullScreenListener FullScreenListener);

    /**
     * Set the splashAdListener of the splashAd callback
     * @param placementId   String placementId
     * @param SplashListener Instance of SplashAdListener
     */
    void setLoadListener(String placementId, SplashListener SplashListener);

    /**
     * Set the nativeAdAdListener of the nativeAd callback
     * @param placementId adListener Instance of NativeAdAdListener
     */
    void setAdListener(String placementId,NativeListener NativeAdListener);

    /**
     * Set the clickListener of the CacheAd Click callback
     * @param placementId adListener Instance of ClickListener
     */
    void setCacheListener(String placementId,ClickListener ClickListener);

    boolean hasCachedAd(String placementId);

    void clearCache(String placementId);


    boolean isRewardedReady(String placementId);
    boolean isInterstitialReady(String placementId);
    boolean isNativeReady(String placementId);
    /**
     * Decides by the placement's configured ad type; an unknown placement reports false.
     */
    boolean isPlacementReady(String placementId);
    void disposeAd(String placementId);


    /**
     * Sends an impression notification when impression event happens.
     * @param noxAd
     * @param adLoadErrorListener
     */
    void reportAdShown(NoxAd noxAd, AdLoadErrorListener adLoadErrorListener);

    /**
     * Sends an impression notification when impression event happens.
     * @param noxAd
     */
    void reportAdShown(NoxAd noxAd);

    /**
     * Sends click action notification when ad is clicked.
     * @param nativeAd
     */
    void reportAdClicked(NoxAd nativeAd);

    /**
     * A one-way switch: true replaces the server URLs, and false changes nothing.
     */
    void useTestServer(boolean test);

    void releaseCache();
}
