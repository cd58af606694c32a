/*
 * Lazily created singleton that holds the one interstitial ad and listener currently in play. show
 * stores the ad and starts InterstitialActivity, which reads the ad back with getInterstitialAd
 * and reports through the package-private callbacks below. onClosed and onFailed both clear the ad
 * and the listener, so each new show needs setListener again if events are wanted.
 */
package com.talvirio.sdk.ads.interstitial.ui;

import android.content.Context;
import android.content.Intent;

import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.ads.listener.VideoStateListener;
import com.talvirio.sdk.common.log.AppUtils;

/**
 * Shows a Noxmobi interstitial full screen (InterstitialActivity) and reports what happens to it:
 * onPlayStart on impression, onPlayEnd on click, onVideoClosed on close and onVideoFailed on error.
 */
public class InterstitialController {

    private static InterstitialController instance;

    private VideoStateListener listener;
    private InterstitialAd interstitialAd;

    public static InterstitialController getInstance() {
        if (instance == null) {
            instance = new InterstitialController();
        }
        return instance;
    }

    public void setListener(VideoStateListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any stored ad; FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start
     * the screen.
     */
    public void show(Context context, InterstitialAd ad) {
        this.interstitialAd = ad;
        Intent intent = new Intent(context, InterstitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    void onShown() {
        SdkManager.getInstance().reportShown(interstitialAd);
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    /**
     * Load results of openAdAsync are ignored. The ad and listener stay set, so every further
     * click repeats the report, the open and onPlayEnd.
     */
    void onClicked(Context context) {
        SdkManager.getInstance().reportClick(interstitialAd);
        AppUtils.openAdAsync(context, interstitialAd, new AdLoadErrorListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
            }
        });
        if (listener != null) {
            listener.onPlayEnd();
        }
    }

    /**
     * Needs interstitialAd to be non-null; the capping record and placement reset happen before
     * the listener hears onVideoClosed.
     */
    void onClosed(Context context) {
        String placementId = interstitialAd.getPlacementId();
        AdPlacementManager.getInstance().recordCappingImpression(context, placementId);
        AdapterManager.getInstance().resetPlacement(placementId);
        if (listener != null) {
            listener.onVideoClosed();
        }
        listener = null;
        interstitialAd = null;
    }

    /**
     * Unlike onClosed, this records no capping impression and leaves the placement as is.
     */
    void onFailed(int code, String message) {
        if (listener != null) {
            listener.onVideoFailed(code, message);
        }
        listener = null;
        interstitialAd = null;
    }
}
