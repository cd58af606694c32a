/*
 * Endpoint strings for the SDK's server calls, each built as the prefix "POST:" followed by
 * SdkConstants.baseUrl and a relative path. The nested Endpoints class holds the ad request, ad
 * report, init and offer calls.
 */
package com.talvirio.sdk.constants.api;

import com.talvirio.sdk.constants.SdkConstants;

public class ApiUrls {
    public static class Endpoints {
        /**
         * The base URL ends with a slash, so each path below is appended without a leading one;
         * for example INIT_URL becomes "POST:" + base + "ws/sdk/v1_0/json/init".
         */
        public static final String BASE_URL = SdkConstants.baseUrl;
        /**
         * Unlike most fields here it is not final, and neither is MEDIATION_ACTION_LOG_URL, so
         * either can be reassigned at runtime.
         */
        public static String configInfoUrl = "POST:" + BASE_URL + "ssp/ws/sdk/ad/config/info";
        // ad request urls
        public static final String VIDEO_AD_URL = "POST:" + BASE_URL + "ssp/ws/sdk/v1_1/request/video/ad";
        public static final String NATIVE_AD_URL = "POST:" + BASE_URL + "ssp/ws/sdk/v1_1/request/native/ad";
        public static final String BANNER_AD_URL = "POST:" + BASE_URL + "ssp/ws/sdk/request/banner/ad/v1_3";
        public static final String INTERSTITIAL_AD_URL = "POST:" + BASE_URL + "ssp/ws/sdk/request/interstitial/ad/v1_5";
        // ad report urls
        public static final String ACTION_LOG_URL = "POST:" + BASE_URL + "ssp/ws/sdk/action/log";
        public static final String ACTION_LOG_V1_1_URL = "POST:" + BASE_URL + "ssp/ws/sdk/v1_1/action/log";
        public static String MEDIATION_ACTION_LOG_URL = "POST:" + BASE_URL + "ssp/ws/sdk/mediation/action/log/v1_3";
        public static final String REWARDED_CALLBACK_URL = "POST:" + BASE_URL + "ssp/ws/sdk/rewardedvideo/callback";
        public static final String SA_LOG_URL = "POST:" + BASE_URL + "ssp/ws/sdk/sa/log/v1_3";

        public static final String INIT_URL = "POST:" + BASE_URL + "ws/sdk/v1_0/json/init";
        public static final String OFFER_REQUEST_URL = "POST:" + BASE_URL + "dsp/ws/sdk/request/offer";
        public static final String OFFER_LIST_URL = "POST:" + BASE_URL + "ws/sdk/v1_0/json/offer/list?geo=KR";
        /**
         * These four share one path and differ only in the actionType query parameter fixed in the
         * string.
         */
        public static final String ACTION_LOG_TYPE_100_URL = "POST:" + BASE_URL + "ws/sdk/v1_0/json/action/log?actionType=100";
        public static final String ACTION_LOG_TYPE_94_URL = "POST:" + BASE_URL + "ws/sdk/v1_0/json/action/log?actionType=94";
        public static final String ACTION_LOG_TYPE_95_URL = "POST:" + BASE_URL + "ws/sdk/v1_0/json/action/log?actionType=95";
        public static final String ACTION_LOG_TYPE_101_URL = "POST:" + BASE_URL + "ws/sdk/v1_0/json/action/log?actionType=101";

    }
}
