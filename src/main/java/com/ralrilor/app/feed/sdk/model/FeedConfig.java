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
    public static String adUnitIdFirst = "native_feed";
    public static String adUnitIdSecond = "native_feed";
}
