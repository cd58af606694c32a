/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which Maven Central does not serve:
 * only the members this app calls. No network: every load answers "no fill" on the main thread. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
