package com.ralrilor.app.cleanes.module.main.commonfun;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.model.CleanFileBean;
import com.ralrilor.app.cleanes.module.main.commonfun.data.CleanFileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanToolTest {

    /** The phone's media index (authority "media"), which Robolectric lacks: one row per file made here. */
    public static class MediaIndex extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "_data", "_size", "date_modified", "date_added", "media_type"});
            for (Object[] row : rows) {
                long size = (Long) row[3];
                if (selection != null && selection.contains(">=") && size < Long.parseLong(args[0])) continue;
                if (selection != null && selection.contains("media_type") && !selection.endsWith(String.valueOf(row[6]))) continue;
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File file(String name, int size, byte fill, int mediaType) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        java.util.Arrays.fill(data, fill);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        MediaIndex.rows.add(new Object[]{(long) MediaIndex.rows.size() + 1, name, f.getAbsolutePath(), (long) size, 0L, 0L, mediaType});
        return f;
    }

    private static boolean hasPath(List<CleanFileBean> beans, File f) {
        for (CleanFileBean bean : beans) {
            if (bean.getFileAbsolutePath().equals(f.getAbsolutePath())) return true;
        }
        return false;
    }

    @Test
    public void findsLargeFilesAndDuplicatesAndDeletesAGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(MediaIndex.class).create("media");
        MediaIndex.rows.clear();
        File big = file("big.iso", 10 * 1024 * 1024 + 1, (byte) 1, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
        File a = file("a.bin", 1000, (byte) 2, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
        File b = file("b.bin", 1000, (byte) 2, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
        File c = file("c.bin", 1000, (byte) 3, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DeepCleanActivity tool = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        for (int i = 0; i < 200 && CleanFileCache.getInstance().filesByType.size() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<CleanFileBean> large = CleanFileCache.getInstance().getFiles(0);
        assertEquals(1, large.size());
        assertTrue(hasPath(large, big));
        List<CleanFileBean> duplicates = CleanFileCache.getInstance().getFiles(4);
        assertEquals(2, duplicates.size());
        assertTrue(hasPath(duplicates, a) && hasPath(duplicates, b));
        assertFalse(hasPath(duplicates, c));

        // the large files row (after the header) opens its list
        ((ViewGroup) tool.findViewById(R.id.ll_deepclean_container)).getChildAt(1).performClick();
        Intent detail = shadowOf(tool).getNextStartedActivity();
        assertEquals(0, detail.getIntExtra("type", -1));
        CleanDetailActivity list = Robolectric.buildActivity(CleanDetailActivity.class, detail).setup().get();
        list.findViewById(R.id.top_right_id).performClick();
        // clicks closer than a second apart count once
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        list.findViewById(R.id.txt_clean).performClick();
        assertFalse(big.exists());
        assertTrue(CleanFileCache.getInstance().getFiles(0).isEmpty());
        assertTrue(a.exists());
    }
}
