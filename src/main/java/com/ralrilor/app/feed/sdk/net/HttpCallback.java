package com.ralrilor.app.feed.sdk.net;

/**
 * Answer of an HttpRequest, delivered on the main thread.
 */
public interface HttpCallback {
    void onSuccess(String body);

    void onError(Exception e);
}
