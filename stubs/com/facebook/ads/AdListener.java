/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which Maven Central does not
 * serve: only the members this app calls. No network: every load answers "no fill" (AdError 1001) on the main thread. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
