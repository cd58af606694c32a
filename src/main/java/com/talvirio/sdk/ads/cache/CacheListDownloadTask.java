/*
 * Downloads a list of sources on a background thread and reports one status code, converted to a
 * string, to a DownloadCallback on the main thread.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

/**
 * Downloads a list of sources into the cache.
 */
public class CacheListDownloadTask extends AsyncTask {
    private DownloadCallback listener;

    private boolean hasBaseUrl = false;
    private String baseUrl = null;

    /**
     * Same base reduction as CacheDownloadTask: only the scheme and authority are kept.
     */
    public CacheListDownloadTask(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            hasBaseUrl = false;
        } else {
            Uri uri = Uri.parse(baseUrl);
            this.baseUrl = uri.getScheme()+"://" + uri.getAuthority()+"/";
            hasBaseUrl = true;
        }
    }

    public CacheListDownloadTask() {
        this(null);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        Context context = (Context) objects[0];
        List<String> urls = (List<String>) objects[1];
        listener = (DownloadCallback) objects[2];

        // Stays -1 when no base is set and the list is empty.
        int statusCode = -1;
        // download ad source
        if (!hasBaseUrl) {
            // Sources download in order, and the result is the last code seen. The loop stops at
            // the first -1, so for codes 1, 0, -1, 0 the result is -1 and the fourth source is
            // never fetched.
            for (int i = 0; i < urls.size(); i++) {
                statusCode = FileDownloadManager.getInstance().downloadToCache(context, urls.get(i));

                if (statusCode == -1) {
                    break;
                }
            }

        } else {
            // With a base, only the first entry is fetched, placed under "Noxmobi/" on the base
            // host.
            String path = urls.get(0);
            String  url = baseUrl + "Noxmobi/" + path;
            statusCode = FileDownloadManager.getInstance().downloadSource(context, url);
        }

        return statusCode;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (listener != null) {
            listener.onResult(String.valueOf(o));
        }
    }
}
