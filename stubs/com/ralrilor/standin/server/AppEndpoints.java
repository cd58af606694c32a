package com.ralrilor.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrilor.standin.server.StandInServer.Data;
import com.ralrilor.standin.server.StandInServer.Reply;
import com.ralrilor.standin.server.StandInServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the app's own servers (api.example, splash.example), not product code: the start
 * config, the common-functions page list, the latest version, the splash config and the cleaning
 * rules. Answers come from stubs/server-data/app.json and from the request (its language, its
 * vcode, the host it came to). Envelope of these servers: {"error_code":0,"error_message":"",...}.
 */
final class AppEndpoints {

    private AppEndpoints() {
    }

    private static JsonObject envelope() {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("error_message", "");
        return o;
    }

    // POST /v2/config/clean {language,country} -> AdConfigModel
    static Reply config(Request r) throws Exception {
        JsonObject o = envelope();
        o.add("data", Data.json("app.json").getAsJsonObject("config"));
        return Reply.json(o);
    }

    // POST /v1/page/common/list {language,country} -> CommonFunResponseBean; module names in the
    // request's language when the data has it, else English.
    static Reply pageList(Request r) throws Exception {
        String language = r.json().has("language") ? r.json().get("language").getAsString() : "en";
        JsonArray modules = new JsonArray();
        for (JsonElement e : Data.json("app.json").getAsJsonArray("pageList")) {
            JsonObject module = e.getAsJsonObject().deepCopy();
            JsonObject names = module.remove("names").getAsJsonObject();
            module.addProperty("name", (names.has(language) ? names.get(language) : names.get("en")).getAsString());
            modules.add(module);
        }
        JsonObject o = envelope();
        o.add("data", modules);
        return Reply.json(o);
    }

    // POST /v1/version/clean/latest -> CheckUpdateInfo (flat). The APK link points back here.
    static Reply latestVersion(Request r) throws Exception {
        JsonObject o = envelope();
        JsonObject latest = Data.json("app.json").getAsJsonObject("latestVersion");
        for (String key : latest.keySet()) o.add(key, latest.get(key));
        o.addProperty("url", r.base() + "/download/cleaner-" + latest.get("vcode").getAsInt() + ".apk");
        return Reply.json(o);
    }

    // GET /download/<name>.apk: placeholder bytes of the size the latest version names.
    static Reply download(Request r) throws Exception {
        int size = Data.json("app.json").getAsJsonObject("latestVersion").get("size").getAsInt();
        return Reply.bytes("application/vnd.android.package-archive", new byte[size]);
    }

    // POST splash.example/activity/adr/config/clean {language,country} -> AdSpalashBean; the server
    // time is now, the image a placeholder served by this server.
    static Reply splash(Request r) throws Exception {
        JsonObject splash = Data.json("app.json").getAsJsonObject("splash").deepCopy();
        splash.addProperty("serverTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        splash.addProperty("adImageUrl", r.base() + "/img/720x1280/" + splash.remove("imageColor").getAsString() + ".png");
        JsonObject o = envelope();
        o.add("data", splash);
        return Reply.json(o);
    }

    // POST /rule/list -> PackageRuleModel
    static Reply ruleList(Request r) throws Exception {
        JsonObject o = envelope();
        o.add("data", Data.json("app.json").getAsJsonArray("rules"));
        return Reply.json(o);
    }
}
