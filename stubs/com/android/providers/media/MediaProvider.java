/*
 * Stand-in for the platform's media provider (authority "media", android.provider.MediaStore),
 * which Robolectric does not have. Keeps one SQLite files table in memory, of which images, audio
 * and video are views by media type (as on the platform, a Files query sees them all), and a
 * thumbnails table each for images and video; SQLite itself evaluates the callers' selections and
 * sort orders. Registered by the start and the tests (Robolectric.buildContentProvider(...).create("media")),
 * each with a new empty index, never by the app's manifest.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends ContentProvider {
    /** By media type: images 1, audio 2, video 3 (MediaStore.Files.FileColumns.MEDIA_TYPE_*). */
    private static final List<String> MEDIA = Arrays.asList("files", "images", "audio", "video");
    /** The index of the provider registered last (each start or test registers a new, empty one); the one before is closed. */
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        if (db != null) db.close();
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, title TEXT, mime_type TEXT,"
                + " media_type INTEGER DEFAULT 0, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " bucket_display_name TEXT, width INTEGER, height INTEGER, orientation INTEGER)");
        for (int type = 1; type < MEDIA.size(); type++) {
            db.execSQL("CREATE VIEW " + MEDIA.get(type) + " AS SELECT * FROM files WHERE media_type = " + type);
        }
        db.execSQL("CREATE TABLE images_thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER, width INTEGER, height INTEGER)");
        db.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    /** The uri's view (images, audio, video), thumbnails table, or files. */
    private static String table(Uri uri) {
        for (String kind : MEDIA) {
            if (uri.getPath().contains("/" + kind + "/")) {
                return uri.getPath().contains("/thumbnails") ? kind + "_thumbnails" : kind;
            }
        }
        return "files";
    }

    /** The table the rows of a view live in. */
    private static String base(String table) {
        return table.endsWith("_thumbnails") ? table : "files";
    }

    /** The rows of the table or view that the selection picks, as a selection on its base table. */
    private static String picked(String table, String selection) {
        return "_id IN (SELECT _id FROM " + table + (selection == null ? ")" : " WHERE " + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        if (MEDIA.indexOf(table) > 0) row.put("media_type", MEDIA.indexOf(table));
        // as on the platform, a media file's bucket is the folder it lies in
        if (!row.containsKey("bucket_display_name") && row.getAsString("_data") != null) {
            row.put("bucket_display_name", new File(row.getAsString("_data")).getParentFile().getName());
        }
        // as on the platform, a file row without its date gets the insert time, in seconds
        if (MEDIA.contains(table) && !row.containsKey("date_added")) row.put("date_added", System.currentTimeMillis() / 1000);
        return ContentUris.withAppendedId(uri, db.insert(base(table), null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(base(table(uri)), values, picked(table(uri), selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(base(table(uri)), picked(table(uri), selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
