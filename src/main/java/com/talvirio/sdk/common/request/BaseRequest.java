/*
 * Sends one HTTP request on a shared thread pool and turns the answer into an HttpResponse.
 * enqueue wraps the entity in an EntityHolder, builds and writes the body, and reads a 2xx answer.
 * It then hands the text to the subclass's parseResponse. Every outcome, exceptions included, ends
 * in one deliver call that posts onSuccess or onFailure to the main looper.
 */
package com.talvirio.sdk.common.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.entity.KSBodyEntity;
import com.talvirio.sdk.entity.KSResponseEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One SDK request, "METHOD:URL". The body is buildBody's, or when that is null the JSON of buildBodyEntity
 * (no body for GET). It is sent off the main thread; a 2xx answer goes to parseResponse (null means not parsed,
 * taken as success), an envelope code other than 0, an HTTP error or an IO error goes to onFailure. Callbacks
 * run on the main thread.
 */
public abstract class BaseRequest<T extends KSBaseEntity, V extends KSBaseEntity> {
    /**
     * Shared by all requests; a cached pool creates threads as needed and reuses idle ones, so
     * concurrent requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final String TAG = "BaseRequest";

    protected SdkContext context;
    private final String method;
    private final String url;
    private String tag;

    public BaseRequest(SdkContext context, String methodAndUrl) {
        this.context = context;
        // Splits at the first colon, so "post: /a:b" gives method POST and url "/a:b". The string
        // must contain a colon; otherwise indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        int colon = methodAndUrl.indexOf(':');
        this.method = methodAndUrl.substring(0, colon).trim().toUpperCase();
        this.url = methodAndUrl.substring(colon + 1).trim();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the envelope parsed from the response text; returning null makes enqueue report
     * success with code 0 and no data.
     */
    protected abstract KSResponseEntity<V> parseResponse(ResponseLoader<V> loader);

    protected String buildBody(EntityHolder<T> holder) {
        return null;
    }

    /** The app (with its own placement id list) and the data. */
    protected KSBodyEntity<T> buildBodyEntity(EntityHolder<T> holder) {
        KSBodyEntity<T> body = new KSBodyEntity<>();
        // Round-trips the context's app entity through Gson to get a separate object, so filling
        // in the placement id list below leaves the context's own entity untouched.
        KSAppEntity app = new Gson().fromJson(new Gson().toJson(context.getAppConfig()), KSAppEntity.class);
        // Gson leaves null fields out by default, so an empty list makes the key appear as []
        // instead of being missing.
        if (app != null && app.getPlacementIdList() == null) {
            app.setPlacementIdList(new ArrayList<String>());
        }
        body.setApp(app);
        body.setData(holder.getEntity());
        return body;
    }

    /** Sends the request with this entity; the callback (may be null) runs on the main thread. */
    public void enqueue(T entity, final ResponseCallback<V> callback) {
        final EntityHolder<T> holder = new EntityHolder<>();
        holder.setEntity(entity);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse<V> response;
                boolean success;
                HttpURLConnection connection = null;
                try {
                    // GET never sends a body, even when buildBody would return one.
                    String body = "GET".equals(method) ? null : body(holder);
                    Logger.logDebug(TAG, tag + " " + method + " " + url + " " + body);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // Connect and read limits of 15 seconds; a timeout throws and ends in the
                    // catch as code -1.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    int httpCode = connection.getResponseCode();
                    // Integer division maps 200–299 to 2, so 204 goes on to parsing while 404
                    // becomes code -1 with message "HTTP 404".
                    if (httpCode / 100 != 2) {
                        connection.disconnect();
                        response = new HttpResponse<>(-1, "HTTP " + httpCode, null);
                        success = false;
                    } else {
                        String text;
                        try (InputStream in = connection.getInputStream()) {
                            text = read(in);
                        }
                        KSResponseEntity<V> parsed = parseResponse(new ResponseLoader<V>(httpCode, text));
                        if (parsed == null) {
                            response = new HttpResponse<>(0, "OK", null);
                            success = true;
                        } else {
                            response = new HttpResponse<>(parsed.getCode(), parsed.getMsg(), parsed.getResponseData());
                            // A parsed envelope with a non-zero code keeps its code, message and
                            // data but is delivered to onFailure.
                            success = parsed.getCode() == 0;
                        }
                    }
                } catch (Exception e) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    response = new HttpResponse<>(-1, String.valueOf(e), null);
                    success = false;
                }
                Logger.logDebug(TAG, tag + " " + url + " -> " + response.getCode() + " " + response.getMessage());
                deliver(callback, response, success);
            }
        });
    }

    private String body(EntityHolder<T> holder) {
        String body = buildBody(holder);
        // The envelope is built only when there is an entity; a null entity with no buildBody
        // gives no body, so no output stream is opened.
        if (body == null && holder.getEntity() != null) body = new Gson().toJson(buildBodyEntity(holder));
        return body;
    }

    private void deliver(final ResponseCallback<V> callback, final HttpResponse<V> response, final boolean success) {
        if (callback == null) {
            return;
        }
        // Posting to the main looper lets callbacks touch views; the response is built on the
        // worker thread and only read afterwards.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Bytes are decoded as UTF-8 only once all are collected, so multi-byte characters split
        // across 4096-byte buffers stay intact.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
