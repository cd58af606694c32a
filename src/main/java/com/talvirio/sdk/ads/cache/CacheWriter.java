package com.talvirio.sdk.ads.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes downloaded streams into the cache.
 */
public class CacheWriter {
    public static CacheWriter instance;

    public static CacheWriter getInstance() {
        if (instance == null) {
            instance = new CacheWriter();
        }
        return instance;
    }

    /**
     * Returns 1 when the file already exists, without reading the stream, which is then closed.
     * Returns 0 when a file was created, and -1 for a null stream or when no file results.
     * Synchronized, so saves run one at a time.
     */
    public synchronized int saveStream(Context context, InputStream inputStream, String path, String fileName) {
        int statusCode = -1;

        if (CacheFileManager.getInstance(context).hasFile(fileName, path)) {
            statusCode = 1;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (inputStream != null) {
                File file = CacheFileManager.getInstance(context).saveStream(fileName, path, inputStream);
                if (file != null) {
                    statusCode = 0;
                }
            }
        }
        return statusCode;
    }

}
