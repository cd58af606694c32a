/*
 * Tests CleanHelper's size formatting, recursive folder sizing and deletion, chunked reading of
 * the bundled rule asset, and two image measures: blur detection and a similarity score for
 * spotting near-duplicate photos. It runs with a plain Application instead of the app's own.
 * Native graphics mode makes Bitmap drawing and JPEG encoding produce real pixels. Test images are
 * built in code and saved as JPEG files in a temporary folder: a checkerboard for sharp edges and
 * a horizontal gradient for a smooth picture.
 */
package com.ralrilor.app.cleanes.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CleanHelperTest {

    /**
     * Holds the files and images each test writes; JUnit deletes it after every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final CleanHelper helper = CleanHelper.getInstance();

    @Test
    public void formatSizePicksTheUnit() {
        // Bytes below 1024 show as a whole number, KB and MB get one decimal and GB two, e.g. 1536
        // / 1024 = 1.5KB.
        assertEquals("512B", helper.formatSize(512));
        assertEquals("1.5KB", helper.formatSize(1536));
        assertEquals("10.0MB", helper.formatSize(10L * 1024 * 1024));
        assertEquals("3.00GB", helper.formatSize(3L * 1024 * 1024 * 1024));
    }

    @Test
    public void fileSizeCountsAFolderRecursivelyAndIsZeroWhenMissing() throws IOException {
        File dir = tmp.newFolder("cache");
        write(new File(dir, "a.bin"), 100);
        File sub = new File(dir, "sub");
        sub.mkdirs();
        write(new File(sub, "b.bin"), 250);
        // 100 + 250 bytes in nested files give 350. getFileSize returns the total as a decimal
        // string, and "0" for a missing path.
        assertEquals(350, Long.parseLong(helper.getFileSize(dir.getPath())));
        assertEquals("0", helper.getFileSize(new File(dir, "none").getPath()));
        helper.deleteFiles(dir.getPath());
        assertFalse(dir.exists());
    }

    @Test
    public void ruleAssetIsReadInChunksOfLines() {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // getConfigLine returns the asset's line count as a string.
        int lines = Integer.parseInt(helper.getConfigLine(assets));
        assertTrue(lines > 4);
        // Asking for more lines than exist returns all of them, each ended by a newline, starting
        // with the header line.
        String all = helper.getConfigData(assets, 0, lines + 10);
        assertEquals(lines, all.split("\n").length);
        assertTrue(all.startsWith("brule\tcache\n"));
        // A chunk starting at line 1 holds exactly the requested lines.
        String chunk = helper.getConfigData(assets, 1, 2);
        String[] chunkLines = chunk.split("\n");
        assertEquals(2, chunkLines.length);
        assertEquals(all.split("\n")[1], chunkLines[0]);
        // Every rule line holds at least four tab-separated fields.
        assertTrue(chunkLines[0].split("\t").length >= 4);
        // A start at the line count lies past the last line and yields an empty string.
        assertEquals("", helper.getConfigData(assets, lines, 1000));
    }

    @Test
    public void sharpPhotoIsNotBlurryButASmoothOneIs() throws IOException {
        // An 8-pixel checkerboard is all hard edges. The gradient rises 180 grey levels over 400
        // columns, under half a level per column, so it should count as blurry.
        assertFalse(helper.isBlurImage(save("sharp.jpg", checkerboard(400, 300, 8, 0))));
        assertTrue(helper.isBlurImage(save("smooth.jpg", gradient(400, 300))));
    }

    @Test
    public void nearDuplicatesScoreWithinEightPercentAndOthersDoNot() throws IOException {
        // a and b are the same 40-pixel checkerboard, b lifted by 12 grey levels: background 30
        // against 42, squares 200 against 212.
        double a = helper.computeSimilarity(save("a.jpg", checkerboard(400, 300, 40, 0)));
        double b = helper.computeSimilarity(save("b.jpg", checkerboard(400, 300, 40, 12)));
        double c = helper.computeSimilarity(save("c.jpg", gradient(400, 300)));
        assertTrue(a > 0 && b > 0 && c > 0);
        // A relative difference under 8% counts as a near-duplicate; the gradient must differ from
        // a by at least that much.
        assertTrue(Math.abs(a - b) / Math.max(a, b) < 0.08);
        assertTrue(Math.abs(a - c) / Math.max(a, c) >= 0.08);
        // The brighter of two near-duplicates scores higher (it is shown as the best one).
        assertTrue(b > a);
    }

    private static void write(File file, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 95 into a new temp file and returns its path.
     */
    private String save(String name, Bitmap bitmap) throws IOException {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /**
     * Fills the bitmap with grey 30+lift and paints squares of grey 200+lift on every other cell.
     * Each row of cells is offset by one cell from the row before. With cell 8, rows at y 0, 16
     * and so on start at x 0, and rows at y 8, 24 and so on start at x 8.
     */
    private static Bitmap checkerboard(int w, int h, int cell, int lift) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30 + lift, 30 + lift, 30 + lift));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200 + lift, 200 + lift, 200 + lift));
        for (int y = 0; y < h; y += cell) {
            for (int x = (y / cell) % 2 * cell; x < w; x += 2 * cell) {
                canvas.drawRect(x, y, x + cell, y + cell, paint);
            }
        }
        return bitmap;
    }

    /**
     * Column x gets grey 40 + x*180/w. With w 400 the columns run from 40 to 219, since
     * 399*180/400 truncates to 179.
     */
    private static Bitmap gradient(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            int v = 40 + x * 180 / w;
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        return bitmap;
    }
}
