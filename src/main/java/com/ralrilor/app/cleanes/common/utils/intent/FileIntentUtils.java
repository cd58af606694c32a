package com.ralrilor.app.cleanes.common.utils.intent;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

public class FileIntentUtils {

    /** Opens a video file in a player app; throws if no app can play it. */
    public static void openWithPlayer(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(videoUri(context, file), "video/*");
        context.startActivity(intent);
    }

    /**
     * The MediaStore address of the video (file:// addresses may not leave the app from Android 7
     * on), adding the file to MediaStore if it is not yet known; the file:// address on older
     * systems or when the file cannot be added to MediaStore.
     */
    private static Uri videoUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                    new String[]{file.getAbsolutePath()}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            Uri inserted = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (inserted != null) {
                return inserted;
            }
        }
        return Uri.fromFile(file);
    }
}
