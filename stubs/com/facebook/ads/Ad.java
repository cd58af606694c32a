/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which Maven Central does not
 * serve: only the members this app calls. No network: every load answers "no fill" (AdError 1001) on the main thread. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    boolean isAdInvalidated();

    void destroy();
}
