/*
 * Names under which SdkContext instances are kept in ContextRegistry's map; getMainContext looks
 * up MAIN_CONTEXT. Every value shares the "aiad_" prefix.
 */
package com.talvirio.sdk.constants;

public class ContextKeys {
    public static final String INIT_CONTEXT = "aiad_init_context";
    public static final String BANNER_CONTEXT = "aiad_banner_context";
    /**
     * Values must stay distinct, because putContext replaces the entry for an existing name, so
     * two keys with the same string would share one context.
     */
    public static final String MAIN_CONTEXT = "aiad_main_context";
    public static final String REWARDED_CONTEXT = "aiad_rewarded_context";
    public static final String ACTION_LOG_CONTEXT = "aiad_action_log_context";

    public static final String NATIVE_CONTEXT = "aiad_native_context";
    public static final String VIDEO_CONTEXT = "aiad_video_context";
    public static final String SA_PROXY_CONTEXT = "aiad_sa_proxy_context";

    public static final String MEDIATION_ACTION_LOG_CONTEXT = "aiad_mediation_action_log_context";
    public static final String POPULAR_GAME_CONTEXT = "aiad_popular_game_context";

    public static final String INTERSTITIAL_CONTEXT = "aiad_interstitial_context";
}
