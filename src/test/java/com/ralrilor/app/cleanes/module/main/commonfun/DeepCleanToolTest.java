/*
 * Checks the deep-clean scan and clean end to end under Robolectric. The file helper writes real
 * files under Download and registers each one in the media provider. DeepCleanActivity then fills
 * the shared CleanFileCache, and the test reads each group from that cache by type index. Clicking
 * the first group row starts CleanDetailActivity, and cleaning there removes the file from disk
 * and from the cache. The cache is a process-wide singleton, so the assertions after the clean
 * read the same lists the scan built.
 */
package com.ralrilor.app.cleanes.module.main.commonfun;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.android.providers.media.MediaProvider;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static com.ralrilor.app.cleanes.module.main.success.ResultFeedTest.findText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanToolTest {

    /** 2022-04-15 12:00 UTC, in seconds, as the media index keeps it. */
    private static final long ADDED = 1650024000L;

    /**
     * Writes size bytes, all equal to fill, so two files with the same size and fill have
     * identical content. It then inserts a media row with path, size, title and date_added into
     * the given index, and the scan finds the file through that row.
     */
    private static File file(String name, int size, byte fill, Uri index) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        // The Download folder does not exist on a fresh Robolectric external storage, and
        // FileOutputStream would fail without it.
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        java.util.Arrays.fill(data, fill);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        ContentValues row = new ContentValues();
        row.put("_data", f.getAbsolutePath());
        row.put("_size", size);
        row.put("title", name);
        row.put("date_added", ADDED);
        RuntimeEnvironment.getApplication().getContentResolver().insert(index, row);
        return f;
    }

    /**
     * Matches on absolute path, the only field the assertions rely on, and returns false for an
     * empty list.
     */
    private static boolean hasPath(List<CleanFileBean> beans, File f) {
        for (CleanFileBean bean : beans) {
            if (bean.getFileAbsolutePath().equals(f.getAbsolutePath())) return true;
        }
        return false;
    }

    @Test
    public void findsLargeFilesAndDuplicatesAndDeletesAGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a real MediaProvider under the media authority, so the inserts below and the
        // scan's queries reach the same tables.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // a video just under 10 MB and one at 10 MB (the media index keeps videos among its files), and three small files
        file("under.mp4", 10 * 1024 * 1024 - 1, (byte) 4, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Exactly 10 * 1024 * 1024 bytes, one more than under.mp4. The assertions expect this
        // file, and not the other, in the large group, so the limit counts as large at equality.
        File big = file("big.mp4", 10 * 1024 * 1024, (byte) 1, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // a and b share size 1000 and fill 2, and c has the same size with fill 3, so only content
        // can set c apart from them.
        File a = file("a.bin", 1000, (byte) 2, MediaStore.Files.getContentUri("external"));
        File b = file("b.bin", 1000, (byte) 2, MediaStore.Files.getContentUri("external"));
        File c = file("c.bin", 1000, (byte) 3, MediaStore.Files.getContentUri("external"));
        // Granted before the activity is built, so the permission is already held when the
        // activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DeepCleanActivity tool = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        // Polls for up to 200 rounds until the cache holds at least 4 type groups. Each round
        // sleeps 20 ms of real time and then runs 100 ms of looper time for posted results. If the
        // count never gets there, the loop simply ends and the assertions below fail.
        for (int i = 0; i < 200 && CleanFileCache.getInstance().filesByType.size() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Group 0 holds only big.mp4, because under.mp4 is one byte short of the limit.
        List<CleanFileBean> large = CleanFileCache.getInstance().getFiles(0);
        assertEquals(1, large.size());
        assertTrue(hasPath(large, big));
        assertEquals(2, CleanFileCache.getInstance().getFiles(1).size());
        List<CleanFileBean> duplicates = CleanFileCache.getInstance().getFiles(4);
        assertEquals(2, duplicates.size());
        assertTrue(hasPath(duplicates, a) && hasPath(duplicates, b));
        // c has the same size as a and b but other bytes, so it must stay out of the duplicate
        // group.
        assertFalse(hasPath(duplicates, c));

        // the large files row (after the header) opens its list
        ((ViewGroup) tool.findViewById(R.id.ll_deepclean_container)).getChildAt(1).performClick();
        // The row click starts the detail screen and passes the group index as the type extra, 0
        // for large files.
        Intent detail = shadowOf(tool).getNextStartedActivity();
        assertEquals(0, detail.getIntExtra("type", -1));
        CleanDetailActivity list = Robolectric.buildActivity(CleanDetailActivity.class, detail).setup().get();
        // Runs posted work so the list is bound before its text is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // date_added is in seconds, and Date takes milliseconds, hence the factor of 1000. The day
        // string is formatted in the default time zone and also serves as the assertion message.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(ADDED * 1000));
        assertNotNull(day, findText(list.getWindow().getDecorView(), day));
        // The top-right control is clicked before cleaning, and the assertions below show the
        // large file then gets deleted.
        list.findViewById(R.id.top_right_id).performClick();
        // clicks closer than a second apart count once
        Thread.sleep(1100);
        // Both the real clock and the looper clock move past one second, so the next click is not
        // merged with the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        list.findViewById(R.id.txt_clean).performClick();
        assertFalse(big.exists());
        // After the clean, the large group is empty, group 1 has lost only big.mp4, and the
        // duplicate a.bin is still on disk.
        assertTrue(CleanFileCache.getInstance().getFiles(0).isEmpty());
        assertEquals(1, CleanFileCache.getInstance().getFiles(1).size());
        assertTrue(a.exists());
    }
}
