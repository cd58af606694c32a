/*
 * Wraps a single shared OkHttpClient for the app's HTTP work: JSON POSTs, file downloads with
 * progress, and launching the installer for a downloaded APK. The singleton is created lazily with
 * double-checked locking on a volatile field. post serializes a params map with Gson into a UTF-8
 * JSON body and enqueues it, so its callback runs on OkHttp's thread. download streams a response
 * into a file and reports to a DownloadListener2. installApk moves to the UI thread to start the
 * package installer.
 */
package com.ralrilor.app.cleanes.common.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.FormBody;

/**
 * Okhttpclient is Thread Safe class<p />
 * <p>
 * Web Access Wrapper.
 */
public class HttpManager {

    private Gson gson;
    private OkHttpClient okHttpClient;
    private static volatile HttpManager instance;

    private HttpManager(OkHttpClient httpClient) {
        gson = new Gson();
        // A null argument gets a default OkHttpClient.
        if (httpClient == null) {
            okHttpClient = new OkHttpClient();
        } else {
            okHttpClient = httpClient;
        }
    }

    /**
     * Only the first call's client is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static HttpManager getInstance(OkHttpClient httpClient) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(httpClient);
                }
            }
        }
        return instance;
    }

    public static HttpManager getInstance() {
        return getInstance((OkHttpClient) null);
    }

    /**
     * This copies the scheme, host, port and path from an Android Uri. The query and fragment are
     * not copied.
     */
    private HttpUrl.Builder parseUrl(String url) {
        Uri uri = Uri.parse(url);
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(uri.getScheme());
        builder.host(uri.getHost());

        // Uri.getPort returns -1 when the URL has no port, so the builder keeps the scheme's
        // default.
        int port = uri.getPort();
        if (port > 0 && port < 65535) {
            builder.port(port);
        }

        String path = uri.getEncodedPath();
        if (path != null && path.startsWith("/")) {
            builder.encodedPath(path);
        }
        return builder;
    }

    /**
     * 构建POST请求中的表单参数
     */
    private RequestBody buildFormBody(Map<String, String> params) {
        // With null params there is no body at all, not an empty form.
        if (params == null) {
            return null;
        }
        FormBody.Builder builder = new FormBody.Builder();//构建表单上传参数
        //遍历参数map 并将其放到表单中提交
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // FormBody.Builder.add form-encodes both the key and the value.
            builder.add(entry.getKey(), entry.getValue());
        }
        //生成表单对象并返回
        return builder.build();
    }

    /**
     * add all query params to url
     */
    private void addQueryParams(Map<String, String> params, HttpUrl.Builder builder) {
        if (params == null || builder == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 构建Post Json的 HTTP请求
     */
    private Call postJson(String method, String url, Map<String, ?> params, Object tag) {
        // Gson turns a null map into the JSON text null, which is still sent as the body.
        return enqueuePost(method, url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(params)), tag);
    }

    /**
     * 构建一个POST请求
     */
    private Call enqueuePost(String method, String url, RequestBody body, Object tag) {
        // newCall returns an unstarted Call. The caller decides whether to enqueue it.
        Request request = new Request.Builder().url(url).post(body).build();
        return okHttpClient.newCall(request);
    }

    /**
     * the default MediaType is JSON
     */

    public Call post(String url, Map<String, ?> params, Callback callback) {

        // This delegates with no tag.
        return post(url, params, callback, null);
    }

    /**
     * invoke {@link Call#cancel()} when you want to cancel the task
     */
    public Call post(String url, Map<String, ?> params, Callback callback, Object tag) {
        // Enqueuing runs the request asynchronously. The returned Call can be cancelled, and
        // cancelling it reaches the callback's onFailure.
        Call e = postJson("POST", url, params, tag);
        e.enqueue(callback);
        return e;
    }

    /**
     * Downloads url into filePath on OkHttp's thread. onEnd comes once the file is complete, or
     * after a failure, when no file is left behind.
     */
    public Call download(String url, final String filePath, final DownloadListener2 listener) {
        // onStart runs on the caller's thread before enqueuing. onProgress and onEnd run on
        // OkHttp's thread.
        Call call = okHttpClient.newCall(new Request.Builder().url(url).build());
        listener.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any partial file from an earlier attempt at this path is removed.
                new File(filePath).delete();
                listener.onEnd();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(filePath);
                // Missing parent directories are created before the file is opened.
                file.getParentFile().mkdirs();
                // The output file is opened, and so truncated, before the status check. A non-2xx
                // reply therefore creates a file that the catch then deletes.
                try (ResponseBody body = response.body(); InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // The multiply happens in long to avoid int overflow. For example,
                            // 4096 of 16384 bytes gives 409600 / 16384 = 25.
                            listener.onProgress((int) (done * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    // On an IO error the partial file is deleted, and onEnd still follows.
                    file.delete();
                }
                listener.onEnd();
            }
        });
        return call;
    }

    @NonNull
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public static void installApk(@NonNull final Activity activity, @NonNull final String apkPath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent install = new Intent(Intent.ACTION_VIEW);
                Uri apkUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    File file = new File(apkPath);
                    apkUri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Before API 24, a plain file URI with a new-task flag is used.
                    apkUri = Uri.parse("file://" + apkPath);
                }

                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                activity.startActivity(install);
            }
        });
    }

    /**
     * onStart, then any number of onProgress values from 0 to 100, then exactly one onEnd per
     * download.
     */
    public interface DownloadListener2 {
        void onStart();

        void onProgress(int progress);

        void onEnd();
    }

}
