/*
 * Scans a fixed set of media and database folders under the external storage root and totals, for
 * each folder, how many files match and how large they are. scan creates one DeepCleanInfo per
 * folder in a fixed order, tags it with a junk type name, and passes it to scanDirectory.
 * scanDirectory filters the folder's direct children and hands each file to recordFile, which
 * raises the count and the size.
 */
package com.ralrilor.app.cleanes.scan;

import android.os.Environment;

import com.ralrilor.app.cleanes.bean.DeepCleanInfo;
import com.ralrilor.app.cleanes.bean.DeepCleanItem;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WhatsappScanner implements Runnable{
    @Override
    public void run() {
        scan();
    }

    public List<DeepCleanInfo> scan(){
        List<DeepCleanInfo> deepCleanInfos = new CopyOnWriteArrayList<>();
        // Absolute path of the primary external storage; each scanned folder is a fixed suffix on
        // this path.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        //图片image
        DeepCleanInfo imageReceived = new DeepCleanInfo();
        imageReceived.setJunkType("Image");
        scanDirectory(path + "/WhatsApp/Media/WhatsApp Images",true, imageReceived);
        // The entry is added even when scanDirectory returned early; in that case it keeps the
        // counts DeepCleanInfo starts with.
        deepCleanInfos.add(imageReceived);
        //图片image sent
        DeepCleanInfo imageSent = new DeepCleanInfo();
        imageSent.setJunkType("ImageSent");
        // The Sent subfolder gets its own entry because scanDirectory lists only direct children,
        // so files under Sent are not counted in the entry above.
        scanDirectory(path + "/WhatsApp/Media/WhatsApp Images/Sent",true, imageSent);
        deepCleanInfos.add(imageSent);
        //视频video
        DeepCleanInfo videoReceived = new DeepCleanInfo();
        videoReceived.setJunkType("Video");
        scanDirectory(path + "/WhatsApp/Media/WhatsApp Video",true, videoReceived);
        deepCleanInfos.add(videoReceived);
        //视频sent video
        DeepCleanInfo videoSent = new DeepCleanInfo();
        videoSent.setJunkType("VideoSent");
        scanDirectory(path + "/WhatsApp/Media/WhatsApp Video/Sent",true, videoSent);
        deepCleanInfos.add(videoSent);
        //声音音频
        DeepCleanInfo notesReceived = new DeepCleanInfo();
        notesReceived.setJunkType("Notes");
        // Passing false turns off the extension filter, so every non-directory entry in this
        // folder is counted, whatever its name.
        scanDirectory(path + "/WhatsApp/Media/WhatsApp Voice Notes",false, notesReceived);
        deepCleanInfos.add(notesReceived);
        //文件
        DeepCleanInfo documentReceived = new DeepCleanInfo();
        documentReceived.setJunkType("Documents");
        scanDirectory(path + "/WhatsApp/Media/WhatsApp Documents",true, documentReceived);
        deepCleanInfos.add(documentReceived);
        //文件 sent 文件
        DeepCleanInfo documentSent = new DeepCleanInfo();
        documentSent.setJunkType("DocumentsSent");
        scanDirectory(path + "/WhatsApp/Media/WhatsApp Documents/Sent",true, documentSent);
        deepCleanInfos.add(documentSent);
        //动画&gif
        DeepCleanInfo gifsReceived = new DeepCleanInfo();
        gifsReceived.setJunkType("Gifs");
        scanDirectory(path + "/WhatsApp/Media/WhatsApp Animated Gifs",true, gifsReceived);
        deepCleanInfos.add(gifsReceived);
        //动画&gif sent动画&gif
        DeepCleanInfo gifsSent = new DeepCleanInfo();
        gifsSent.setJunkType("GifsSent");
        scanDirectory(path + "/WhatsApp/Media/WhatsApp Animated Gifs/Sent",true, gifsSent);
        deepCleanInfos.add(gifsSent);
        //壁纸wallpaper
        DeepCleanInfo wallPaper = new DeepCleanInfo();
        wallPaper.setJunkType("WallPaper");
        scanDirectory(path + "/WhatsApp/Media/WallPaper",true, wallPaper);
        deepCleanInfos.add(wallPaper);
        //照片profile photos
        DeepCleanInfo profilePhoto = new DeepCleanInfo();
        profilePhoto.setJunkType("Photos");
        scanDirectory(path + "/WhatsApp/Media/WhatsApp Profile Photos",true, profilePhoto);
        deepCleanInfos.add(profilePhoto);
        //数据库databases
        DeepCleanInfo databases = new DeepCleanInfo();
        databases.setJunkType("Databases");
        scanDirectory(path + "/WhatsApp/Databases",true, databases);
        deepCleanInfos.add(databases);


        return deepCleanInfos;
    }

    public String getName() {
        return "WhatsappScan";
    }

    /**
     * Adds the files directly inside path to tempInfo. A missing path leaves tempInfo unchanged,
     * and subdirectories are skipped rather than walked.
     */
    private void scanDirectory(String path, boolean sufix, DeepCleanInfo tempInfo){

        File directory = new File(path);
        if(!directory.exists()){
            return;
        }

        FileFilter filter = new FileFilter() {
            private final List<String> extensions = Arrays.asList("jpeg", "jpg", "png", "bmp","gif",
                    "3gp", "mp4","mkv",
                    "aac","m4a", "amr", "mp3","opus", "3gp",
                    "doc", "docx", "txt", "ppt", "xls", "xlsx",
                    "pdf", "pptx",
                    "crypt12", "db");

            public boolean accept(File file) {
                String path = file.getPath();
                // The extension is the text after the last dot and is compared case-sensitively:
                // photo.jpg gives jpg and is kept, while IMG.JPG gives JPG and is rejected. A name
                // with no dot makes lastIndexOf return -1, so the whole path is compared and never
                // matches.
                String suffix = path.substring(path.lastIndexOf(".") + 1);
                return extensions.contains(suffix);
            }
        };
        if (directory != null){
            if (directory.isDirectory()) {
                File[] files;
                if(sufix) {
                    files = directory.listFiles(filter);
                }else{
                    files = directory.listFiles();
                }
                // listFiles returns null when the path cannot be listed, for example on an I/O
                // error or when access is denied.
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    if(!files[i].isDirectory()){
                        recordFile(files[i],tempInfo);
                    }
                }
            }else{
                // A path that names a regular file is recorded as a single entry, without
                // filtering.
                recordFile(directory,tempInfo);
            }
        }
    }

    /**
     * Builds an item from the path, its extension and its size, then adds one to the file count
     * and adds the size to the total in tempInfo. For example, files of 100 and 250 raise the
     * count by 2 and the size by 350.
     */
    private void recordFile(File file, DeepCleanInfo tempInfo) {
        DeepCleanItem item = new DeepCleanItem();
        String filePath = file.getPath();
        item.setJunkFileName(filePath);
        item.setFileType(filePath.substring(filePath.lastIndexOf(".") + 1));
        long fileSize = Long.valueOf(CleanHelper.getInstance().getFileSize(filePath));
        item.setJunkFileSize(fileSize);
        tempInfo.setFileCnt(tempInfo.getFileCnt()+1);
        tempInfo.setFileSize(tempInfo.getFileSize()+fileSize);
    }
}
