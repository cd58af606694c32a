package com.talvirio.sdk.export;

/**
 * 广告请求中的请求网络名称
 */
public class AdNetworkNames {
    /**
     * Admob
     */
    public static final String ADMOB = "AdMob";
    /**
     * Facebook
     */
    public static final String FACEBOOK = "Facebook";
    /**
     * Unity Ads
     */
    public static final String UNITY_ADS = "UnityAds";
    /**
     * Mopub
     */
    public static final String MOPUB = "MoPub";
    /**
     * Noxmobi
     */
    public static final String NOXMOBI = "Noxmobi";

}
