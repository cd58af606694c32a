/*
 * Shared SDK settings: a debug flag, storage key names and the base URL that every ApiUrls
 * endpoint starts from.
 */
package com.talvirio.sdk.constants;

import com.talvirio.sdk.BooleanConstants;

public class SdkConstants {
    public static final boolean DEBUG = BooleanConstants.FALSE;
    public static String responseConfigName = "response_config";

    public static String sdkName = "NoxmobiSDK";
    /**
     * InstallReceiver stores the URL-encoded install referrer under this preference key.
     */
    public static String installerReferrerKey = "noxmobi_installer_referrer";

    public static String firstRunTimeKey = "noxmobi_first_run_time";

    public static final String baseUrl = BooleanConstants.TRUE.booleanValue() ? "https://ssp.adsdk.example/" : "http://10.8.1.201:10099/";
}
