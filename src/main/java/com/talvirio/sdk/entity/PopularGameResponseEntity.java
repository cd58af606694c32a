/*
 * Mirrors the nested JSON of the popular games answer with two static inner classes. A reader
 * walks getData(), then getList(), then getRecommendedPopularGame(), and each level is null until
 * filled, so each needs a null check.
 */
package com.talvirio.sdk.entity;

import java.util.List;

/**
 * Answer of the popular games list: {"data":{"list":{"recommendedPopularGame":[...]}}} (no SSP envelope).
 */
public class PopularGameResponseEntity extends KSBaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends KSBaseEntity {
        private GameList list;

        public GameList getList() {
            return list;
        }
    }

    public static class GameList extends KSBaseEntity {
        private List<PopularGameEntity> recommendedPopularGame;

        public List<PopularGameEntity> getRecommendedPopularGame() {
            return recommendedPopularGame;
        }
    }
}
