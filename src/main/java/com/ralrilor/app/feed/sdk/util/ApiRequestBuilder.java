/*
 * Builds the JSON bodies the feed posts. Every body starts from the same base fields (app key and
 * position from FeedConfig, the package name and the device's language and country); the action
 * and list bodies add their own fields on top. A JSONException never escapes: each builder returns
 * the literal "{}" instead.
 */
package com.ralrilor.app.feed.sdk.util;

import android.content.Context;

import com.ralrilor.app.feed.sdk.model.FeedConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The JSON bodies of the feed's requests.
 */
public class ApiRequestBuilder {

    /**
     * Reads FeedConfig's static fields, so ConfigLoader.init must have set them before any body is
     * built; org.json's put drops a key whose value is null, so an unset field is simply absent
     * from the body.
     */
    private static JSONObject base(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appKey", FeedConfig.appKey);
        json.put("position", FeedConfig.position);
        json.put("pkg", context.getPackageName());
        json.put("language", Locale.getDefault().getLanguage());
        json.put("country", Locale.getDefault().getCountry());
        return json;
    }

    public static String buildBaseJson(Context context) {
        try {
            return base(context).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static String buildActionJson(Context context, int action, String channel, String itemId) {
        try {
            return base(context).put("action", action).put("channel", channel).put("itemId", itemId).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static String buildDataJson(Context context, String channelId, String lastId, int count, String extra, int offset) {
        try {
            return base(context).put("channel", channelId).put("lastId", lastId).put("count", count)
                    .put("extra", extra).put("offset", offset).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
