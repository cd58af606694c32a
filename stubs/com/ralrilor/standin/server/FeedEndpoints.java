package com.ralrilor.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrilor.standin.server.StandInServer.Data;
import com.ralrilor.standin.server.StandInServer.Reply;
import com.ralrilor.standin.server.StandInServer.Request;

/**
 * Stand-in for the news-feed servers (service.example/api/feeds/*, feed.example/api/*), not product
 * code: the feed config, the channel list, the news and video pages and the action log. The pages
 * come from stubs/server-data/feed.json, which holds each channel's stories under the channel's id
 * (its url in the channel list): those of the request's channel, cut by its offset and count.
 */
final class FeedEndpoints {

    private FeedEndpoints() {
    }

    private static JsonObject envelope(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "");
        o.addProperty("status", "0");
        o.addProperty("requestId", Long.toString(System.nanoTime()));
        o.add("data", data);
        return o;
    }

    // POST /api/feeds/config -> LogResponse
    static Reply config(Request r) throws Exception {
        return Reply.json(envelope(Data.json("feed.json").getAsJsonObject("config")));
    }

    // POST /api/feeds/typeList -> FeedResponse
    static Reply typeList(Request r) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("title", "feed");
        data.add("items", Data.json("feed.json").getAsJsonArray("types"));
        return Reply.json(envelope(data));
    }

    // POST /api/feeds/list {channel, offset, count} -> TabResponse
    static Reply news(Request r) throws Exception {
        JsonObject data = new JsonObject();
        data.add("feeds", page(r));
        return Reply.json(envelope(data));
    }

    // POST /api/videos/list {channel, offset, count} -> ContentResponse
    static Reply videos(Request r) throws Exception {
        JsonObject data = new JsonObject();
        data.add("items", page(r));
        return Reply.json(envelope(data));
    }

    // POST /api/feeds/log: recorded (received("/api/feeds/log")), nothing to answer.
    static Reply log(Request r) {
        return Reply.json(new JsonObject());
    }

    private static JsonArray page(Request r) throws Exception {
        JsonObject q = r.json();
        JsonArray all = Data.json("feed.json").getAsJsonArray(q.get("channel").getAsString());
        int offset = q.has("offset") ? q.get("offset").getAsInt() : 0;
        int count = q.has("count") ? q.get("count").getAsInt() : 20;
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
