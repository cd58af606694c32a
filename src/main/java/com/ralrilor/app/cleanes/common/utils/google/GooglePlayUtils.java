/*
 * Turns a link into the package id of the store page it ends at, off the main thread.
 * queryProductDetails runs resolve on a new thread and reports through the callback: onSuccess
 * with the id or onError with a code, then onFinished in every case. resolve checks each address
 * with storePackageId first. Only http or https addresses are fetched, with redirects not followed
 * automatically, and the Location header becomes the next address for at most MAX_REDIRECTS hops.
 */
package com.ralrilor.app.cleanes.common.utils.google;

import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resolves a promoted link (a store link, or a tracking link that redirects to one) to the
 * package id of the app it leads to.
 */
public class GooglePlayUtils {

    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_NOT_STORE_LINK = 4;
    private static final int MAX_REDIRECTS = 8;

    public static void queryProductDetails(final String url, final GooglePlayCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callbacks run on this worker thread, not on the main thread.
                try {
                    String packageId = resolve(url);
                    if (TextUtils.isEmpty(packageId)) {
                        callback.onError(ERROR_NOT_STORE_LINK, "no store link: " + url);
                    } else {
                        callback.onSuccess(packageId);
                    }
                } catch (Exception e) {
                    callback.onError(ERROR_NETWORK, e.toString());
                } finally {
                    callback.onFinished();
                }
            }
        }).start();
    }

    /** Follows redirects by hand (they may lead to market://) until a store link shows up. */
    static String resolve(String url) throws Exception {
        String current = url;
        // i runs from 0 to MAX_REDIRECTS, so at most nine addresses are checked: the start plus
        // eight redirect targets. A loop that runs out returns null.
        for (int i = 0; i <= MAX_REDIRECTS && current != null; i++) {
            String id = storePackageId(current);
            if (id != null) {
                return id;
            }
            if (!current.startsWith("http://") && !current.startsWith("https://")) {
                return null;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            // Only a 3xx answer with a Location header goes on. A 200 page or anything else ends
            // with null, which the caller reports as ERROR_NOT_STORE_LINK.
            if (code < 300 || code >= 400 || location == null) {
                return null;
            }
            current = location.startsWith("market:") ? location : new URL(new URL(current), location).toString();
        }
        return null;
    }

    /** "market://details?id=x" or "https://play.google.com/store/apps/details?id=x" -> x. */
    static String storePackageId(String link) {
        Uri uri = Uri.parse(link);
        boolean store = "market".equals(uri.getScheme())
                || ("play.google.com".equals(uri.getHost()) && uri.getPath() != null && uri.getPath().startsWith("/store/apps/details"));
        if (!store) {
            return null;
        }
        String id = uri.getQueryParameter("id");
        // An empty or missing id counts as no store link.
        return TextUtils.isEmpty(id) ? null : id;
    }
}
