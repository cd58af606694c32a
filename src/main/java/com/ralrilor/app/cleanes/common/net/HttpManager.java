package com.ralrilor.app.cleanes.common.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.af;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.r;

/**
 * Okhttpclient is Thread Safe class<p />
 * <p>
 * Web Access Wrapper.
 */
public class HttpManager {

    private Gson gson;
    private OkHttpClient okHttpClient;
    private static HttpManager instance;

    private HttpManager(OkHttpClient httpClient) {
        gson = new Gson();
        if (httpClient == null) {
            okHttpClient = new OkHttpClient();
        } else {
            okHttpClient = httpClient;
        }
    }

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

    private HttpUrl.Builder parseUrl(String url) {
        Uri uri = Uri.parse(url);
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.a(uri.getScheme());
        builder.f(uri.getHost());

        int port = uri.getPort();
        if (port > 0 && port < 65535) {
            builder.a(port);
        }

        String path = uri.getEncodedPath();
        if (path != null && path.startsWith("/")) {
            builder.k(path);
        }
        return builder;
    }

    /**
     * 构建POST请求中的表单参数
     */
    private RequestBody buildFormBody(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        r.a builder = new r.a();//构建表单上传参数
        //遍历参数map 并将其放到表单中提交
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.a(entry.getKey(), entry.getValue());
        }
        //生成表单对象并返回
        return builder.a();
    }

    /**
     * add all query params to url
     */
    private void addQueryParams(Map<String, String> params, HttpUrl.Builder builder) {
        if (params == null || builder == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.a(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 构建Post Json的 HTTP请求
     */
    private Call postJson(String method, String url, Map<String, Object> params, Object tag) {
        return enqueuePost(method, url, RequestBody.create(MediaType.a("application/json; charset=utf-8"),
                gson.toJson(params)), tag);
    }

    /**
     * 构建一个POST请求
     */
    private Call enqueuePost(String method, String url, RequestBody body, Object tag) {
        Request request = new Request.Builder().a(url).a(body).d();
        return okHttpClient.newCall(request);
    }

    /**
     * the default MediaType is JSON
     */

    public Call post(String url, Map<String, Object> params, Callback callback) {

        return post(url, params, callback, null);
    }

    /**
     * invoke {@link Call#cancel()} when you want to cancel the task
     */
    public Call post(String url, Map<String, Object> params, Callback callback, Object tag) {
        Call e = postJson("POST", url, params, tag);
        e.enqueue(callback);
        return e;
    }

    @af
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public static void installApk(@af final Activity activity, @af final String apkPath) {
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
                    apkUri = Uri.parse("file://" + apkPath);
                }

                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                activity.startActivity(install);
            }
        });
    }

    public interface DownloadListener2 {
        void onStart();

        void onProgress(int progress);

        void onEnd();
    }

}
