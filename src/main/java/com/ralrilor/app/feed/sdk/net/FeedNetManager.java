package com.ralrilor.app.feed.sdk.net;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the feed's requests in flight, so that a closing page can drop their answers.
 */
public class FeedNetManager {

    private static final FeedNetManager INSTANCE = new FeedNetManager();

    private final Set<HttpRequest> running = ConcurrentHashMap.newKeySet();

    public static FeedNetManager getInstance() {
        return INSTANCE;
    }

    void add(HttpRequest request) {
        running.add(request);
    }

    void remove(HttpRequest request) {
        running.remove(request);
    }

    public void cancelAll() {
        for (HttpRequest request : running) {
            request.cancel();
        }
        running.clear();
    }
}
