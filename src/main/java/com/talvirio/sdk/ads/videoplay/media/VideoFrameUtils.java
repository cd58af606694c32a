/*
 * Extracts a single video frame as a Bitmap with MediaMetadataRetriever, releasing the retriever
 * in a finally block on every path. Both methods drop the first seven characters of the given path
 * before using it as the data source.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.talvirio.sdk.common.log.Logger;

public class VideoFrameUtils {

    static public Bitmap getVideoFirstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path shorter than seven characters throws StringIndexOutOfBoundsException here,
            // and since this method has no catch, that or any setDataSource failure reaches the
            // caller.
            path = path.substring(7);
            retriever.setDataSource(path);
            Bitmap bitmap = retriever.getFrameAtTime();

            Logger.logError("VideoUtils", "getVideoFirstFrameBitmap---path:" + path);
            return bitmap;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static public Bitmap getVideoFrameAtTime(String path, long time) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            path = path.substring(7);
            retriever.setDataSource(path);

            // time is multiplied by 1000 because getFrameAtTime takes microseconds; for example
            // 2500 becomes 2500000, and the sync frame closest to that point is returned. Any
            // failure is caught below, leaving null as the result.
            bitmap = retriever.getFrameAtTime(1000L * time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

            Logger.logError("VideoUtils", "getVideoFrameBitmapByTime---time:" + time + "--path:" + path);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
