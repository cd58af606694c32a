/*
 * Turns server response bodies into the feed's model classes with one shared Gson instance, each
 * public method naming its target class. A body that Gson cannot parse returns null rather than
 * throwing, so every caller must check for null before reading fields.
 */
package com.ralrilor.app.feed.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralrilor.app.feed.sdk.model.ContentResponse;
import com.ralrilor.app.feed.sdk.model.FeedResponse;
import com.ralrilor.app.feed.sdk.model.LogResponse;
import com.ralrilor.app.feed.sdk.model.TabResponse;

/**
 * Server answers to models; a body that does not parse gives null.
 */
public class ResponseParser {

    private static final Gson GSON = new Gson();

    public static FeedResponse parseTypes(String json) {
        return parse(json, FeedResponse.class);
    }

    public static ContentResponse parseVideoList(String json) {
        return parse(json, ContentResponse.class);
    }

    public static TabResponse parseFeeds(String json) {
        return parse(json, TabResponse.class);
    }

    public static LogResponse parseConfig(String json) {
        return parse(json, LogResponse.class);
    }

    /**
     * Gson also returns null for a null or empty body, so null covers missing input as well as
     * malformed input.
     */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
