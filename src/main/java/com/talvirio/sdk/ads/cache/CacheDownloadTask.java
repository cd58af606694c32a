/*
 * Downloads one source on a background thread and hands the status code to a DownloadCallback on
 * the main thread, converted to a string such as "0".
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvirio.sdk.common.log.Logger;

public class CacheDownloadTask extends AsyncTask {
    private DownloadCallback listener;
    private boolean hasBaseUrl = false;
    private String baseUrl = null;

    public CacheDownloadTask(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            hasBaseUrl = false;
        } else {
            Uri uri = Uri.parse(baseUrl);
            this.baseUrl = uri.getScheme()+"://" + uri.getAuthority()+"/";
            hasBaseUrl = true;
        }
    }

    public CacheDownloadTask() {
        this(null);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        Context context = (Context) objects[0];
        String url = (String) objects[1];
        // Arguments must be a Context, a source string and a callback, in that order; the callback
        // is kept in a field so onPostExecute can reach it.
        listener = (DownloadCallback) objects[2];
        int statusCode;
        if (hasBaseUrl) {
            // With a base, the source string is a path placed under "ssp/Noxmobi/" on the base
            // host.
            String downloadUrl = baseUrl + "ssp/Noxmobi/" + url;
            Logger.logError("CacheDownloadTask", "Controller download--->url:" + downloadUrl);
            statusCode = FileDownloadManager.getInstance().downloadSource(context, downloadUrl);
        } else {
            statusCode = FileDownloadManager.getInstance().downloadToCache(context, url);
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
