/*
 * Stand-in for the platform's media provider (authority "media", android.provider.MediaStore),
 * which Robolectric does not have. Keeps rows in memory, one table per kind (images, video, files,
 * thumbnails), and answers query/insert/update/delete for the simple "column = ?" selections the
 * app uses. Registered by the start and the tests (Robolectric.buildContentProvider(...).create("media")),
 * never by the app's manifest.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaProvider extends ContentProvider {
    private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private static long nextId = 1;

    /** images, video, files, or thumbnails of either, from the uri path. */
    private static String table(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        String kind = path.contains("/images/") ? "images" : path.contains("/video/") ? "video" : "files";
        return path.contains("/thumbnails") ? kind + "_thumbnails" : kind;
    }

    private static synchronized List<Map<String, Object>> rows(Uri uri) {
        String name = table(uri);
        if (!tables.containsKey(name)) tables.put(name, new ArrayList<Map<String, Object>>());
        return tables.get(name);
    }

    /** Empties every table. */
    public static synchronized void clear() {
        tables.clear();
        nextId = 1;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        String column = selection.substring(0, selection.indexOf('=')).trim();
        String value = args != null && args.length > 0 ? args[0] : selection.substring(selection.indexOf('=') + 1).trim();
        return value.equals(String.valueOf(row.get(column)));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> found = new ArrayList<>();
        Set<String> columns = new LinkedHashSet<>();
        for (Map<String, Object> row : rows(uri)) {
            if (matches(row, selection, selectionArgs)) {
                found.add(row);
                columns.addAll(row.keySet());
            }
        }
        if (projection != null) {
            columns.clear();
            Collections.addAll(columns, projection);
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] parts = sortOrder.trim().split("\\s+");
            final String key = parts[0];
            final int sign = parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? -1 : 1;
            Collections.sort(found, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    Object x = a.get(key), y = b.get(key);
                    if (x instanceof Number && y instanceof Number) {
                        return sign * Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                    }
                    return sign * String.valueOf(x).compareTo(String.valueOf(y));
                }
            });
        }
        String[] names = columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        for (Map<String, Object> row : found) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) values[i] = row.get(names[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Map<String, Object> row = new HashMap<>();
        long id = nextId++;
        row.put("_id", id);
        for (String key : values.keySet()) row.put(key, values.get(key));
        rows(uri).add(row);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = 0;
        for (Map<String, Object> row : rows(uri)) {
            if (matches(row, selection, selectionArgs)) {
                for (String key : values.keySet()) row.put(key, values.get(key));
                n++;
            }
        }
        return n;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = 0;
        List<Map<String, Object>> rows = rows(uri);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (matches(rows.get(i), selection, selectionArgs)) {
                rows.remove(i);
                n++;
            }
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
