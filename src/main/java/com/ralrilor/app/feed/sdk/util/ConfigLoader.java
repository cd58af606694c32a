package com.ralrilor.app.feed.sdk.util;

import android.content.Context;
import android.view.View;

import com.ralrilor.app.feed.sdk.model.FeedConfig;
import com.ralrilor.app.feed.sdk.model.LogResponse;
import com.ralrilor.app.feed.sdk.net.HttpCallback;
import com.ralrilor.app.feed.sdk.net.HttpRequest;
import com.ralrilor.app.feed.sdk.ui.FeedPageView;
import com.talvirio.sdk.AdRequestBuilder;

/**
 * Starts the feed for one place of the app: fetches the feed's config, fills FeedConfig and, when
 * the feed is enabled, loads its ad placements (not for VIP users) and builds the FeedPageView that
 * hands its view to the callback.
 */
public class ConfigLoader {

    public void init(final Context activity, final ConfigCallback cb, String position, boolean waitForFirstLoad,
                     boolean isVip, String appKey) {
        FeedConfig.position = position;
        FeedConfig.waitForFirstLoad = waitForFirstLoad;
        FeedConfig.isVip = isVip;
        FeedConfig.appKey = appKey;
        new HttpRequest("https://service.example/api/feeds/config", ApiRequestBuilder.buildBaseJson(activity), 2, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                LogResponse config = ResponseParser.parseConfig(body);
                FeedConfig.enabled = config != null && config.getData() != null && config.getData().isEnabled();
                if (FeedConfig.enabled) {
                    if (!FeedConfig.isVip) {
                        // the ad rows of the feed show these placements once the SDK holds them
                        AdRequestBuilder.create().loadNativeAdByType(FeedConfig.adUnitIdFirst, 2, null);
                        AdRequestBuilder.create().loadNativeAdByType(FeedConfig.adUnitIdSecond, 2, null);
                    }
                    new FeedPageView(activity, cb).load();
                } else if (cb != null) {
                    cb.onResult(false, null, null);
                }
            }

            @Override
            public void onError(Exception e) {
                FeedConfig.enabled = false;
                if (cb != null) {
                    cb.onError(e);
                }
            }
        }).execute();
    }

    public interface ConfigCallback {
        void onResult(boolean sdkState, View view, FeedPageView feedPage);

        void onError(Exception e);
    }
}
