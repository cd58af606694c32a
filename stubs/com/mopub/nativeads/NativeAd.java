/* Stand-in for the MoPub SDK (com.mopub:mopub-sdk), which Maven Central does not serve: only the members this app
 * calls. No network: every load answers "no fill" on the main thread. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Never produced here: every native request answers "no fill". */
public class NativeAd {
    private final String adUnitId;
    private final BaseNativeAd baseNativeAd = new BaseNativeAd();

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return new View(context);
    }

    public void prepare(View view) {
    }

    public void renderAdView(View view) {
    }

    public void destroy() {
        baseNativeAd.invalidated = true;
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
