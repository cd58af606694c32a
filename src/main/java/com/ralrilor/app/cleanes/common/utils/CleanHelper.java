/*
 * Shared singleton that the clean screens use to size, delete and fingerprint files, to read the
 * line-based junk rule asset, and to inspect processes, apps and CPU temperature. The four size
 * counters are running totals that deep-clean scans add to through synchronized methods; cleanUp()
 * zeroes them while stopping the MediaStore scans, so the totals belong to one scan run. Photo
 * checks decode through loadGrey into a grey matrix, then either measure sharpness (isBlurImage)
 * or reduce it to one number (computeSimilarity). Both results are cached per path until
 * markFileChanged drops them. Apart from these and the cached rule line count, the methods keep no
 * state.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Process;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;

import com.ralrilor.app.cleanes.model.CleanFileBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * File, size, process and image helpers shared by the cleaners, plus the junk rule asset reader.
 */
public class CleanHelper {

    /** Junk rule asset: tab-separated lines, "brule\t{cache|app|ad|other}" starts a section. */
    static final String RULE_ASSET = "clean_rules.txt";

    /**
     * Base64 X.509 RSA key of the publisher's Play listing, used to verify purchase signatures.
     * The first commit does not carry it; with an empty key no purchase verifies.
     */
    private static final String BILLING_PUBLIC_KEY = "";

    /** Variance of the Laplacian below which a photo counts as blurry. */
    static final double BLUR_THRESHOLD = 100.0;
    /** Longest side photos are decoded at for the blur and similarity checks. */
    private static final int BLUR_SIDE = 512;
    /**
     * Side of the square thumbnail the similarity fingerprint is computed on; the photo is first
     * decoded at about four times this, then averaged down.
     */
    private static final int THUMB_SIDE = 32;

    public boolean scanStopped;
    public boolean isCleanPageOpen;

    private long largeFileSize;
    private long videoFileSize;
    private long audioFileSize;
    private long duplicateSize;
    /**
     * Cached line count of the rule asset; -1 means it has not been counted yet.
     */
    private int configLineCount = -1;
    /**
     * Per-path results of computeSimilarity and isBlurImage; ConcurrentHashMap lets scan threads
     * share them, and entries stay until markFileChanged removes them.
     */
    private final Map<String, Double> similarityCache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> blurCache = new ConcurrentHashMap<>();

    private CleanHelper() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and class
     * initialisation makes that thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final CleanHelper instance = new CleanHelper();
    }

    public static CleanHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Compares the layout direction of the configuration locale, so a right-to-left language such
     * as Arabic gives true.
     */
    public static boolean isRtl(Context context) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    // ---------------------------------------------------------------- sizes

    /** 512 -> "512B", 1536 -> "1.5KB", 10 MB -> "10.0MB", 3 GB -> "3.00GB". */
    public String formatSize(long size) {
        // Negative sizes print as "0B"; units step at powers of 1024, so 1023 gives "1023B" and
        // 1024 gives "1.0KB". Locale.US keeps the dot as decimal separator whatever the phone's
        // language.
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** Byte count of a file, or of everything below a folder, as a decimal string ("0" if absent). */
    public String getFileSize(String path) {
        if (path == null) {
            return "0";
        }
        return String.valueOf(sizeOf(new File(path)));
    }

    /**
     * Recursive: a regular file counts its length and a folder sums its children. A missing path
     * or an unlistable folder makes listFiles return null and adds 0.
     */
    private long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    /** Deletes a file, or a folder with all it holds. */
    public void deleteFiles(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private void delete(File file) {
        // Children go first because File.delete cannot remove a folder that still holds entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Forgets what was computed for a file that was rewritten or deleted. */
    public void markFileChanged(String path) {
        // ConcurrentHashMap rejects null keys, hence the guard.
        if (path != null) {
            similarityCache.remove(path);
            blurCache.remove(path);
        }
    }

    /**
     * Adds to the total rather than replacing it; synchronized so several scan threads can add at
     * once without losing updates.
     */
    public synchronized void setLargeFileSize(long size) {
        largeFileSize += size;
    }

    public synchronized void setVideoFileSize(long size) {
        videoFileSize += size;
    }

    public synchronized void setAudioFileSize(long size) {
        audioFileSize += size;
    }

    public synchronized void addCleanSize(long size) {
        duplicateSize += size;
    }

    public synchronized long getLargeFileSize() {
        return largeFileSize;
    }

    public synchronized long getVideoSize() {
        return videoFileSize;
    }

    public synchronized long getAudioSize() {
        return audioFileSize;
    }

    public synchronized long getDuplicateSize() {
        return duplicateSize;
    }

    /**
     * The deep-clean lists. Each call scans MediaStore (the running total grows meanwhile) until
     * cleanUp() stops the scans.
     */
    public List<CleanFileBean> getLargeFiles() {
        MediaUtils.getInstance().startScanning();
        return MediaUtils.getInstance().findLargeFiles();
    }

    public List<CleanFileBean> getVideoFiles() {
        MediaUtils.getInstance().startScanning();
        return MediaUtils.getInstance().findVideoFiles();
    }

    public List<CleanFileBean> getAudioFiles() {
        MediaUtils.getInstance().startScanning();
        return MediaUtils.getInstance().findAudioFiles();
    }

    @SuppressWarnings("unchecked")
    public List<List<CleanFileBean>> getDuplicateGroups() {
        MediaUtils.getInstance().startScanning();
        return DuplicateFileFinder.getInstance().findDuplicatesBySize(MediaUtils.getInstance().findDuplicateFiles());
    }

    /** Stops the scans and zeroes the running totals. */
    public synchronized void cleanUp() {
        // Holds the same lock as the adders, so a reset never interleaves with an add; an add that
        // arrives afterwards starts a fresh total.
        MediaUtils.getInstance().stopScanning();
        largeFileSize = 0;
        videoFileSize = 0;
        audioFileSize = 0;
        duplicateSize = 0;
    }

    // ---------------------------------------------------------------- images

    /** True when the photo's variance of the Laplacian is below {@link #BLUR_THRESHOLD}. */
    public boolean isBlurImage(String path) {
        Boolean cached = blurCache.get(path);
        if (cached != null) {
            return cached;
        }
        // Decodes near BLUR_SIDE; a photo that cannot be decoded counts as not blurry and is not
        // cached, so a later call tries again.
        int[][] grey = loadGrey(path, BLUR_SIDE);
        if (grey == null) {
            return false;
        }
        boolean blur = laplacianVariance(grey) < BLUR_THRESHOLD;
        blurCache.put(path, blur);
        return blur;
    }

    /**
     * A scalar fingerprint of the photo: brightness plus detail of a 32x32 grey thumbnail
     * (1 + mean + 2 * mean neighbour difference). Near-identical shots give values a few percent
     * apart; of two such shots the brighter and sharper one scores higher. 0 if unreadable.
     */
    public double computeSimilarity(String path) {
        Double cached = similarityCache.get(path);
        if (cached != null) {
            return cached;
        }
        // Decodes near 128 px, then area-averages to 32x32; the aspect ratio is dropped, so every
        // photo is compared as a square grid.
        int[][] grey = loadGrey(path, THUMB_SIDE * 4);
        if (grey == null) {
            return 0;
        }
        double value = similarityValue(scaleDown(grey, THUMB_SIDE, THUMB_SIDE));
        similarityCache.put(path, value);
        return value;
    }

    /**
     * Applies the four-neighbour Laplacian (up + down + left + right - 4 * centre) to each
     * interior pixel and returns its variance as mean of squares minus squared mean. A flat image
     * gives 0 everywhere and variance 0; sharp edges give large positive and negative values and a
     * high variance. Grids narrower or shorter than 3 have no interior pixel and return 0, which
     * isBlurImage treats as blurry.
     */
    static double laplacianVariance(int[][] g) {
        int h = g.length;
        int w = h == 0 ? 0 : g[0].length;
        if (w < 3 || h < 3) {
            return 0;
        }
        double sum = 0;
        double sumSq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int lap = g[y - 1][x] + g[y + 1][x] + g[y][x - 1] + g[y][x + 1] - 4 * g[y][x];
                sum += lap;
                sumSq += (double) lap * lap;
                n++;
            }
        }
        // n is (w - 2) * (h - 2), at least 1 once the size check has passed.
        double mean = sum / n;
        return sumSq / n - mean * mean;
    }

    /**
     * Adds 1 to the mean grey level and twice the mean absolute difference between horizontal and
     * vertical neighbours. A 32x32 grid has 32 * 31 pairs each way, 1984 in all. A uniform grey of
     * 100 gives 1 + 100 + 0 = 101; the leading 1 makes even an all-black readable photo score 1
     * rather than the 0 that marks an unreadable one.
     */
    static double similarityValue(int[][] g) {
        int h = g.length;
        int w = g[0].length;
        double sum = 0;
        double diff = 0;
        int diffs = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                sum += g[y][x];
                if (x + 1 < w) {
                    diff += Math.abs(g[y][x + 1] - g[y][x]);
                    diffs++;
                }
                if (y + 1 < h) {
                    diff += Math.abs(g[y + 1][x] - g[y][x]);
                    diffs++;
                }
            }
        }
        return 1 + sum / (w * h) + 2 * (diffs == 0 ? 0 : diff / diffs);
    }

    /** Area-average resize of a grey image. */
    static int[][] scaleDown(int[][] g, int outW, int outH) {
        int h = g.length;
        int w = g[0].length;
        int[][] out = new int[outH][outW];
        for (int oy = 0; oy < outH; oy++) {
            // Each output cell averages the source block from its own start to the next cell's
            // start; with h = 100 and outH = 32, row 0 covers source rows 0..2 and row 1 rows
            // 3..5. The max keeps at least one source row or column when the source is smaller
            // than the output, repeating rows instead of dividing by zero.
            int y0 = oy * h / outH;
            int y1 = Math.max(y0 + 1, (oy + 1) * h / outH);
            for (int ox = 0; ox < outW; ox++) {
                int x0 = ox * w / outW;
                int x1 = Math.max(x0 + 1, (ox + 1) * w / outW);
                long s = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        s += g[y][x];
                    }
                }
                out[oy][ox] = (int) (s / ((long) (y1 - y0) * (x1 - x0)));
            }
        }
        return out;
    }

    /** Decodes a photo with its longest side at most about maxSide px, as grey levels 0..255. */
    private int[][] loadGrey(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; a file that is missing or not an image leaves
        // them at or below 0.
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Doubles the sample size while halving once more would keep the longest side at or above
        // maxSide. For a 4000x3000 photo and maxSide 512, 2000 and 1000 pass but 500 does not, so
        // sample is 4 and the decode is about 1000x750.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap;
        try {
            bitmap = decode(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // getPixels fills ARGB ints row by row; the bitmap is recycled at once because only the
        // grey copy is kept.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();
        int[][] grey = new int[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                // Weighted luma of red, green and blue with weights summing to 1000, so the result
                // stays within 0..255.
                grey[y][x] = (299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000;
            }
        }
        return grey;
    }

    /**
     * Returns null when the file cannot be opened; in bounds-only mode BitmapFactory also returns
     * null but fills the options. The stream is closed in every case.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    // ---------------------------------------------------------------- junk rules

    /** Number of lines of the junk rule asset, as a decimal string ("0" if it cannot be read). */
    public synchronized String getConfigLine(AssetManager assets) {
        // Counted once and cached under the object lock; a read failure returns "0" without
        // caching, so the next call tries again.
        if (configLineCount < 0) {
            int count = 0;
            BufferedReader reader = null;
            try {
                reader = openRules(assets);
                while (reader.readLine() != null) {
                    count++;
                }
                configLineCount = count;
            } catch (IOException e) {
                return "0";
            } finally {
                close(reader);
            }
        }
        return String.valueOf(configLineCount);
    }

    /** Lines [startLine, startLine + count) of the junk rule asset, each ending in "\n". */
    public String getConfigData(AssetManager assets, int startLine, int count) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = openRules(assets);
            String line;
            int index = 0;
            while ((line = reader.readLine()) != null && index < startLine + count) {
                if (index >= startLine) {
                    builder.append(line).append('\n');
                }
                index++;
            }
        } catch (IOException e) {
            LogUtils.debug("rule asset", e);
        } finally {
            close(reader);
        }
        return builder.toString();
    }

    private BufferedReader openRules(AssetManager assets) throws IOException {
        // Decodes UTF-8 explicitly so the rule text does not depend on the platform default
        // charset.
        return new BufferedReader(new InputStreamReader(assets.open(RULE_ASSET), "UTF-8"));
    }

    /**
     * Close failures are swallowed; by then the data has been read or the read has already failed.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- processes and apps

    /** Real uid of a process from /proc/<pid>/status, or -1. */
    public int getProcessUid(int pid) {
        String status = readAll(new File("/proc/" + pid + "/status"));
        if (status == null) {
            return -1;
        }
        for (String line : status.split("\n")) {
            // The "Uid:" line lists real, effective, saved and filesystem uids separated by
            // whitespace; the first is the real one. An unreadable file or one without that line
            // gives -1.
            if (line.startsWith("Uid:")) {
                String[] parts = line.substring(4).trim().split("\\s+");
                try {
                    return Integer.parseInt(parts[0]);
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /** First NUL-terminated field of a /proc file such as cmdline, or null. */
    public String readFileContent(File file) {
        String content = readAll(file);
        if (content == null) {
            return null;
        }
        // cmdline separates arguments with NUL bytes, so the part before the first NUL is the
        // program name; content without a NUL is returned whole.
        int end = content.indexOf('\0');
        return end >= 0 ? content.substring(0, end) : content;
    }

    private String readAll(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            StringBuilder builder = new StringBuilder();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                builder.append(new String(buffer, 0, n, "UTF-8"));
            }
            return builder.toString();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** 1 user app, 2 updated system app, 0 system app or unknown. */
    public int getAppType(PackageInfo info) {
        if (info == null || info.applicationInfo == null) {
            return 0;
        }
        int flags = info.applicationInfo.flags;
        // Tested before FLAG_SYSTEM because an updated system app carries both flags; a null info
        // or missing applicationInfo has already given 0.
        if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return 2;
        }
        if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return 1;
        }
        return 0;
    }

    public PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean hasUsageStatsPermission(Context context) {
        // The usage-stats app op does not exist before Lollipop, so older systems report it as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // MODE_DEFAULT means the user made no explicit choice, so the manifest permission decides;
        // any other mode except MODE_ALLOWED counts as denied.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Time the apk was last written, in ms, as a decimal string (the platform keeps no access time for it). */
    public String getLastUseTime(String apkSourceDir) {
        // File.lastModified returns 0 for a missing file, so a null or absent path both give "0".
        return String.valueOf(apkSourceDir == null ? 0 : new File(apkSourceDir).lastModified());
    }

    /** CPU temperature in degrees Celsius from the first readable thermal zone, or -1. */
    public int getCpuTemperature() {
        // Zones are tried in listFiles order, which is not sorted.
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones == null) {
            return -1;
        }
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            String text = readAll(new File(zone, "temp"));
            if (text == null) {
                continue;
            }
            try {
                int value = Integer.parseInt(text.trim());
                // Readings above 1000 are taken as millidegrees, 45000 becoming 45; only results
                // from 1 to 149 count, so a zone reporting 0 or an implausible value is skipped in
                // favour of the next one.
                if (value > 1000) {
                    value /= 1000;
                }
                if (value > 0 && value < 150) {
                    return value;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return -1;
    }

    public void logScanTime(String packageName, String dangerLevel, String virusName) {
        LogUtils.debug("virus scan " + System.currentTimeMillis() + " " + packageName + " level=" + dangerLevel + " " + virusName);
    }

    public String getPublicKey() {
        return BILLING_PUBLIC_KEY;
    }
}
