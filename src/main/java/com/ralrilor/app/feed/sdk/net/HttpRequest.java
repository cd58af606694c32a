/*
 * Sends one HTTP request on a shared pool of background threads and hands the answer to an
 * HttpCallback on the main thread. execute registers the request with FeedNetManager before
 * queuing it, and run removes it once the connection is done, so FeedNetManager.cancelAll reaches
 * only requests still queued or running. cancel only sets a flag: the network call itself goes on,
 * but a cancelled request delivers nothing, which is checked on the worker thread and again inside
 * the runnable posted to the main thread.
 */
package com.ralrilor.app.feed.sdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One POST of a JSON body, sent off the main thread. The answer (or the error) reaches the callback
 * on the main thread; a null callback sends and forgets.
 */
public class HttpRequest implements Runnable {

    /**
     * Any other mode value sends a GET with no body.
     */
    public static final int MODE_POST_JSON = 2;

    /**
     * Shared by every request, so at most three run at once and the rest wait in the executor's
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String jsonBody;
    private final int mode;
    private final HttpCallback callback;
    /**
     * Volatile because cancel writes it from the caller's thread while the worker and the main
     * thread read it.
     */
    private volatile boolean cancelled;

    public HttpRequest(String url, String jsonBody, int mode, HttpCallback callback) {
        this.url = url;
        this.jsonBody = jsonBody;
        this.mode = mode;
        this.callback = callback;
    }

    public void execute() {
        // Added before queuing, so a cancelAll issued while the request still waits in the queue
        // marks it as well.
        FeedNetManager.getInstance().add(this);
        EXECUTOR.execute(this);
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        String body = null;
        Exception error = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(mode == MODE_POST_JSON ? "POST" : "GET");
            if (mode == MODE_POST_JSON) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                // A null body is sent as an empty POST body.
                out.write((jsonBody == null ? "" : jsonBody).getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Any status outside 200 to 299 becomes an IOException for onError; for example 404 /
            // 100 is 4, which is not 2.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not above zero.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Inside finally, so a request that failed also leaves FeedNetManager's running set.
            FeedNetManager.getInstance().remove(this);
        }
        // Checked here and again in the posted runnable, so a cancel that lands after the post
        // still stops delivery.
        if (callback == null || cancelled) {
            return;
        }
        final String answer = body;
        final Exception failure = error;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (failure != null) {
                    callback.onError(failure);
                } else {
                    callback.onSuccess(answer);
                }
            }
        });
    }
}
