/*
 * Describes the interstitial HTTP call. create points a request at the interstitial endpoint and
 * tags it, buildBody turns the request entity into JSON with Gson, and parseResponse reads the
 * reply as a KSResponseEntity that wraps SDKInterstitialAdResponseEntity.
 */
package com.talvirio.sdk.ads.interstitial;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.constants.api.ApiUrls;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKInterstitialAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class InterstitialRequest extends BaseRequest<SDKRequestEntity, SDKInterstitialAdResponseEntity> {
    public InterstitialRequest(SdkContext context, String apiPath) {
        super(context, apiPath);
    }

    @Override
    protected KSResponseEntity<SDKInterstitialAdResponseEntity> parseResponse(final ResponseLoader<SDKInterstitialAdResponseEntity> loader) {
        // An anonymous TypeToken subclass keeps the full generic type at runtime, so the nested
        // parameterized wrapper can be parsed.
        return loader.parse(new TypeToken<KSResponseEntity<SDKInterstitialAdResponseEntity>>() {
        });
    }

    @Override
    protected String buildBody(EntityHolder<SDKRequestEntity> requestHolder) {
        SDKRequestEntity requestBodyEntity = requestHolder.getEntity();
        Gson gson = new Gson();
        return gson.toJson(requestBodyEntity);
    }

    public static InterstitialRequest create(SdkContext context) {
        InterstitialRequest request = new InterstitialRequest(context,
                ApiUrls.Endpoints.INTERSTITIAL_AD_URL);
        // The tag is set to the value returned by StackTraceUtils.getCallerMethodName().
        request.setTag(StackTraceUtils.getCallerMethodName());
        return request;
    }
}
