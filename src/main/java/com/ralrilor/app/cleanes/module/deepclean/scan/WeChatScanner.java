/*
 * Builds the deep-clean listing for WeChat media. findUserDirectory first picks one account folder
 * under tencent/MicroMsg. loadGroups then creates a fixed Cache entry plus Image, Video, Audio and
 * Files categories, and fills them from that account's image/image2, video, voice2 and attachment
 * folders. Every scan passes shouldFilter false, so all files except .nomedia markers are
 * collected and the filter field has no effect on these results. Each collected file becomes an
 * ImageInfo with a running ID, and its size is added to the category total. The work is
 * synchronous, honours the inherited cancelled flag, and ends by handing the groups to the
 * listener and returning them.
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

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Wrapper class to scan WeChat files
 */
public class WeChatScanner extends DeepCleanCache implements Runnable {
    /**
     * Source of IDs for collected entries. It is never reset, so IDs keep rising across categories
     * and across repeated loadGroups calls.
     */
    private volatile long fileCounter = 0L;
    /**
     * Read only when scanDirectory runs with shouldFilter true, which no call in loadGroups does.
     */
    private FileFilter filter = null;

    public WeChatScanner(DeepCleanCache.GroupsCallback callback) {
        listener = callback;
    }

    @Override
    public List<DeepCleanGroup> loadGroups() {
        Context context = NoxApplication.getInstance();
        List<DeepCleanGroup> deepCleanGroupList = new ArrayList<>();

        // Group 0 carries only a Cache entry with size 0; no folder is scanned into it.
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
        // The account folder is resolved once and reused for every path below, so all categories
        // come from the same account.
        String user = findUserDirectory(root);

        // 图片类
        DeepCleanInfo deepcleanInfo = new DeepCleanInfo();
        deepcleanInfo.setJunkType("Image");
        deepcleanInfo.setName(context.getString(R.string.deepclean_type_image));
        deepcleanInfo.setDes(context.getString(R.string.deepclean_manage_des, deepcleanInfo.getName()));
        deepCleanGroup1.deepCleanInfoList.add(deepcleanInfo);

        List<DeepCleanType> deepCleanTypeList0 = new CopyOnWriteArrayList<>();
        deepcleanInfo.setDeepCleanTypes(deepCleanTypeList0);

        DeepCleanType deepCleanType00 = new DeepCleanType();
        deepCleanType00.setName(context.getString(R.string.deepclean_type_receive));
        // A CopyOnWriteArrayList lets these lists be iterated while scanning still appends to
        // them.
        List<ImageInfo> imageInfoList00 = new CopyOnWriteArrayList<>();
        deepCleanType00.setJunkFiles(imageInfoList00);
        deepCleanTypeList0.add(deepCleanType00);

        // 读取图片内容
        scanDirectory(root + "/tencent/MicroMsg/" + user + "/image", false, deepcleanInfo, imageInfoList00, true);
        // image and image2 feed the same list and the same Image total, so entries from both
        // folders appear under one type.
        scanDirectory(root + "/tencent/MicroMsg/" + user + "/image2", false, deepcleanInfo, imageInfoList00, true);

        // 视频
        DeepCleanInfo deepcleanInfo0 = new DeepCleanInfo();
        deepcleanInfo0.setJunkType("Video");
        deepcleanInfo0.setName(context.getString(R.string.deepclean_type_video));
        deepcleanInfo0.setDes(context.getString(R.string.deepclean_manage_des, deepcleanInfo0.getName()));
        deepCleanGroup1.deepCleanInfoList.add(deepcleanInfo0);

        List<DeepCleanType> deepCleanTypeList = new CopyOnWriteArrayList<>();
        deepcleanInfo0.setDeepCleanTypes(deepCleanTypeList);

        DeepCleanType deepCleanType0 = new DeepCleanType();
        deepCleanType0.setName(context.getString(R.string.deepclean_type_receive));
        List<ImageInfo> imageInfoList0 = new CopyOnWriteArrayList<>();
        deepCleanType0.setJunkFiles(imageInfoList0);
        deepCleanTypeList.add(deepCleanType0);

        // 读取视频文件
        scanDirectory(root + "/tencent/MicroMsg/" + user + "/video", false, deepcleanInfo0, imageInfoList0, true);

        // 语音
        DeepCleanInfo deepcleanInfo1 = new DeepCleanInfo();
        deepcleanInfo1.setJunkType("Audio");
        deepcleanInfo1.setName(context.getString(R.string.deepclean_type_aduio));
        deepcleanInfo1.setDes(context.getString(R.string.deepclean_manage_des, deepcleanInfo1.getName()));
        deepCleanGroup1.deepCleanInfoList.add(deepcleanInfo1);

        List<DeepCleanType> deepCleanTypeList1 = new CopyOnWriteArrayList<>();
        deepcleanInfo1.setDeepCleanTypes(deepCleanTypeList1);

        DeepCleanType deepCleanType1 = new DeepCleanType();
        deepCleanType1.setName(context.getString(R.string.deepclean_type_receive));
        List<ImageInfo> imageInfoList1 = new CopyOnWriteArrayList<>();
        deepCleanType1.setJunkFiles(imageInfoList1);
        deepCleanTypeList1.add(deepCleanType1);

        // 读取语音文件
        scanDirectory(root + "/tencent/MicroMsg/" + user + "/voice2", false, deepcleanInfo1, imageInfoList1, true);

        // 其他
        DeepCleanInfo deepcleanInfo2 = new DeepCleanInfo();
        deepcleanInfo2.setJunkType("Files");
        deepcleanInfo2.setName(context.getString(R.string.deepclean_type_files));
        deepcleanInfo2.setDes(context.getString(R.string.deepclean_manage_des, deepcleanInfo2.getName()));
        deepCleanGroup1.deepCleanInfoList.add(deepcleanInfo2);

        List<DeepCleanType> deepCleanTypeList2 = new CopyOnWriteArrayList<>();
        deepcleanInfo2.setDeepCleanTypes(deepCleanTypeList2);

        DeepCleanType deepCleanType2 = new DeepCleanType();
        deepCleanType2.setName(context.getString(R.string.deepclean_type_receive));
        List<ImageInfo> imageInfoList2 = new CopyOnWriteArrayList<>();
        deepCleanType2.setJunkFiles(imageInfoList2);
        deepCleanTypeList2.add(deepCleanType2);

        // recurse is false here, so only files directly inside attachment are collected and its
        // subfolders are skipped.
        scanDirectory(root + "/tencent/MicroMsg/" + user + "/attachment", false, deepcleanInfo2, imageInfoList2, false);

        if (listener != null)
            listener.onGroupsLoaded(deepCleanGroupList);
        return deepCleanGroupList;
    }

    /**
     * Lists src, filtered only when shouldFilter is true, and descends into subdirectories when
     * recurse is set, handing files to addFile. A src that is itself a file is added directly, or
     * under filtering only when a filter exists and accepts it. Paths that do not exist or cannot
     * be listed add nothing.
     */
    protected void scanDirectory(String src, boolean shouldFilter,
                                 DeepCleanInfo deepcleanInfo, List<ImageInfo> imageInfoList, boolean recurse) {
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
            // cancelled is checked before each entry, so a cancel stops this level and all
            // enclosing recursive levels at their next iteration.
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
                if (filter != null && filter.accept(root)) {
                    addFile(root, deepcleanInfo, imageInfoList);
                }
            } else {
                addFile(root, deepcleanInfo, imageInfoList);
            }
        }
    }

    /**
     * Skips directories and .nomedia before the counter moves, so skipped files use up no ID and
     * the first collected file gets ID 1. Each size is added to the category total: a 300-byte and
     * a 700-byte voice file raise the Audio total by 1000.
     */
    private void addFile(File file, DeepCleanInfo deepcleanInfo, List<ImageInfo> imageInfoList) {
        if (file.isDirectory())
            return;

        String fileName = file.getName();
        if (".nomedia".equals(fileName)) return;

        fileCounter++;

        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setImageID(fileCounter);
        String path = file.getPath();
        imageInfo.setImagePath(path);
        imageInfo.setCreateTime(file.lastModified());
        imageInfo.setFileName(fileName);
        imageInfo.setFileType(deepcleanInfo.getJunkType());

        long size = Long.valueOf(CleanHelper.getInstance().getFileSize(path));
        imageInfo.setImageSize(size);
        deepcleanInfo.setFileSize(size + deepcleanInfo.getFileSize());

        imageInfoList.add(imageInfo);
    }

    public FileFilter getFilter() {
        return filter;
    }

    public void setFilter(FileFilter filter) {
        this.filter = filter;
    }

    // Picks the 32-character account directory that holds the most entries
    private String findUserDirectory(String root) {
        String dir = "";
        int dirFileSize = 0;
        // matches() requires the whole name to be exactly 32 lowercase letters or digits, so a
        // 33-character name or one with uppercase letters is not a candidate.
        Pattern pattern = Pattern.compile("([0-9a-z]{32})");
        String path = root + "/tencent/MicroMsg/";

        File file = new File(path);
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; ++i) {
                if (files[i] != null) {
                    String name = files[i].getName();
                    if (pattern.matcher(name).matches()) {
                        File[] internal_files = files[i].listFiles();
                        int size = internal_files == null ? 0 : internal_files.length;
                        // The strict greater-than keeps the first folder on a tie and never picks
                        // one with zero entries. For example, folders with 5 and 12 entries yield
                        // the second. If no candidate qualifies, the initial empty name is
                        // returned.
                        if (size > dirFileSize) {
                            dir = files[i].getName();
                            dirFileSize = size;
                        }
                    }
                }
            }
        }

        return dir;
    }
}
