package com.ralrilor.standin.server;

import com.google.gson.JsonObject;
import com.ralrilor.standin.server.StandInServer.Data;
import com.ralrilor.standin.server.StandInServer.Reply;
import com.ralrilor.standin.server.StandInServer.Request;

/**
 * Stand-in for the app's hot-game server (api.example/game/package), not product code: the package
 * names of popular games, from stubs/server-data/games.json. Envelope {"error_code":0,"error_message":"","data":[...]}.
 */
final class GameEndpoints {

    private GameEndpoints() {
    }

    // POST /game/package/v1/clean {} -> HotGame
    static Reply hotGames(Request r) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("error_message", "");
        o.add("data", Data.json("games.json").getAsJsonArray("hotGames"));
        return Reply.json(o);
    }
}
