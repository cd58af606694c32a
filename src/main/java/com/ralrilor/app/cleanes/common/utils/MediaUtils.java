/*
 * Wraps the Android MediaStore for a storage-cleaning feature: one shared instance lists images,
 * videos, audio and large files, finds large, screenshot, blurry and similar photos, compresses or
 * crops bitmaps to JPEG, and deletes media together with their MediaStore rows. Every image scan
 * reads through loadImages, which fills one shared cache on first use and reuses it until
 * clearCache is called. The file scans end early once the volatile scanning flag is cleared, so
 * startScanning must run before them. The blur and similar-photo scans watch
 * PicScanManager.scanning instead. Results come back as return values, in lists the caller passes
 * in, or as EventBus events for progress and newly found groups, and the total image size is
 * summed off the main thread by an AsyncTask.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.decoder.CompatDecoderFactory;
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageRegionDecoder;
import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.bean.ExtImageInfo;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.utils.intent.FileIntentUtils;
import com.ralrilor.app.cleanes.model.CleanFileBean;
import com.ralrilor.app.cleanes.model.CompressBean;
import com.ralrilor.app.cleanes.model.eventbus.BlurScanProgressEvent;
import com.ralrilor.app.cleanes.model.eventbus.ScanBlurEvent;
import com.ralrilor.app.cleanes.model.eventbus.SimilarImageUpdateEvent;
import com.ralrilor.app.cleanes.module.cleanapp.listener.SizeListener;
import com.ralrilor.app.cleanes.module.cleanpic.PicScanManager;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaUtils {

    /**
     * Read on every cursor step of findLargeFiles, findVideoFiles, findAudioFiles and
     * findDuplicateFiles. It is volatile so that a stopScanning call from another thread is seen
     * by the running loop. It starts false, so those scans return empty lists until startScanning
     * runs.
     */
    private volatile boolean scanning = false;
    /**
     * Running number of similar-photo groups for the current thread. Each thread starts at 0
     * through initialValue, groupSimilarImages resets it to 0, and processSimilarGroup stamps it
     * into each image and increments it after each emitted group.
     */
    private static final ThreadLocal<Integer> similarIndex = new ThreadLocal<Integer>() {
        protected Integer zeroIndex() {
            return 0;
        }

        @Override
        protected Integer initialValue() {
            return zeroIndex();
        }
    };
    /**
     * Shared result of loadImages. It is a copy-on-write list, so a caller iterating it sees a
     * fixed snapshot even if clearCache runs meanwhile.
     */
    private List<ImageInfo> imageCache = new CopyOnWriteArrayList<>();

    /**
     * Synchronized on the same lock as loadImages, so a clear never lands in the middle of a fill;
     * the next loadImages call then queries MediaStore again.
     */
    public synchronized void clearCache() {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    /**
     * The holder class is loaded only on the first call, which creates the one instance lazily;
     * the JVM's class initialisation ensures it is built only once.
     */
    public static MediaUtils getInstance() {
        return SingletonHolder.instance;
    }

    private MediaUtils() {
    }

    private static class SingletonHolder {
        private static final MediaUtils instance = new MediaUtils();
    }

    public void startScanning() {
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Returns the shared cache whenever it is non-empty, so MediaStore changes are seen only after
     * clearCache. Callers get the cache itself, so adding or removing items changes it for every
     * other caller. If no row qualifies, the cache stays empty and the next call queries again.
     * Synchronized, so callers on two threads never fill the cache twice.
     */
    public synchronized List<ImageInfo> loadImages(Context context) {
        if (null != imageCache && !imageCache.isEmpty()) {
            return imageCache;
        }
        Cursor cursor = null;
        long imageSize = 0L;
        String imageType;
        String mimeType;
        ContentResolver contentResolver = context.getContentResolver();
        // This point is reached only with an empty cache, so the caller gets an empty list.
        if (contentResolver == null) {
            return imageCache;
        }
		try {
			// No sort direction is given, so rows come by DATE_TAKEN ascending and the cache runs
			// oldest first. groupSimilarImages and groupByTime rely on this order to find photos
			// taken close together.
			cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_TAKEN);
			while (null != cursor && cursor.moveToNext()) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setImageID(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
				imageInfo.setImagePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
				imageSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

				imageInfo.setImageSize(imageSize);

				mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

				imageInfo.setMimeType(mimeType);
				imageInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));

				// The bucket (folder) name is stored as the image type; the screenshot, camera and
				// blur filters all match against it.
				imageType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

				imageInfo.setImageType(imageType);
				int height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
				int width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
				int rotate = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION));
				imageInfo.setHeight(height);
				imageInfo.setWidth(width);
				imageInfo.setOrientation(rotate);
				// Only rows whose MIME type contains jpeg, jpg or png, compared in lower case,
				// enter the cache. For example, image/webp and image/gif are dropped, and so is a
				// row with a null MIME type.
				if (imageInfo.getMimeType() != null && (imageInfo.getMimeType().toLowerCase().indexOf("jpeg") > -1 || imageInfo.getMimeType().toLowerCase().indexOf("jpg") > -1 || imageInfo.getMimeType().toLowerCase().indexOf("png") > -1)) {
					imageCache.add(imageInfo);
				}
			}
		} finally {
			// Closing in finally releases the cursor even if a column lookup throws; the exception
			// still reaches the caller.
			if (cursor != null)
				cursor.close();
		}

        return imageCache;

    }

    /**
     * Looks up one image by its MediaStore _ID without using the cache and without filtering by
     * type. Returns null when no row matches or when any exception occurs; unlike loadImages, it
     * leaves orientation unset.
     */
    public ImageInfo queryImageById(Activity activity, long imageId) {
        ImageInfo imageInfo = null;
        String imageType;
        String mimeType;

        ContentResolver contentResolver = activity.getContentResolver();
        Cursor cur = null;

        try {
            cur = contentResolver
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

                            null,

                            MediaStore.Images.Media._ID + "= ?",

                            new String[]{String.valueOf(imageId)},

                            MediaStore.Images.Media.DATE_TAKEN);


            // _ID is the table key, so this loop runs at most once.
            while (null != cur && cur.moveToNext()) {

                imageInfo = new ImageInfo();

                imageInfo.setImageID(cur.getLong(cur

                        .getColumnIndex(MediaStore.Images.Media._ID)));

                imageInfo.setImagePath(cur.getString(cur

                        .getColumnIndex(MediaStore.Images.Media.DATA)));

                imageInfo.setImageSize(cur.getLong(cur

                        .getColumnIndex(MediaStore.Images.Media.SIZE)));


                mimeType = cur.getString(cur

                        .getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                imageInfo.setMimeType(mimeType);

                imageInfo.setCreateTime(cur.getLong(cur

                        .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));

                imageType = cur.getString(cur

                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));


                imageInfo.setImageType(imageType);
                int height = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
                int width = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns.WIDTH));

                imageInfo.setHeight(height);
                imageInfo.setWidth(width);

            }

        } catch (Exception e) {
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return imageInfo;

    }

    /**
     * Appends camera videos to videoCache, or to a new list when it is null, and returns that same
     * list; calling it twice with one list adds the rows twice.
     */
    public List<ImageInfo> loadCameraVideos(List<ImageInfo> videoCache) {
        if (videoCache == null) videoCache = new CopyOnWriteArrayList<>();
        Cursor cursor = null;

        long imageSize;
        String imageType;
        String mimeType;
        ContentResolver contentResolver = NoxApplication.getInstance().getContentResolver();
        try {
            // Sorted largest first, so the videos are appended in descending size order.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Video.Media.SIZE + " desc");
            // Bucket names are matched in lower case against camera, or against video on devices
            // whose manufacturer string contains the literal below, and also against the Chinese
            // literal as written. For example, a bucket named Camera matches and one named
            // Download does not.
            String flag = "camera";
            if (Build.MANUFACTURER.toLowerCase().indexOf("meizu") > -1) {
                flag = "video";
            }
            while (null != cursor && cursor.moveToNext()) {
                ImageInfo imageInfo = new ImageInfo();
                imageType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                if (imageType != null && (imageType.toLowerCase().indexOf(flag) > -1 || imageType.indexOf("相机") > -1)) {
                    imageInfo.setImageType(imageType);
                    imageInfo.setImageID(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    imageInfo.setImagePath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));

                    mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));

                    imageInfo.setMimeType(mimeType);

                    imageInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));

                    imageSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    imageInfo.setImageSize(imageSize);
                    videoCache.add(imageInfo);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return videoCache;
    }

    /**
     * Lists every file in MediaStore of at least 10 * 1024 * 1024 = 10485760 bytes that still
     * exists on disk, and reports each one's size to CleanHelper along the way.
     */
    public List<CleanFileBean> findLargeFiles() {

        List<CleanFileBean> list = new ArrayList<>();
        Uri tableUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_ADDED,
        };
        String selection = MediaStore.Files.FileColumns.SIZE + " >= ?";
        // The threshold is bound as a string argument; a file of exactly 10485760 bytes passes
        // because the test is >=.
        String[] selectionArgs = new String[]{String.valueOf(10 * 1024 * 1024)};
        Cursor cursor = null;
        ContentResolver contentResolver = NoxApplication.getInstance().getContentResolver();
        try {
            cursor = contentResolver.query(tableUri,
                    projection,
                    selection,
                    selectionArgs,
                    null);
            // moveToNext runs before the flag is read, so stopScanning ends the loop at the next
            // row and the partial list is returned.
            while (null != cursor && cursor.moveToNext() && scanning) {
                CleanFileBean fileInfo = new CleanFileBean();
                fileInfo.setFileAbsolutePath(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                fileInfo.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)));
                fileInfo.setFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                fileInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)));
                if (isExistingFile(fileInfo.getFileAbsolutePath())) {
                    // Only files that exist reach CleanHelper, so its large-file figure and the
                    // returned list cover the same files.
                    CleanHelper.getInstance().setLargeFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                    list.add(fileInfo);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Same flow as findLargeFiles but with no size limit, selecting rows whose MEDIA_TYPE equals
     * the video constant.
     */
    public List<CleanFileBean> findVideoFiles() {

        List<CleanFileBean> list = new ArrayList<>();
        Uri tableUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_ADDED,
        };
        // The constant is concatenated into the selection, so no selection arguments are passed.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " =" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        Cursor cursor = null;
        ContentResolver contentResolver = NoxApplication.getInstance().getContentResolver();
        try {
            cursor = contentResolver.query(tableUri,
                    projection,
                    selection,
                    null,
                    null);
            while (null != cursor && cursor.moveToNext() && scanning) {
                CleanFileBean fileInfo = new CleanFileBean();
                fileInfo.setFileAbsolutePath(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                fileInfo.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)));
                fileInfo.setFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));

                fileInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)));
                if (isExistingFile(fileInfo.getFileAbsolutePath())) {
                    CleanHelper.getInstance().setVideoFileSize(fileInfo.getFileSize());
                    list.add(fileInfo);
                }

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }


    /**
     * Audio counterpart of findVideoFiles; each existing file's size goes to
     * CleanHelper.setAudioFileSize.
     */
    public List<CleanFileBean> findAudioFiles() {

        List<CleanFileBean> list = new ArrayList<>();
        Uri tableUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_ADDED,
        };
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " =" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        Cursor cursor = null;
        ContentResolver contentResolver = NoxApplication.getInstance().getContentResolver();
        try {
            cursor = contentResolver.query(tableUri,
                    projection,
                    selection,
                    null,
                    null);
            while (null != cursor && cursor.moveToNext() && scanning) {
                CleanFileBean fileInfo = new CleanFileBean();
                fileInfo.setFileAbsolutePath(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                fileInfo.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)));
                fileInfo.setFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                fileInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)));
                if (isExistingFile(fileInfo.getFileAbsolutePath())) {
                    CleanHelper.getInstance().setAudioFileSize(fileInfo.getFileSize());
                    list.add(fileInfo);
                }

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Groups every existing, non-empty file in MediaStore by its exact byte size, as candidates
     * for duplicates. The map also holds sizes seen only once, so callers looking for duplicates
     * skip lists with one entry.
     */
    public Map<Long, List<CleanFileBean>> findDuplicateFiles() {
        Map<Long, List<CleanFileBean>> files = new ConcurrentHashMap<>();
        ContentResolver contentResolver = NoxApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Files.getContentUri("external"),
                    (new String[]{"_id", "title", "_data", "_size", "date_modified", MediaStore.Files.FileColumns.DATE_ADDED}),
                    null,
                    null,
                    MediaStore.Files.FileColumns.SIZE + " desc");
            // The inner catch skips a row that fails to read, the outer catch returns whatever was
            // collected so far, and the cursor is closed in every case.
            while (null != cursor && !cursor.isClosed() && cursor.moveToNext() && scanning) {
                try {
                    CleanFileBean info = new CleanFileBean();
                    info.setFileAbsolutePath(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                    info.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)));
                    info.setFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                    info.setCreateTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)));
                    // Zero-size files are left out; otherwise every empty file would fall into one
                    // group under key 0.
                    if (isExistingFile(info.getFileAbsolutePath())&&info.getFileSize()>0) {

                        // Example: two existing files of 4096 bytes each end up in the one list
                        // under key 4096L.
                        if (files.containsKey(info.getFileSize())) {
                            List<CleanFileBean> fileList = files.get(info.getFileSize());
                            fileList.add(info);
                        } else {
                            List<CleanFileBean> fileList = new CopyOnWriteArrayList<>();
                            fileList.add(info);
                            files.put(info.getFileSize(), fileList);
                        }

                    }
                } catch (Exception e) {
                    // skip the row that could not be read and go on with the next one
                }
            }
        } catch (Exception e) {
            // return what was collected so far
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return files;
    }

    /**
     * True only for a non-empty path that names an existing regular file; directories, null and
     * empty paths give false.
     */
    public boolean isExistingFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path != null) {
                File file = new File(path);
                if (file != null) {
                    if (file.exists() && file.isFile()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds cached images larger than 5 * 1024 * 1024 = 5242880 bytes whose path still exists to
     * imageInfoList (created when null) and returns that list. An image of exactly 5242880 bytes
     * does not qualify.
     */
    public List<ImageInfo> findLargeImages(List<ImageInfo> imageInfoList) {
        if (imageInfoList == null) imageInfoList = new CopyOnWriteArrayList<>();
        List<ImageInfo> photosList = loadImages(NoxApplication.getInstance());
        for (ImageInfo imageInfo : photosList) {
            if (imageInfo.getImageSize() > 5 * 1024 * 1024) {
                if (fileExists(imageInfo.getImagePath())) imageInfoList.add(imageInfo);
            }
        }
        return imageInfoList;
    }

    /**
     * Adds cached images whose bucket name contains screenshot, in any case, to imageInfoList; no
     * existence check is made here.
     */
    public List<ImageInfo> findScreenshots(List<ImageInfo> imageInfoList) {
        if (imageInfoList == null) imageInfoList = new CopyOnWriteArrayList<>();
        List<ImageInfo> photosList = loadImages(NoxApplication.getInstance());
        List<ImageInfo> copyPhotoList = new CopyOnWriteArrayList<>();
        copyPhotoList.addAll(photosList);
        for (ImageInfo photo : copyPhotoList) {
            String imageType = photo.getImageType();
            if (imageType != null && imageType.toLowerCase().indexOf("screenshot") > -1) {
                imageInfoList.add(photo);
            }
        }
        return imageInfoList;
    }

    /**
     * Unlike isExistingFile, a directory at the path also counts.
     */
    private boolean fileExists(String path) {
        if (path != null && path.length() > 0) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    /**
     * Walks the cached photos once and adds the camera-folder images that CleanHelper.isBlurImage
     * judges blurry; the walk stops as soon as PicScanManager.scanning turns false.
     */
    public List<ImageInfo> findBlurImages(List<ImageInfo> imageInfoList) {
        if (imageInfoList == null) imageInfoList = new CopyOnWriteArrayList<>();
        NoxApplication application = NoxApplication.getInstance();
        CleanHelper.getInstance().scanStopped = false;
        String imageType;
        List<ImageInfo> photosList = loadImages(application);
        // The camera filter uses camera, or dcim on devices whose manufacturer string contains the
        // literal below; screenshot buckets are excluded further down.
        String flag = "camera";
        if (Build.MANUFACTURER.toLowerCase().indexOf("meizu") > -1) {
            flag = "dcim";
        }
        int tmpIndex = 0;
        // The copy fixes the total used in progress events; for example, 200 cached photos give
        // events 1/200 up to 200/200.
        List<ImageInfo> copyPhotoList = new CopyOnWriteArrayList<>();
        copyPhotoList.addAll(photosList);

        for (ImageInfo photo : copyPhotoList) {
            tmpIndex++;
            if (!PicScanManager.scanning) {
                NoxApplication.getInstance().flushAlertData();
                break;
            }
            // Progress is posted only while no blurry photo has been found; once the list has an
            // entry, only ScanBlurEvent is posted. A caller that passes a non-empty list gets no
            // progress events.
            if (imageInfoList.isEmpty())
                EventBus.getDefault().post(new BlurScanProgressEvent(tmpIndex, copyPhotoList.size()));
            imageType = photo.getImageType();

            // The blur test comes last in the && chain, so it runs only for non-screenshot images
            // in a camera bucket.
            if (imageType != null && (imageType.toLowerCase().indexOf(flag) > -1 || imageType.indexOf("相机") > -1) && imageType.toLowerCase().indexOf("screenshot") < 0 && CleanHelper.getInstance().isBlurImage(photo.getImagePath())) {
                // Checked again because a stop may arrive while isBlurImage is running; a photo
                // judged after the stop is not added.
                if (PicScanManager.scanning) {
                    imageInfoList.add(photo);
                    EventBus.getDefault().post(new ScanBlurEvent());
                }
            }

        }
        // Reached both when the walk completes and after a stop, so alert data is flushed in
        // either case.
        NoxApplication.getInstance().flushAlertData();

        return imageInfoList;
    }

    //获取标签
    public ConcurrentHashMap<String, ExtImageInfo> readExifInfo(Context context) {
        // Maps each image path to the aperture, exposure time, focal length and ISO read from
        // EXIF, for JPEG images only. A missing tag reads as 0, and an image whose EXIF cannot be
        // read is logged and left out.
        ConcurrentHashMap<String, ExtImageInfo> list = new ConcurrentHashMap<>();
        List<ImageInfo> imageInfoList = loadImages(context);
        ExifInterface exifInterface = null;
        for (ImageInfo imageInfo : imageInfoList) {
            try {
                if (imageInfo.getMimeType() != null && (imageInfo.getMimeType().toLowerCase().indexOf("jpeg") > -1 || imageInfo.getMimeType().toLowerCase().indexOf("jpg") > -1)) {
                    // Reads from the file path, so a cached image deleted since the cache was
                    // filled throws here and is skipped.
                    exifInterface = new ExifInterface(imageInfo.getImagePath());
                    ExtImageInfo info = new ExtImageInfo();
                    info.setAperture(exifInterface.getAttributeDouble(ExifInterface.TAG_APERTURE_VALUE, 0));
                    info.setExposureTime(exifInterface.getAttributeDouble(exifInterface.TAG_EXPOSURE_TIME, 0));
                    info.setFocalLength(exifInterface.getAttributeDouble(exifInterface.TAG_FOCAL_LENGTH, 0));
                    info.setIso(exifInterface.getAttributeDouble(exifInterface.TAG_ISO_SPEED_RATINGS, 0));
                    list.put(imageInfo.getImagePath(), info);
                }
            } catch (Exception e) {
                Log.d("MediaUtils", " ExifInterface Exception:" + e.getMessage());
            }

        }
        return list;
    }

    /**
     * Splits the cached photos into runs by time and hands each run to processSimilarGroup, which
     * puts groups of look-alike photos at the front of similarImages. Does nothing when fewer than
     * two photos are cached.
     */
    public void groupSimilarImages(List<ImageInfo> similarImages) {
        if (similarImages == null) similarImages = new CopyOnWriteArrayList<>();
        NoxApplication application = NoxApplication.getInstance();
        // Group numbering restarts at 0 on each call on this thread.
        similarIndex.set(0);
        List<ImageInfo> imageInfoList = loadImages(application);
        if (imageInfoList.size() < 2) return;
        CleanHelper.getInstance().scanStopped = false;
        List<ImageInfo> tmp = new ArrayList<>();
        // The first photo always opens the first run, whatever its bucket, and its DATE_TAKEN
        // becomes the run's reference time.
        ImageInfo imageInfo = imageInfoList.get(0);
        long previousCreateTime = imageInfo.getCreateTime();
        tmp.add(imageInfo);
        Integer index = 0;
        for (int i = 1; i < imageInfoList.size(); i++) {
            if (!PicScanManager.scanning) {
                break;
            }
            // A photo joins the current run only if it is in a camera or screenshot bucket, has a
            // positive DATE_TAKEN and lies within 9000000 of the run's first photo, not of the
            // previous photo. Example: a run starting at 1000000 takes 6000000 (difference
            // 5000000) but not 10000001 (difference 9000001), which starts a new run.
            if (isCameraPath(imageInfoList.get(i).getImageType()) && imageInfoList.get(i).getCreateTime() > 0 && (Math.abs(imageInfoList.get(i).getCreateTime() - previousCreateTime) < 9000000)) {
                tmp.add(imageInfoList.get(i));
            } else {
                // Any other photo closes the current run, which is processed, and starts a new run
                // with itself as the reference.
                imageInfo = imageInfoList.get(i);
                previousCreateTime = imageInfo.getCreateTime();
                processSimilarGroup(tmp, similarImages);
                tmp.clear();
                tmp.add(imageInfo);
            }
            // The last photo flushes the open run unless scanning was stopped; processSimilarGroup
            // ignores a run of one.
            if (i == imageInfoList.size() - 1) {
                if (PicScanManager.scanning) {
                    processSimilarGroup(tmp, similarImages);
                    tmp.clear();
                }
            }
        }
    }

    /**
     * Computes a similarity value for each photo, then walks the run in order and keeps together
     * the photos whose value is close to that of the current group's first photo. Each closed
     * group of two or more gets its total size and one max-similar marker, is inserted at the
     * front of similarImages and triggers a SimilarImageUpdateEvent.
     */
    private void processSimilarGroup(List<ImageInfo> tmp, List<ImageInfo> similarImages) {
        if (tmp == null || tmp.size() < 2) return;
        ArrayList<ImageInfo> imageList = new ArrayList<>();
        for (ImageInfo imageInfo : tmp) {
            // This loop does not check PicScanManager.scanning, so it finishes the whole run even
            // after a stop.
            double similar = CleanHelper.getInstance().computeSimilarity(imageInfo.getImagePath());
            imageInfo.setSimilarinfo(similar);
        }
        NoxApplication.getInstance().flushAlertData();
        double previous = tmp.get(0).getSimilarinfo();
        tmp.get(0).setSimilarIndex(similarIndex.get());
        imageList.add(tmp.get(0));
        for (int k = 1; k < tmp.size(); k++) {
            if (!PicScanManager.scanning) {
                break;
            }
            tmp.get(k).setSimilarIndex(similarIndex.get());
            double current = tmp.get(k).getSimilarinfo();
            // Relative difference against the larger of the two values. For example, 100 and 95
            // give 5 / 100 = 0.05, under 0.08, so the photo joins; 100 and 90 give 0.10 and start
            // a new group.
            double maxSimilar = Math.max(current, previous);
            double diff = Math.abs(current - previous);
            double result = diff / maxSimilar;
            if (result < 0.08) {
                // PNG paths need the much stricter 0.003, while a jpg or jpeg path joins under
                // 0.08. A close photo whose path contains none of these is not added, yet it keeps
                // the current index and does not close the group.
                if (tmp.get(k).getImagePath().toLowerCase().indexOf("png") > -1 && result < 0.003) {
                    imageList.add(tmp.get(k));
                } else if (tmp.get(k).getImagePath().toLowerCase().indexOf("jpg") > -1 || tmp.get(k).getImagePath().toLowerCase().indexOf("jpeg") > -1) {
                    imageList.add(tmp.get(k));
                }
            } else {
                // A differing photo closes the group; only groups of two or more are emitted and
                // numbered.
                if (imageList.size() > 1) {
                    long groupSize = 0;
                    for (ImageInfo info : imageList) {
                        groupSize += info.getImageSize();
                    }

                    for (ImageInfo info : imageList) {
                        info.setGroupSize(groupSize);
                    }

                    // Marks the entry with the highest similarity value; on a tie, the earlier
                    // entry keeps the marker.
                    ImageInfo max = imageList.get(0);
                    for (ImageInfo tmpInfo : imageList) {
                        if (max != tmpInfo) {
                            max = max.getSimilarinfo() < tmpInfo.getSimilarinfo() ? tmpInfo : max;
                        }
                    }

                    max.setMaxSimilar(true);

                    // Inserted at index 0, so the group found last comes first in similarImages.
                    similarImages.addAll(0, imageList);
                    EventBus.getDefault().post(new SimilarImageUpdateEvent());
                    similarIndex.set(similarIndex.get() + 1);
                }
                imageList.clear();
                // The differing photo becomes the new group's reference value and first member.
                previous = tmp.get(k).getSimilarinfo();
                tmp.get(k).setSimilarIndex(similarIndex.get());
                imageList.add(tmp.get(k));
            }

        }
        // Emits the group still open when the walk ends or stops, with the same steps as above.
        if (imageList.size() > 1) {
            long groupSize = 0;
            for (ImageInfo info : imageList) {
                groupSize += info.getImageSize();
            }

            for (ImageInfo info : imageList) {
                info.setGroupSize(groupSize);
            }

            ImageInfo max = imageList.get(0);
            for (ImageInfo tmpInfo : imageList) {
                if (max != tmpInfo) {
                    max = max.getSimilarinfo() < tmpInfo.getSimilarinfo() ? tmpInfo : max;
                }
            }

            max.setMaxSimilar(true);

            similarImages.addAll(0, imageList);
            EventBus.getDefault().post(new SimilarImageUpdateEvent());
            imageList.clear();
            similarIndex.set(similarIndex.get() + 1);
        }
    }

    /**
     * Groups cached photos by similarity value alone: each returned anchor photo holds, in
     * getSimilarList, the photos after it whose value stays within 8% of its own.
     */
    public List<ImageInfo> findSimilarImages(Activity activity) {
        List<ImageInfo> photosList = loadImages(activity);
        List<ImageInfo> similarList = new ArrayList<>();
        List<ImageInfo> copyClearLists = new ArrayList<>();
        // groupByTime returns every cached photo in the same order, or none when there are fewer
        // than two, so a similarity value is computed for each of them here without checking
        // scanning.
        for (ImageInfo photo : groupByTime(photosList)) {
            double similar = CleanHelper.getInstance().computeSimilarity(photo.getImagePath());
            photo.setSimilarinfo(similar);
            copyClearLists.add(photo);
        }

        if (copyClearLists.size() < 2) {
            return similarList;
        }

        double previous = copyClearLists.get(0).getSimilarinfo();
        ImageInfo similarPhoto = copyClearLists.get(0);
        for (int k = 1; k < copyClearLists.size(); k++) {
            if (!PicScanManager.scanning) {
                break;
            }
            double current = copyClearLists.get(k).getSimilarinfo();
            // Unlike processSimilarGroup, this divides by the anchor's value rather than the
            // larger value. For example, anchor 100 and current 107 give 0.07 and join, while 109
            // gives 0.09 and becomes the new anchor.
            double similarInfo = Math.abs(current - previous) / previous;
            if (similarInfo < 0.08) {
                similarPhoto.getSimilarList().add(copyClearLists.get(k));
            } else {
                // Anchors with no followers are not returned.
                if (similarPhoto.getSimilarList().size() > 0) {
                    similarList.add(similarPhoto);
                }

                similarPhoto = copyClearLists.get(k);
                previous = copyClearLists.get(k).getSimilarinfo();
            }
        }

        if (similarPhoto.getSimilarList().size() > 0) {
            similarList.add(similarPhoto);
        }

        return similarList;
    }

    /**
     * Returns an empty list for fewer than two photos. Otherwise every photo is added run by run,
     * so the result holds all the input photos in their original order.
     */
    public List<ImageInfo> groupByTime(List<ImageInfo> photosList) {

        List<ImageInfo> imageInfoList = new ArrayList<>();
        if (photosList == null || photosList.size() < 2) {
            return imageInfoList;
        }
        List<ImageInfo> tmp = new ArrayList<>();
        ImageInfo imageInfo = photosList.get(0);
        long previousCreateTime = imageInfo.getCreateTime();
        tmp.add(imageInfo);
        for (int i = 1; i < photosList.size(); i++) {
            // Same run rule as in groupSimilarImages: a camera or screenshot bucket, a positive
            // DATE_TAKEN, and within 9000000 of the run's first photo.
            if (isCameraPath(photosList.get(i).getImageType()) && photosList.get(i).getCreateTime() > 0 && (Math.abs(photosList.get(i).getCreateTime() - previousCreateTime) < 9000000)) {
                tmp.add(photosList.get(i));
            } else {
                previousCreateTime = photosList.get(i).getCreateTime();
                imageInfoList.addAll(tmp);
                tmp.clear();
                tmp.add(photosList.get(i));
            }
            if (i == photosList.size() - 1) {
                imageInfoList.addAll(tmp);
                tmp.clear();
            }
        }
        return imageInfoList;
    }

    /**
     * A bucket counts as camera-like when its lower-cased name contains camera (dcim on devices
     * whose manufacturer string contains the literal) or screenshot, or when it contains the
     * Chinese literal as written. A null type gives false.
     */
    private boolean isCameraPath(String imageType) {
        boolean result = false;
        if (Build.MANUFACTURER.toLowerCase().indexOf("meizu") > -1) {
            if (imageType != null && (imageType.toLowerCase().indexOf("dcim") > -1 || imageType.toLowerCase().indexOf("screenshot") > -1 || imageType.indexOf("相机") > -1)) {
                result = true;
            }
        } else {
            if (imageType != null && (imageType.toLowerCase().indexOf("camera") > -1 || imageType.toLowerCase().indexOf("screenshot") > -1 || imageType.indexOf("相机") > -1)) {
                result = true;
            }
        }

        return result;
    }


    public List<ImageInfo> loadImagesFrom(Activity activity) {

        return loadImages(activity);
    }

    /**
     * Returns 442356 whatever the argument is.
     */
    public long getFixedValue(long freeRAM) {

        long fixValue = 442356;
        return fixValue;
    }


    /**
     * Multiplies by 300 before dividing by 442356 with long integer division; for example, 442356
     * gives 300 and 1000 gives 300000 / 442356 = 0.
     */
    public long scaleToPercent(long freeSpace) {
        long fixValue = getFixedValue(freeSpace);
        long percent = freeSpace * 300 / fixValue;
        return percent;
    }


    /**
     * Re-encodes the bitmap as JPEG and, when it is taller than the screen's height-to-width ratio
     * allows, keeps only its top part. Writes the result into the app's files directory under the
     * given name with a fixed prefix and returns the full path. Failures reach the caller as
     * exceptions.
     */
    public String saveCroppedBitmap(Bitmap bitmap, String path) throws Exception {
        String savePath = NoxApplication.getInstance().getFilesDir().getPath() + "/spanish_" + path;
        //转成 bytes[]
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // BitmapRegionDecoder reads only encoded data, so the in-memory bitmap is first compressed
        // to JPEG bytes at quality 100.
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(outputStream.toByteArray());
        BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(byteInputStream, false);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) NoxApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);

        int width = bitmap.getWidth();
        // Scales the screen's real height-to-width ratio to the bitmap's width. For example, a
        // 1080x2340 screen and a bitmap 1080 wide give 2340, so a bitmap 5000 high loses 2660
        // rows, while one 2000 high is kept whole.
        int targetHeight = (int) ((float) outMetrics.heightPixels / outMetrics.widthPixels * width);
        int height = bitmap.getHeight() - targetHeight;
        LogUtils.debug("width = " + width + "targetHeight =" + targetHeight + " height = " + height + "outMetrics.heightPixels = " + outMetrics.heightPixels + "outMetrics.widthPixels = " + outMetrics.widthPixels);
        if (height > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The crop is decoded without alpha, which the JPEG output cannot store anyway.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = bitmapRegionDecoder.decodeRegion(new Rect(0, 0, width, targetHeight), options);
        }
        // The decoder is released before writing, since the cropped bitmap no longer needs it.
        bitmapRegionDecoder.recycle();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        File targetFile = new File(savePath);
        FileOutputStream fos = new FileOutputStream(targetFile);
        try {
            fos.write(os.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        return savePath;
    }

    /**
     * Decodes the image at path with downsampling, re-encodes it as JPEG of at most 5 * 1024 KB
     * counted in whole KB, and writes it over the original when needSave is set (also updating its
     * MediaStore row) or else to one fixed file on external storage. Every exception is only
     * printed, so when decoding fails the returned CompressBean keeps its fields unset.
     */
    public CompressBean compressImage(String path, Activity activity, boolean needSave, long imageId) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        CompressBean compressBean = new CompressBean();
        Bitmap bitmap = null;
        try {
            ImageRegionDecoder decoder = new CompatDecoderFactory<>(SkiaImageRegionDecoder.class).make();
            Point size = decoder.init(activity, Uri.parse("file://" + path));
            // Sample size depends on file size: over 50 * 1024 * 1024 bytes uses 8, over 13 * 1024
            // * 1024 uses 4, otherwise 2. For example, a 20 MB file gets 4, giving a quarter of
            // the width and height. A size string that does not parse as an int ends in the
            // generic catch and leaves bitmap null.
            int sampleSize = 2;
            long fileSize = Integer.parseInt(CleanHelper.getInstance().getFileSize(path));
            if (fileSize > 50 * 1024 * 1024) {
                sampleSize = 8;
            } else if (fileSize > 13 * 1024 * 1024) {
                sampleSize = 4;
            }

            bitmap = decoder.decodeRegion(new Rect(0, 0, size.x, size.y), sampleSize);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // All the writing happens in finally, and only when a bitmap was decoded.
            if (bitmap != null) {
                int options = 100;
                try {

                    if (needSave) {
                        compressBean.filePath = path;
                    } else {
                        // Without needSave, every call writes the same file, so a later call
                        // replaces the earlier result.
                        compressBean.filePath = Environment.getExternalStorageDirectory() + "/noxcompress.jpg";
                    }
                    File desFile = new File(compressBean.filePath);
                    if (!desFile.exists()) {
                        desFile.createNewFile();
                    }


                    // 把压缩后的数据存放到baos中

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    // Quality drops by 5 from 100 while the output exceeds 5 * 1024 KB in whole
                    // KB; for example, 6000000 bytes is 5859 KB, so the next attempt uses 95.
                    while ((os.toByteArray().length / 1024) > 5 * 1024) {    //循环判断如果压缩后图片是否大于5M,大于继续压缩
                        os.reset();//重置baos即清空baos
                        options -= 5;//每次都减少5//这里压缩options%，把压缩后的数据存放到baos中
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
                    }

                    FileOutputStream fos = new FileOutputStream(desFile);
                    try {
                        fos.write(os.toByteArray());
                        fos.flush();
                    } finally {
                        fos.close();
                    }

                    if (needSave) {
                        // MediaStore gets the new file size and the decoded bitmap's dimensions,
                        // which already reflect the sample size, so the row describes the
                        // rewritten file.
                        updateImageRecord(activity, imageId, Long.parseLong(CleanHelper.getInstance().getFileSize(path)), Float.valueOf(bitmap.getWidth()).intValue(), Float.valueOf(bitmap.getHeight()).intValue());
                        CleanHelper.getInstance().markFileChanged(path);
                    }
                    // The size is read back from the written file, not taken from the byte buffer.
                    compressBean.size = Long.parseLong(CleanHelper.getInstance().getFileSize(desFile.getAbsolutePath()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }

            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return compressBean;

    }


    /**
     * 压缩图片
     *
     * @param bitmap 图片资源
     */
    public CompressBean compressBitmap(Bitmap bitmap) {
        // Writes the given bitmap as JPEG to the same fixed external file that compressImage uses
        // and returns its path and size on disk. The bitmap is recycled in every case, so the
        // caller must not use it afterwards; a null bitmap gives an empty CompressBean.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        CompressBean compressBean = new CompressBean();
        try {
            if (null != bitmap) {
                compressBean.filePath = Environment.getExternalStorageDirectory() + "/noxcompress.jpg";
                File desFile = new File(compressBean.filePath);
                if (!desFile.exists()) {
                    desFile.createNewFile();
                }

                // Starts at quality 95 and drops by 5 while the output is over 5 * 1024 KB in
                // whole KB.
                int options = 95;


                // 把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
                while ((os.toByteArray().length / 1024) > 5 * 1024) {    //循环判断如果压缩后图片是否大于5M,大于继续压缩
                    os.reset();//重置baos即清空baos
                    options -= 5;//每次都减少5//这里压缩options%，把压缩后的数据存放到baos中
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
                }

                FileOutputStream fos = new FileOutputStream(desFile);
                fos.write(os.toByteArray());
                fos.flush();
                fos.close();
                // The size is taken from the written file after the stream is closed.
                compressBean.size = Long.parseLong(CleanHelper.getInstance().getFileSize(desFile.getAbsolutePath()));

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return compressBean;
    }

    /**
     * Overwrites path with the bitmap as JPEG at quality 100, records the given width and height
     * and the new size in MediaStore, and marks the path changed. The bitmap is recycled whatever
     * happens, and errors are only printed.
     */
    private void writeBitmapToFile(Bitmap bitmap, String path, int width, int height, Activity activity, long imageId) {
        BufferedOutputStream fos = null;
        try {
            File oldFile = new File(path);
            fos = new BufferedOutputStream(new FileOutputStream(oldFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // The buffered stream was flushed just before this, so the size read here includes
            // every written byte.
            updateImageRecord(activity, imageId, Long.parseLong(CleanHelper.getInstance().getFileSize(path)), width, height);
            CleanHelper.getInstance().markFileChanged(path);


            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Updates SIZE, WIDTH and HEIGHT of the image row with the given _ID; other columns, such as
     * orientation, are left as they were.
     */
    private void updateImageRecord(Activity act, long oldId, long newSize, int width, int height) {
        ContentResolver resolver = act.getContentResolver();
        ContentValues oldContent = new ContentValues();
        oldContent.put(MediaStore.Images.ImageColumns.SIZE, newSize);
        oldContent.put(MediaStore.MediaColumns.WIDTH, width);
        oldContent.put(MediaStore.MediaColumns.HEIGHT, height);
        resolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, oldContent, MediaStore.Images.ImageColumns._ID + "= ?", new String[]{String.valueOf(oldId)});
    }

    /**
     * Removes the image row and every thumbnail row whose IMAGE_ID points at it; the files
     * themselves are not touched here.
     */
    private void deleteImageRecord(Activity act, long id) {
        ContentResolver resolver = act.getContentResolver();
        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns._ID + "= ? ", new String[]{String.valueOf(id)});
        resolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.IMAGE_ID + "= ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the file first, then its MediaStore rows, then marks the path changed in
     * CleanHelper. The shared image cache is not cleared, so loadImages keeps returning the entry
     * until clearCache is called.
     */
    public void deleteImage(Activity act, long imageId, String path) {
        CleanHelper.getInstance().deleteFiles(path);
        deleteImageRecord(act, imageId);
        CleanHelper.getInstance().markFileChanged(path);
    }

    /**
     * Same steps for a video, removing its row and the thumbnail rows with its VIDEO_ID; unlike
     * deleteImage, it does not call markFileChanged.
     */
    public void deleteVideo(Activity act, long videoId, String path) {
        CleanHelper.getInstance().deleteFiles(path);
        ContentResolver resolver = act.getContentResolver();
        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns._ID + "= ?", new String[]{String.valueOf(videoId)});
        resolver.delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)});

    }

    /**
     * Reads every image thumbnail row. Each result carries the source image's ID from IMAGE_ID but
     * the path and size of the thumbnail file itself.
     */
    public List<ImageInfo> loadThumbnailImages(Activity activity) {
        List<ImageInfo> photoSimples = new ArrayList<>();
        ImageInfo photoSimple;
        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {

            photoSimple = new ImageInfo();
            photoSimple.setImageID(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID)));
            photoSimple.setImagePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA)));
            photoSimple.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
            photoSimple.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
            photoSimples.add(photoSimple);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photoSimples;
    }

    /**
     * Video counterpart: the ID is the source video's VIDEO_ID and the path is the thumbnail
     * file's.
     */
    public List<ImageInfo> loadThumbnailVideos(Activity activity) {
        List<ImageInfo> videoSimples = new ArrayList<>();
        ImageInfo videoSimple;
        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            videoSimple = new ImageInfo();
            videoSimple.setImageID(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID)));
            videoSimple.setImagePath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
            videoSimple.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
            videoSimple.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
            videoSimples.add(videoSimple);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return videoSimples;
    }


    /**
     * Any exception from FileIntentUtils.openWithPlayer ends in a short toast instead of reaching
     * the caller.
     */
    public void playVideo(Context context, String path) {
        try {

            FileIntentUtils.openWithPlayer(context, new File(path));
        } catch (Exception e) {

            Toast.makeText(context, "没有安装视频播放器", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Sums the sizes of all cached images on a background thread and reports the total to the
     * listener on the main thread; a null listener starts nothing.
     */
    public void computeTotalSizeAsync(SizeListener listener) {
        if (listener != null) {
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            new SizeSumTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    static class SizeSumTask extends android.os.AsyncTask<Void, Void, Long> {
        /**
         * Held weakly so that a pending task does not keep the listener, or whatever holds it,
         * from being collected; if it is gone by then, the total is dropped.
         */
        WeakReference<SizeListener> callbackRef;

        public SizeSumTask(SizeListener callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected Long doInBackground(Void... params) {
            return computeTotal(params);
        }

        protected Long computeTotal(Void... params) {
            // This call runs the MediaStore query if the cache is empty, and it waits on the cache
            // lock while another thread is filling the cache.
            List<ImageInfo> allPhotos = MediaUtils.getInstance().loadImages(NoxApplication.getInstance());
            long totalSize = 0;
            // Example: cached images of 1000, 2500 and 500 bytes give 4000.
            for (ImageInfo image : allPhotos) {
                totalSize += image.getImageSize();
            }
            return totalSize;
        }

        @Override
        protected void onPostExecute(Long result) {
            // onPostExecute runs on the main thread, so the listener is called there.
            deliverResult(result);
        }

        protected void deliverResult(Long result) {
            if (callbackRef.get() != null) {
                callbackRef.get().onSizeChanged(result);
            }
        }
    }
}
