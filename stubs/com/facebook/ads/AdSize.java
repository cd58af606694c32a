/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which Maven Central does not
 * serve: only the members this app calls. No network: every load answers "no fill" (AdError 1001) on the main thread. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
