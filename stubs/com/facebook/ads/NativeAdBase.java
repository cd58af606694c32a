/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which Maven Central does not
 * serve: only the members this app calls. No network: every load answers "no fill" (AdError 1001) on the main thread. */
package com.facebook.ads;

/** Never filled here, so its texts and images stay empty. */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener adListener;
    private boolean destroyed;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        NoFill.answer(this, adListener);
    }

    public void unregisterView() {
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdHeadline() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdChoicesImageUrl() {
        return null;
    }

    public String getAdChoicesText() {
        return null;
    }

    public String getAdChoicesLinkUrl() {
        return null;
    }

    public String getAdLinkDescription() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public Object getAdChoicesIcon() {
        return null;
    }

    public Object getAdIcon() {
        return null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
