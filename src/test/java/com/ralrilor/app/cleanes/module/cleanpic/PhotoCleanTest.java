/*
 * Exercises the photo cleaner against a real MediaProvider registered under the "media" authority,
 * with native graphics so that bitmaps are really encoded as JPEG files under external storage.
 * Each test writes photos with matching MediaStore rows, then opens CleanPicActivity. It polls
 * until PicScanManager holds five categories that are all finished, and checks which category
 * lists each file. Finally it opens CleaningActivity on a fully selected category and polls until
 * that category's checked set empties. Index 0 holds the similar pair, 3 the blurry gradient and 4
 * the large files.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.android.providers.media.MediaProvider;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.model.PicType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCleanTest {
    /**
     * Base datetaken value in milliseconds; the other photos are placed minutes or hours after it.
     */
    private static final long T0 = 1_600_000_000_000L;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A positive size overrides _size, so a small file can be reported as large; zero stores the
     * file's real length. The file goes under DCIM in a folder named after the bucket, and the
     * row's width and height come from the bitmap.
     */
    private static File photo(String name, Bitmap bitmap, String bucket, long taken, long size) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + bucket + "/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_size", size > 0 ? size : f.length());
        v.put("mime_type", "image/jpeg");
        v.put("datetaken", taken);
        v.put("bucket_display_name", bucket);
        v.put("width", bitmap.getWidth());
        v.put("height", bitmap.getHeight());
        v.put("orientation", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    /**
     * Pixels inside the top-left mark-by-mark square are forced white. Mark 0 gives a plain
     * checkerboard of 8-pixel squares, while 16 or 40 alter only a corner; for example x 9, y 0
     * gives (1 + 0) % 2 = 1, black unless 9 < mark.
     */
    private static Bitmap checkerboard(int mark) {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 400; x++)
                b.setPixel(x, y, ((x / 8 + y / 8) % 2 == 0) || (x < mark && y < mark) ? Color.WHITE : Color.BLACK);
        return b;
    }

    /**
     * Grey level rises by column from 0 at x 0 to 254 at x 399 (399 * 255 / 400 = 254), with no
     * hard edges anywhere.
     */
    private static Bitmap gradient() {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 400; x++)
                b.setPixel(x, y, Color.rgb(x * 255 / 400, x * 255 / 400, x * 255 / 400));
        return b;
    }

    /**
     * Seed 1 makes the noise the same on every run, and OR with 0xFF000000 forces full alpha. The
     * 800 by 600 random pixels give a large JPEG at quality 100.
     */
    private static Bitmap noise() {
        Random r = new Random(1);
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 600; y++)
            for (int x = 0; x < 800; x++)
                b.setPixel(x, y, r.nextInt() | 0xFF000000);
        return b;
    }

    private static void scan() throws InterruptedException {
        Robolectric.buildActivity(CleanPicActivity.class).setup();
        // Up to 300 rounds of a 20 ms sleep plus 100 ms of looper time give the background scan
        // both real time and its posted callbacks. The assertion fails if the scan has not
        // finished by then.
        for (int i = 0; i < 300 && !finished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("scan finished", finished());
    }

    private static boolean finished() {
        // All five categories must exist before their flags are read; otherwise a partly built
        // list would count as finished.
        if (PicScanManager.photoTypes.size() != 5) return false;
        for (PicType type : PicScanManager.photoTypes) if (!type.scanFinished) return false;
        return true;
    }

    private static boolean has(int index, File f) {
        for (ImageInfo info : PicScanManager.photoTypes.get(index).imageInfos)
            if (info.getImagePath().equals(f.getAbsolutePath())) return true;
        return false;
    }

    private static void clean(int index) throws InterruptedException {
        // selectAll marks the whole category, and the loop waits for CleaningActivity to empty
        // checkedItems at that index. It gives up silently after 300 rounds, leaving the caller's
        // assertions to fail.
        PicScanManager.selectAll(index);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleaningActivity.class)
                .putExtra("index", index).putExtra("isOther", false);
        Robolectric.buildActivity(CleaningActivity.class, intent).setup();
        for (int i = 0; i < 300 && !PicScanManager.checkedItems.get(index).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void scanSplitsSimilarBlurryAndLargeThenDeletesTheSimilarPair() throws Exception {
        File a = photo("a.jpg", checkerboard(0), "Camera", T0, 0);
        // Five minutes after a.jpg and differing only in a 16-pixel corner, so the pair is
        // expected in category 0.
        File b = photo("b.jpg", checkerboard(16), "Camera", T0 + 5 * 60_000, 0);
        File blurry = photo("c.jpg", gradient(), "Camera", T0 + 5 * 3_600_000L, 0);
        // Reported as 6,000,000 bytes in a Download bucket, ten hours later; the test expects it
        // only in category 4 even though it shares the checkerboard pattern.
        File big = photo("d.jpg", checkerboard(40), "Download", T0 + 10 * 3_600_000L, 6_000_000L);

        scan();
        assertEquals(2, PicScanManager.photoTypes.get(0).imageInfos.size());
        assertTrue(has(0, a) && has(0, b));
        assertTrue(has(3, blurry));
        assertFalse(has(3, a) || has(3, b));
        assertTrue(has(4, big));
        assertFalse(has(4, a));

        // picIndex 0 opens the similar category's page. Idling lets its grid fill with the two
        // photos.
        PhotoCleaningActivity page = Robolectric.buildActivity(PhotoCleaningActivity.class, new Intent().putExtra("picIndex", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridView) page.findViewById(R.id.grid_similar)).getAdapter().getCount());

        clean(0);
        assertFalse(a.exists() || b.exists());
        assertTrue(blurry.exists());
        // Two of the four rows remain, so cleaning is expected to remove the MediaStore rows of a
        // and b, not only their files.
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(2, rows.getCount());
        rows.close();
        assertTrue(PicScanManager.photoTypes.get(0).imageInfos.isEmpty());
    }

    @Test
    public void compressWritesASmallerFile() throws Exception {
        // The reported 6,000,000 bytes puts the noise photo in category 4. Cleaning that category
        // is expected to rewrite the file in place, so it still exists but is shorter.
        File big = photo("e.jpg", noise(), "Download", T0, 6_000_000L);
        long before = big.length();
        scan();
        assertTrue(has(4, big));
        clean(4);
        assertTrue(big.exists());
        assertTrue(big.length() < before);
    }
}
