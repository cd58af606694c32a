package com.ralrilor.app.feed.sdk.model;

/**
 * The feed's settings for this process, filled by ConfigLoader.init.
 */
public class FeedConfig {
    public static boolean enabled;
    public static boolean waitForFirstLoad;
    public static boolean isVip;
    public static String appKey;
    public static String position;
    /** The feed's two ad placements, the ones SuccessViewPresent.release lets go of. */
    public static String adUnitIdFirst = "YOUR_PLACEMENT_ID_1";
    public static String adUnitIdSecond = "YOUR_PLACEMENT_ID_2";
}
