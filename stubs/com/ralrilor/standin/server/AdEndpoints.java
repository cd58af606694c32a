/*
 * Each handler reads the JSON body and looks in adsdk.json for the app whose appKey (or appkey)
 * and token both match, answering envelope code 1001 when none does. The ad handlers answer 2001
 * when no requested placement of that app has their adType. Ads are taken in turn through the
 * shared ROTATION counters, kept per placement and video flag, so repeated requests cycle through
 * the ad list. Every image, click, tracker and media URL points back at this server's own routes
 * under the request's base. Absent or null fields read as an empty string, and absent or
 * non-positive numbers fall back to the given default.
 */
package com.ralrilor.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrilor.standin.server.StandInServer.Data;
import com.ralrilor.standin.server.StandInServer.Reply;
import com.ralrilor.standin.server.StandInServer.Request;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ad SDK's outside servers (ssp.adsdk.example, adserver.example, launcher-us.adsdk.example): the
 * placement config, native/banner/interstitial/video ads, the log endpoints, popular games, trackers, click
 * redirects and placeholder images. Answers are built from the request (appKey, placement ids, sizes) and
 * stubs/server-data/adsdk.json. Not product code.
 */
final class AdEndpoints {

    private static final Map<String, AtomicInteger> ROTATION = new ConcurrentHashMap<>();

    private AdEndpoints() {
    }

    // POST ssp/ws/sdk/ad/config/info {appKey, token, ...} -> {placements:[...]} of that app
    static Reply config(Request r) throws Exception {
        JsonObject app = app(r.json());
        if (app == null) return Reply.envelope(1001, "unknown appKey or token", null);
        JsonObject data = new JsonObject();
        JsonArray placements = new JsonArray();
        String session = UUID.randomUUID().toString();
        for (JsonElement e : app.getAsJsonArray("placements")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("configSessionId", session);
            placements.add(p);
        }
        data.add("placements", placements);
        return Reply.envelope(0, "ok", data);
    }

    // POST ssp/ws/sdk/v1_1/request/native/ad: one in-house ad per requested native placement
    static Reply nativeAds(Request r) throws Exception {
        JsonObject body = r.json();
        JsonObject app = app(body);
        if (app == null) return Reply.envelope(1001, "unknown appKey or token", null);
        JsonArray ads = new JsonArray();
        for (String pid : requestedIds(body)) {
            JsonObject placement = placement(app, pid);
            if (placement == null || placement.get("adType").getAsInt() != 2) continue;
            ads.add(nativeAd(r, pid, pick(pid, false)));
        }
        if (ads.size() == 0) return Reply.envelope(2001, "no native placement among " + requestedIds(body), null);
        JsonObject data = new JsonObject();
        data.addProperty("bidRequestId", UUID.randomUUID().toString());
        data.add("nativeAds", ads);
        return Reply.envelope(0, "ok", data);
    }

    // POST ssp/ws/sdk/request/banner/ad/v1_3: a banner image of the requested size
    static Reply banner(Request r) throws Exception {
        JsonObject body = r.json();
        JsonObject app = app(body);
        if (app == null) return Reply.envelope(1001, "unknown appKey or token", null);
        String pid = str(body, "placementId");
        JsonObject placement = placement(app, pid);
        if (placement == null || placement.get("adType").getAsInt() != 4) return Reply.envelope(2001, "no banner placement " + pid, null);
        JsonObject ad = pick(pid, false);
        int w = num(body, "w", 320), h = num(body, "h", 50);
        String impid = UUID.randomUUID().toString();
        JsonObject banner = new JsonObject();
        banner.addProperty("imgUrl", r.base() + "/img/" + w + "x" + h + "/" + str(ad, "image") + ".png");
        banner.add("imptrackers", list(tracker(r, "imp", pid, impid)));
        banner.add("clickTrackings", list(tracker(r, "click", pid, impid)));
        banner.addProperty("clickThrough", r.base() + "/click/" + str(ad, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("adType", 4);
        data.addProperty("bidid", UUID.randomUUID().toString());
        data.addProperty("bidRequestId", UUID.randomUUID().toString());
        data.addProperty("impid", impid);
        data.add("bannerAd", banner);
        return Reply.envelope(0, "ok", data);
    }

    // POST ssp/ws/sdk/request/interstitial/ad/v1_5: a video ad when the in-house ad has a video, else a native one
    static Reply interstitial(Request r) throws Exception {
        JsonObject body = r.json();
        JsonObject app = app(body);
        if (app == null) return Reply.envelope(1001, "unknown appKey or token", null);
        String pid = str(body, "placementId");
        JsonObject placement = placement(app, pid);
        if (placement == null || placement.get("adType").getAsInt() != 5) return Reply.envelope(2001, "no interstitial placement " + pid, null);
        JsonObject ad = pick(pid, false);
        JsonObject data = new JsonObject();
        data.addProperty("adType", 5);
        data.addProperty("bidRequestId", UUID.randomUUID().toString());
        JsonObject nativeAd = nativeAd(r, pid, ad);
        data.addProperty("impid", str(nativeAd, "impid"));
        if (ad.has("video")) data.add("videoAd", videoAd(r, pid, ad, str(nativeAd, "impid")));
        else data.add("nativeAd", nativeAd);
        return Reply.envelope(0, "ok", data);
    }

    // POST ssp/ws/sdk/v1_1/request/video/ad: the placement's type (1 full screen, 3 rewarded) with a video ad
    static Reply video(Request r) throws Exception {
        JsonObject body = r.json();
        JsonObject app = app(body);
        if (app == null) return Reply.envelope(1001, "unknown appKey or token", null);
        String pid = str(body, "placementId");
        JsonObject placement = placement(app, pid);
        int type = placement == null ? 0 : placement.get("adType").getAsInt();
        if (type != 1 && type != 3) return Reply.envelope(2001, "no video placement " + pid, null);
        String impid = UUID.randomUUID().toString();
        JsonObject data = new JsonObject();
        data.addProperty("adType", type);
        data.addProperty("bidid", UUID.randomUUID().toString());
        data.addProperty("impid", impid);
        data.addProperty("bidRequestId", UUID.randomUUID().toString());
        data.add("videoAd", videoAd(r, pid, pick(pid, true), impid));
        return Reply.envelope(0, "ok", data);
    }

    // action log, mediation log, SA log, rewarded callback: the body must be the code's JSON with its app's keys
    static Reply log(Request r) throws Exception {
        JsonObject body = r.json();
        if (app(body) == null) return Reply.envelope(1001, "unknown appKey or token", null);
        if (r.path.contains("/action/log") && !r.query.containsKey("actionType")) return Reply.envelope(1002, "actionType missing", null);
        return Reply.envelope(0, "ok", null);
    }

    // POST launcher-us.../ranking/list?appkey=..&token=..&pkg=.. {listTypes, page, size}: not enveloped
    static Reply popularGames(Request r) throws Exception {
        JsonObject body = r.json();
        int size = num(body, "size", 3), page = Math.max(1, num(body, "page", 1));
        JsonArray all = Data.json("adsdk.json").getAsJsonArray("popularGames");
        JsonArray games = new JsonArray();
        boolean asked = body.has("listTypes") && body.get("listTypes").toString().contains("recommendedPopularGame");
        for (int i = (page - 1) * size; asked && r.query.containsKey("appkey") && i < all.size() && games.size() < size; i++) {
            JsonObject g = all.get(i).getAsJsonObject();
            JsonObject game = new JsonObject();
            game.addProperty("name", str(g, "name"));
            game.addProperty("logoUrl", r.base() + "/img/128x128/" + str(g, "logo") + ".png");
            game.addProperty("installApkUrl", str(g, "installApkUrl"));
            games.add(game);
        }
        JsonObject list = new JsonObject();
        list.add("recommendedPopularGame", games);
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject root = new JsonObject();
        root.add("data", data);
        return Reply.json(root);
    }

    // GET tracker urls
    static Reply track(Request r) {
        return Reply.status(200, "tracked " + r.path);
    }

    // GET /click/<adId> -> /click/<adId>/go -> the ad's target (market:// or https), as an ad click chain does
    static Reply click(Request r) throws Exception {
        String[] parts = r.path.split("/");
        JsonObject ad = parts.length > 2 ? adById(parts[2]) : null;
        if (ad == null) return Reply.status(404, "no ad " + r.path);
        if (parts.length == 3) return Reply.redirect(r.base() + "/click/" + parts[2] + "/go");
        return Reply.redirect(str(ad, "target"));
    }

    // GET /img/<w>x<h>/<RRGGBB>.png
    static Reply image(Request r) throws Exception {
        String[] parts = r.path.split("/");
        String[] size = parts[2].split("x");
        return Reply.png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), parts[3].replace(".png", ""));
    }

    // GET /media/<file>: a file of stubs/server-data/media/
    static Reply media(Request r) throws Exception {
        File f = Data.file("media/" + new File(r.path).getName());
        if (!f.isFile()) return Reply.status(404, "no media " + r.path);
        return Reply.bytes(r.path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    private static JsonObject nativeAd(Request r, String pid, JsonObject ad) {
        String impid = UUID.randomUUID().toString();
        JsonObject o = new JsonObject();
        o.addProperty("placementId", pid);
        o.addProperty("title", str(ad, "title"));
        o.addProperty("linkUrl", r.base() + "/click/" + str(ad, "id"));
        o.addProperty("adType", 2);
        o.addProperty("impid", impid);
        o.add("clicktrackers", list(tracker(r, "click", pid, impid)));
        o.add("imptrackers", list(tracker(r, "imp", pid, impid)));
        JsonArray imgs = new JsonArray();
        imgs.add(image(r, 1, 96, 96, str(ad, "icon")));
        imgs.add(image(r, 2, 600, 314, str(ad, "image")));
        o.add("imgs", imgs);
        JsonArray datas = new JsonArray();
        datas.add(data(2, str(ad, "desc")));
        datas.add(data(3, str(ad, "rating")));
        o.add("datas", datas);
        JsonArray videos = new JsonArray();
        if (ad.has("video")) videos.add(videoAd(r, pid, ad, impid));
        o.add("videos", videos);
        return o;
    }

    private static JsonObject videoAd(Request r, String pid, JsonObject ad, String impid) {
        JsonObject v = new JsonObject();
        v.addProperty("adTitle", str(ad, "title"));
        v.addProperty("duration", "00:00:15");
        v.addProperty("mediaFile", r.base() + "/media/" + str(ad, "id") + ".mp4");
        v.addProperty("mediaFileWidth", "1280");
        v.addProperty("mediaFileHeight", "720");
        v.addProperty("clickThrough", r.base() + "/click/" + str(ad, "id"));
        v.addProperty("clickTracking", tracker(r, "click", pid, impid));
        v.add("clickTrackings", list(tracker(r, "click", pid, impid)));
        v.addProperty("impression", tracker(r, "imp", pid, impid));
        v.add("imptrackers", list(tracker(r, "imp", pid, impid)));
        JsonObject events = new JsonObject();
        for (String e : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "mute", "unmute",
                "pause", "resume", "skip", "close", "creativeView"}) {
            events.add(e, list(tracker(r, "video-" + e, pid, impid)));
        }
        v.add("trackingEvents", events);
        JsonArray companions = new JsonArray();
        companions.add(companion(r, ad, 96, 96, "icon", pid, impid));
        companions.add(companion(r, ad, 480, 320, "image", pid, impid));
        companions.add(companion(r, ad, 320, 480, "image", pid, impid));
        v.add("companionads", companions);
        return v;
    }

    private static JsonObject companion(Request r, JsonObject ad, int w, int h, String colour, String pid, String impid) {
        JsonObject c = new JsonObject();
        c.addProperty("width", String.valueOf(w));
        c.addProperty("height", String.valueOf(h));
        c.addProperty("imgUrl", r.base() + "/img/" + w + "x" + h + "/" + str(ad, colour) + ".png");
        c.addProperty("companionClickThrough", r.base() + "/click/" + str(ad, "id"));
        c.add("creativeViewTrackingEvent", list(tracker(r, "creativeView", pid, impid)));
        return c;
    }

    private static JsonObject image(Request r, int type, int w, int h, String colour) {
        JsonObject i = new JsonObject();
        i.addProperty("type", type);
        i.addProperty("url", r.base() + "/img/" + w + "x" + h + "/" + colour + ".png");
        i.addProperty("w", w);
        i.addProperty("h", h);
        return i;
    }

    private static JsonObject data(int type, String value) {
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("value", value);
        return d;
    }

    private static String tracker(Request r, String event, String pid, String impid) {
        return r.base() + "/track/" + event + "?pid=" + URLEncoder.encode(pid, StandardCharsets.UTF_8) + "&impid=" + impid;
    }

    private static JsonArray list(String s) {
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }

    // The app of the request's appKey/appkey and token, or null.
    private static JsonObject app(JsonObject body) throws Exception {
        String key = body.has("appKey") ? str(body, "appKey") : str(body, "appkey");
        String token = str(body, "token");
        for (JsonElement e : Data.json("adsdk.json").getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (str(app, "appKey").equals(key) && str(app, "token").equals(token)) return app;
        }
        return null;
    }

    private static JsonObject placement(JsonObject app, String pid) {
        for (JsonElement e : app.getAsJsonArray("placements")) {
            if (str(e.getAsJsonObject(), "placementId").equals(pid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static Set<String> requestedIds(JsonObject body) {
        Set<String> ids = new LinkedHashSet<>();
        if (body.has("placementIds") && body.get("placementIds").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("placementIds")) ids.add(e.getAsString());
        }
        if (body.has("placementId")) ids.add(str(body, "placementId"));
        return ids;
    }

    // The placement's next in-house ad, in turn (only ads with a video when one is needed).
    private static JsonObject pick(String pid, boolean video) throws Exception {
        JsonArray ads = new JsonArray();
        for (JsonElement e : Data.json("adsdk.json").getAsJsonArray("ads")) {
            if (!video || e.getAsJsonObject().has("video")) ads.add(e);
        }
        int n = ROTATION.computeIfAbsent(pid + video, k -> new AtomicInteger()).getAndIncrement();
        return ads.get(n % ads.size()).getAsJsonObject();
    }

    private static JsonObject adById(String id) throws Exception {
        for (JsonElement e : Data.json("adsdk.json").getAsJsonArray("ads")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int num(JsonObject o, String name, int otherwise) {
        return o.has(name) && o.get(name).isJsonPrimitive() && o.get(name).getAsInt() > 0 ? o.get(name).getAsInt() : otherwise;
    }
}
