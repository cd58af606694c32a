/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which Maven Central does not
 * serve: only the members this app calls. No network: every load answers "no fill" (AdError 1001) on the main thread. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
