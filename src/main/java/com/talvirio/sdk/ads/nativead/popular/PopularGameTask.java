/*
 * Describes the ranking-list request. The request entity becomes a JSON body through Gson, and the
 * JSON reply is parsed with Gson into PopularGameResponseEntity and wrapped in KSResponseEntity.
 * buildTask creates each task with a POST URL plus query parameters taken from the app config.
 */
package com.talvirio.sdk.ads.nativead.popular;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.PopularGameRequestEntity;
import com.talvirio.sdk.entity.PopularGameResponseEntity;
import com.talvirio.sdk.utils.url.UrlUtils;
import com.google.gson.Gson;

public class PopularGameTask extends BaseRequest<PopularGameRequestEntity, PopularGameResponseEntity> {
    public PopularGameTask(SdkContext context, String url) {
        super(context, url);
    }

    @Override
    protected String buildBody(EntityHolder<PopularGameRequestEntity> entityHolder) {
        PopularGameRequestEntity entity = entityHolder.getEntity();
        return new Gson().toJson(entity);
    }

    @Override
    protected KSResponseEntity<PopularGameResponseEntity> parseResponse(ResponseLoader<PopularGameResponseEntity> responseLoader) {
        // Any exception while reading or parsing is logged and null is returned instead of the
        // wrapper. An empty or null reply makes Gson return null, which gives a wrapper with null
        // data that loadPopularGames treats as no list.
        KSResponseEntity<PopularGameResponseEntity> responseEntity = new KSResponseEntity<>();
        try {
            String responseJson = responseLoader.getJson();
            PopularGameResponseEntity popularGameResponseEntity = new Gson().fromJson(responseJson, PopularGameResponseEntity.class);
            responseEntity.setResponseData(popularGameResponseEntity);
        } catch (Exception e) {
            Logger.logError("PopularGameTask", "parse response failed: " + e);
            responseEntity = null;
        }
        return responseEntity;
    }

    public static PopularGameTask buildTask(SdkContext context){
        // The URL string starts with a "POST:" method prefix, followed by the path and the query
        // built from getAppConfig. The same string is built again for the log line below.
        PopularGameTask task = new PopularGameTask(context,"POST:https://launcher-us.adsdk.example/external/advertisement/v4/ranking/list"+UrlUtils.buildQuery(context.getAppConfig()));
        Logger.logError("PopularGameTask","get url:POST:https://launcher-us.adsdk.example/external/advertisement/v4/ranking/list"+UrlUtils.buildQuery(context.getAppConfig()));
        // Tags the task with the value returned by StackTraceUtils.getCallerMethodName().
        task.setTag(StackTraceUtils.getCallerMethodName());
        return task;
    }
}
