/*
 * Builds the deep-clean listing for the LINE app's external data folder. loadGroups creates a
 * fixed Cache entry plus Image, Audio and Files categories. It then walks storage/mo, and
 * storage/toyboximg for images, adding one ImageInfo per matching file and adding its size to that
 * category's total. The file filter is instance state: loadGroups swaps it with setFilter before
 * each scanDirectory call, and every recursion level reads it again, so a filter must be set
 * before its scan starts. Scanning runs synchronously, stops early once the inherited cancelled
 * flag is set, and ends by handing the same group list to the listener and returning it.
 */
package com.ralrilor.app.cleanes.module.deepclean.scan;

import android.content.Context;
import android.os.Environment;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepCleanGroup;
import com.ralrilor.app.cleanes.bean.DeepCleanInfo;
import com.ralrilor.app.cleanes.bean.DeepCleanType;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanCache;
import com.ralrilor.app.cleanes.module.deepclean.ExtensionFileFilter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class LineScanner extends DeepCleanCache implements Runnable {
    /**
     * Accepts a regular file only if its whole name is an optional sign followed by digits:
     * "173928" and "-42" pass, "173928.jpg" fails. Anything that is not a regular file, including
     * directories, is accepted so that listFiles keeps subdirectories and the recursive scan can
     * descend into them.
     */
    protected final FileFilter numericFileFilter = new FileFilter() {
        private final Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");

        @Override
        public boolean accept(File pathname) {
            if (pathname != null && pathname.isFile()) {
                String name = pathname.getName();
                return pattern.matcher(name).matches();
            }
            return true;
        }
    };

    /**
     * These extension filters are passed to listFiles, so they decide both which files are
     * collected and which subdirectories come back for recursion.
     */
    protected final FileFilter imageFilter = new ExtensionFileFilter(Arrays.asList("jpeg", "jpg", "png", "bmp", "gif"));
    protected final FileFilter documentFilter = new ExtensionFileFilter(Arrays.asList("doc", "docx", "txt", "ppt", "xls", "xlsx", "pdf", "pptx", "thumb", "zip"));
    protected final FileFilter videoFilter = new ExtensionFileFilter(Arrays.asList("mp4", "mkv", "aac", "m4a"));
    protected final FileFilter audioFilter = new ExtensionFileFilter(Arrays.asList("3gp", "mp3", "amr", "opus", "aac"));
    protected final FileFilter dbFilter = new ExtensionFileFilter(Arrays.asList("db"));

    /**
     * Filter that scanDirectory reads through getFilter. In this class it is null until loadGroups
     * makes its first setFilter call.
     */
    private FileFilter filter = null;
    /**
     * Source of ImageInfo IDs. It is never reset, so IDs keep rising across categories and across
     * repeated loadGroups calls on one instance.
     */
    private volatile long imageCounter = 0L;

    public LineScanner(DeepCleanCache.GroupsCallback callback) {
        listener = callback;
    }

    public String getPackageName() {
        return "jp.naver.line.android";
    }

    public String getTypeName() {
        return "LineScan";
    }

    @Override
    public List<DeepCleanGroup> loadGroups() {
        Context context = NoxApplication.getInstance();
        List<DeepCleanGroup> deepCleanGroupList = new ArrayList<>();

        // Group 0 holds only a Cache entry with size 0 and no file types; no folder is scanned
        // into it here.
        DeepCleanGroup deepCleanGroup0 = new DeepCleanGroup();
        deepCleanGroupList.add(deepCleanGroup0);
        deepCleanGroup0.name = context.getString(R.string.safe_delete);
        deepCleanGroup0.deepCleanInfoList = new ArrayList<>();

        DeepCleanInfo deepcleanInfo00 = new DeepCleanInfo();
        deepcleanInfo00.setJunkType("Cache");
        deepcleanInfo00.setFileSize(0L);
        deepcleanInfo00.setName(context.getString(R.string.deepclean_type_caches));
        deepcleanInfo00.setDes(context.getString(R.string.deepclean_caches_des));

        deepCleanGroup0.deepCleanInfoList.add(deepcleanInfo00);


        DeepCleanGroup deepCleanGroup1 = new DeepCleanGroup();
        deepCleanGroupList.add(deepCleanGroup1);
        deepCleanGroup1.name = NoxApplication.getInstance().getString(R.string.chat_files);
        deepCleanGroup1.deepCleanInfoList = new ArrayList<>();


        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String user = "jp.naver.line.android";

        // 图片类
        DeepCleanInfo deepcleanInfo = new DeepCleanInfo();
        deepcleanInfo.setJunkType("Image");
        deepcleanInfo.setName(context.getString(R.string.deepclean_type_image));
        deepcleanInfo.setDes(context.getString(R.string.deepclean_manage_des, deepcleanInfo.getName()));
        deepCleanGroup1.deepCleanInfoList.add(deepcleanInfo);

        // A CopyOnWriteArrayList lets these lists be iterated while the scan is still appending,
        // without a ConcurrentModificationException.
        List<DeepCleanType> deepCleanTypeList0 = new CopyOnWriteArrayList<>();
        deepcleanInfo.setDeepCleanTypes(deepCleanTypeList0);

        DeepCleanType deepCleanType00 = new DeepCleanType();
        deepCleanType00.setName(context.getString(R.string.deepclean_type_receive));
        List<ImageInfo> imageInfoList00 = new CopyOnWriteArrayList<>();
        deepCleanType00.setJunkFiles(imageInfoList00);
        deepCleanTypeList0.add(deepCleanType00);

        // The mo folder is walked twice into the same list, first for digit-only file names and
        // then for image extensions. Both kinds end up under one received-files type, and each
        // walk adds its sizes to the Image total.
        setFilter(numericFileFilter);
        scanDirectory(root + "/Android/data/" + user + "/storage/mo/", true, deepcleanInfo, imageInfoList00, true);
        setFilter(imageFilter);
        scanDirectory(root + "/Android/data/" + user + "/storage/mo/", true, deepcleanInfo, imageInfoList00, true);
        // toyboximg is scanned with the image filter still set from the previous call, so
        // reordering the setFilter calls would change what this walk accepts.
        scanDirectory(root + "/Android/data/" + user + "/storage/toyboximg/", true, deepcleanInfo, imageInfoList00, true);


        // 音频
        DeepCleanInfo deepcleanInfo1 = new DeepCleanInfo();
        deepcleanInfo1.setJunkType("Audio");
        deepcleanInfo1.setName(context.getString(R.string.deepclean_type_aduio));
        deepcleanInfo1.setDes(context.getString(R.string.deepclean_manage_des, deepcleanInfo1.getName()));
        deepCleanGroup1.deepCleanInfoList.add(deepcleanInfo1);

        List<DeepCleanType> deepCleanTypeList1 = new CopyOnWriteArrayList<>();
        deepcleanInfo1.setDeepCleanTypes(deepCleanTypeList1);

        DeepCleanType deepCleanType0 = new DeepCleanType();
        deepCleanType0.setName(context.getString(R.string.deepclean_type_receive));
        List<ImageInfo> imageInfoList0 = new CopyOnWriteArrayList<>();
        deepCleanType0.setJunkFiles(imageInfoList0);
        deepCleanTypeList1.add(deepCleanType0);

        // Audio walks the same mo folder again, so the filter must be switched before this call or
        // the image filter would still apply.
        setFilter(audioFilter);
        scanDirectory(root + "/Android/data/" + user + "/storage/mo/", true, deepcleanInfo1, imageInfoList0, true);

        // 其他
        DeepCleanInfo deepcleanInfo2 = new DeepCleanInfo();
        deepcleanInfo2.setJunkType("Files");
        deepcleanInfo2.setName(context.getString(R.string.deepclean_type_files));
        deepcleanInfo2.setDes(context.getString(R.string.deepclean_manage_des, deepcleanInfo2.getName()));
        deepCleanGroup1.deepCleanInfoList.add(deepcleanInfo2);

        List<DeepCleanType> deepCleanTypeList2 = new CopyOnWriteArrayList<>();
        deepcleanInfo2.setDeepCleanTypes(deepCleanTypeList2);

        DeepCleanType deepCleanType1 = new DeepCleanType();
        deepCleanType1.setName(context.getString(R.string.deepclean_type_receive));
        List<ImageInfo> imageInfoList1 = new CopyOnWriteArrayList<>();
        deepCleanType1.setJunkFiles(imageInfoList1);
        deepCleanTypeList2.add(deepCleanType1);

        setFilter(documentFilter);
        scanDirectory(root + "/Android/data/" + user + "/storage/mo/", true, deepcleanInfo2, imageInfoList1, true);

        if (listener != null)
            listener.onGroupsLoaded(deepCleanGroupList);
        return deepCleanGroupList;
    }

    public FileFilter getFilter() {
        return filter;
    }

    public void setFilter(FileFilter filter) {
        this.filter = filter;
    }

    /**
     * Lists src through the current filter when shouldFilter is true, or unfiltered otherwise. It
     * recurses into the returned subdirectories when recurse is set and passes each returned file
     * to addFile. A src that is itself a file is checked against the filter directly, and a
     * missing path adds nothing.
     */
    protected void scanDirectory(String src, boolean shouldFilter, DeepCleanInfo deepcleanInfo, List<ImageInfo> imageInfoList, boolean recurse) {
        File root = new File(src);
        FileFilter filter = getFilter();

        if (root == null)
            return;

        if (!root.exists())
            return;

        if (root.isDirectory()) {
            File[] directoryFiles;
            if (shouldFilter) {
                directoryFiles = root.listFiles(filter);
            } else {
                directoryFiles = root.listFiles();
            }
            // listFiles returns null when the directory cannot be read
            if (directoryFiles == null)
                return;
            // cancelled is read again for each entry, so a cancel ends this level and every
            // enclosing level at their next iteration.
            for (int i = 0; i < directoryFiles.length && !cancelled; ++i) {
                if (directoryFiles[i].isDirectory()) {
                    if (recurse) {
                        scanDirectory(directoryFiles[i].getPath(), shouldFilter, deepcleanInfo, imageInfoList, recurse);
                    }
                } else {
                   addFile(directoryFiles[i], deepcleanInfo, imageInfoList);
                }
            }
        } else {
            if (shouldFilter) {
                // With shouldFilter true and no filter set, a single-file src is skipped rather
                // than added.
                if (filter != null && filter.accept(root)) {
                    addFile(root, deepcleanInfo, imageInfoList);
                }
            } else {
                addFile(root, deepcleanInfo, imageInfoList);
            }
        }
    }

    /**
     * Ignores directories. Each file gets the next ID (the first file gets 1), its path, name,
     * modification time and the category's junk type. Its size is added to whatever total the
     * category already holds: files of 100 and 250 bytes raise it by 350.
     */
    private void addFile(File file, DeepCleanInfo deepcleanInfo, List<ImageInfo> imageInfoList) {
        if (file.isDirectory())
            return;

        imageCounter++;

        String fileName = file.getName();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setImageID(imageCounter);
        String path = file.getPath();
        imageInfo.setCreateTime(file.lastModified());
        imageInfo.setFileName(fileName);
        imageInfo.setImagePath(path);
        imageInfo.setFileType(deepcleanInfo.getJunkType());
        long size = Long.valueOf(CleanHelper.getInstance().getFileSize(path));
        imageInfo.setImageSize(size);
        deepcleanInfo.setFileSize(size + deepcleanInfo.getFileSize());

        imageInfoList.add(imageInfo);
    }
}
