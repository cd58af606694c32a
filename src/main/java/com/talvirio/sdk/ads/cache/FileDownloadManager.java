package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.ConfigManager;
import com.talvirio.sdk.common.log.HashUtils;
import com.talvirio.sdk.common.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * File download helper class.
 */
public class FileDownloadManager {
    public static FileDownloadManager instance;


    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    /**
     * get cached controller url.
     *
     * @param context
     * @return
     */
    public String getCachedConfigUrl(Context context) {
        String configURI = ConfigManager.getInstance().getDefaultConfig();
        // Drops the query string; the substring call needs the config URL to contain a '?'.
        String subUri = configURI.substring(0, configURI.indexOf("?"));
        return getLocalUrl(context, subUri);
    }

    /**
     * Get the local access path of the resources network to download
     *
     * @param context
     * @param url
     * @return
     */
    public String getLocalUrl(Context context, String url) {
        String localUrl = url;
        Uri uri = Uri.parse(localUrl);
        localUrl = new StringBuilder().append(CacheFileManager.getInstance(context).getCacheRoot()).append(uri.getPath().toString().substring(uri.getPath().toString().indexOf("Noxmobi/"), uri.getPath().toString().length())).toString();
        // if local file not exist return network url, if exist return local path
        if (!CacheFileManager.getInstance(context).fileExists(localUrl)) {
            localUrl = url;
        } else {
            localUrl = "file://" + localUrl;
        }
        return localUrl;
    }

    /**
     * Get ad resource cached path, or the given source if it is not cached
     * @param context
     * @param adSource
     * @return
     */
    public String getCachedPath(Context context, String adSource) {
        if (TextUtils.isEmpty(adSource)) {
            return null;
        }
        Uri uri = Uri.parse(adSource);
        String path = uri.getPath();
        String[] split = path.split("/");
        String srcName = split[split.length - 1];
        // The extension is everything after the last dot, so "img.png" gives "png", and a name
        // without a dot yields the whole name.
        String fileType = srcName.substring(srcName.lastIndexOf(".") + 1);
        String fileName = "Noxmobi-" + HashUtils.hash(adSource) + "." + fileType;
        // Matches the directory and name that downloadToCache writes, so a finished download is
        // found here.
        String localUrl = CacheFileManager.getInstance(context).getCacheRoot() + "Noxmobi/cache/" + fileName;
        Logger.logError("FileDownloadManager","getAdSourceCachePath----localUrl:"+ localUrl);

        boolean isFileExist = CacheFileManager.getInstance(context).fileExists(localUrl);
        if (isFileExist) {
            return "file://" + localUrl;
        } else {
            return adSource;
        }
    }

    /**
     * Opens the remote source and discards a cached copy whose length differs from the remote one.
     */
    public InputStream checkSourceCache(Context context, String adSource) {
        Logger.logError("FileDownloadManager","checkSourceCache---->url:"+ adSource);
        InputStream inputStream = null;
        // Stays 0 when the connection fails, and the cached copy is then kept. An unknown length
        // gives -1, which deletes an existing cached copy of nonzero length.
        long httpSourceSize = 0;
        try {
            URL url = new URL(adSource);
            URLConnection urlConnection = url.openConnection();
            // The stream is returned open and belongs to the caller.
            inputStream = urlConnection.getInputStream();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                httpSourceSize = urlConnection.getContentLengthLong();
            } else {
                httpSourceSize = urlConnection.getContentLength();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The lookup uses the hashed name from getCachedPath.
        String cachePath = getCachedPath(context, adSource);
        if (!TextUtils.isEmpty(cachePath) && cachePath.contains("file://")) {
            cachePath = cachePath.replace("file://", "");
        }

        boolean isFileExist = CacheFileManager.getInstance(context).fileExists(cachePath);
        Logger.logError("FileDownloadManager", "checkSourceCache isSourceExist:"+ isFileExist+"---path:" + cachePath);
        if (isFileExist) {
            File file = new File(cachePath);
            Logger.logError("FileDownloadManager","checkSourceCache http length:"+ httpSourceSize+"---local length:" +  file.length());
            // Deleting a stale copy lets the following CacheWriter.saveStream write a fresh one,
            // since that method skips any file that still exists.
            if (inputStream != null && file.length() != httpSourceSize) {
                CacheFileManager.getInstance(context).renameAndDelete(file);
            }
        }
        return inputStream;
    }

    public boolean isCached(Context context,  String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String[] split = path.split("/");
        String srcName = split[split.length - 1];

        String dir = "";
        // For "/ssp/Noxmobi/js/a.js" the dir becomes "Noxmobi/js", because the trailing slash is
        // cut off; "/a.js" splits into two parts and keeps dir empty.
        if (split.length > 2) {
            dir = path.replace(srcName, "");
            int index = dir.indexOf("Noxmobi/");
            dir = dir.substring(index, dir.length() - 1);
        }

        return CacheFileManager.getInstance(context).hasFile(srcName,dir);
    }

    public int downloadSource(Context context, String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String[] split = path.split("/");
        String srcName = split[split.length - 1];

        String dir = "";
        // Same dir derivation as isCached, so files land where isCached looks.
        if (split.length > 2) {
            dir = path.replace(srcName, "");
            int index = dir.indexOf("Noxmobi/");
            dir = dir.substring(index, dir.length() - 1);
        }
        Logger.logError("FileDownloadManager", "downloadController--->url:"+ url);
        Logger.logError("FileDownloadManager", "downloadController--->path:"+ dir);
        Logger.logError("FileDownloadManager", "downlaodController---->fileName:"+ srcName);

        InputStream inputStream = checkSourceCache(context, url);

        // The code is 1 when the file already exists and 0 when it was written. Any other outcome
        // gives -1, including a failed connection that leaves the stream null.
        int statusCode = CacheWriter.getInstance().saveStream(context, inputStream, dir, srcName);

        return statusCode;
    }

    /**
     * download file to cache path
     * @param context
     * @param url
     * @return
     */
    public int downloadToCache(Context context, String url) {
        // An empty URL returns -1 without opening any connection.
        int statusCode = -1;
        if (TextUtils.isEmpty(url)) {
            return statusCode;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String[] split = path.split("/");
        String srcName = split[split.length - 1];
        String fileType = srcName.substring(srcName.lastIndexOf(".") + 1);
        String fileName = "Noxmobi-" + HashUtils.hash(url) + "." + fileType;
        // The cache root already ends with a separator, and the extra leading slash is tolerated
        // by File paths.
        String dir = "/Noxmobi/cache";

        InputStream inputStream = checkSourceCache(context, url);

        statusCode = CacheWriter.getInstance().saveStream(context, inputStream, dir, fileName);
        return statusCode;
    }
}
