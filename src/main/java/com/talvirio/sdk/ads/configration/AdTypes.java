/*
 * Integer constants that identify the banner, interstitial and rewarded ad formats.
 */
package com.talvirio.sdk.ads.configration;

public class AdTypes {

    public static final int TYPE_BANNER = 1;

    public static final int TYPE_INTERSTITIAL = 2;

    public static final int TYPE_REWARDED = 3;

}
