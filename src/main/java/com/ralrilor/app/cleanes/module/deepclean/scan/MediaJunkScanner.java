/*
 * Builds two DeepCleanGroup lists from the WhatsApp folders on external storage. The first group
 * holds a cache entry fixed at size zero and the scan of the Databases folder; the second holds
 * images, videos, audio, voice notes and documents from WhatsApp/Media. Each DeepCleanInfo gets a
 * "receive" DeepCleanType at index 0 and, where a Sent page exists, a "sent" type at index 1. The
 * inherited scanDirectory fills each type's junk file list. loadGroups passes the finished list to
 * the listener, if one is set, and returns it.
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
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanCache;
import com.ralrilor.app.cleanes.module.deepclean.ExtensionFileFilter;

import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans WhatsApp's media folders (the folders and extensions of scan.WhatsappScanner) into two
 * groups: the app cache and the chat databases, then the chat files by kind. Each kind has a
 * "received" page (the folder itself) and a "sent" page (its Sent subfolder); subfolders are not
 * entered otherwise.
 */
public class MediaJunkScanner extends LineScanner {

    /**
     * One extension filter serves every filtered scan; setFilter installs it again before each of
     * them.
     */
    private final FileFilter mediaFilter = new ExtensionFileFilter(Arrays.asList("jpeg", "jpg", "png", "bmp", "gif",
            "3gp", "mp4", "mkv",
            "aac", "m4a", "amr", "mp3", "opus",
            "doc", "docx", "txt", "ppt", "xls", "xlsx",
            "pdf", "pptx",
            "crypt12", "db"));

    public MediaJunkScanner(DeepCleanCache.GroupsCallback callback) {
        super(callback);
    }

    @Override
    public String getPackageName() {
        return "com.whatsapp";
    }

    @Override
    public String getTypeName() {
        return "WhatsappScan";
    }

    @Override
    public List<DeepCleanGroup> loadGroups() {
        Context context = NoxApplication.getInstance();
        // The base path ends with a slash so that folder names can be appended directly.
        String media = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/";
        List<DeepCleanGroup> deepCleanGroupList = new ArrayList<>();

        DeepCleanGroup deepCleanGroup0 = new DeepCleanGroup();
        deepCleanGroupList.add(deepCleanGroup0);
        deepCleanGroup0.name = context.getString(R.string.safe_delete);
        deepCleanGroup0.deepCleanInfoList = new ArrayList<>();

        // Built by hand rather than through newInfo: this entry has no DeepCleanTypes and no scan,
        // so its size stays 0.
        DeepCleanInfo cacheInfo = new DeepCleanInfo();
        cacheInfo.setJunkType("Cache");
        cacheInfo.setFileSize(0L);
        cacheInfo.setName(context.getString(R.string.deepclean_type_caches));
        cacheInfo.setDes(context.getString(R.string.deepclean_caches_des));
        deepCleanGroup0.deepCleanInfoList.add(cacheInfo);

        // withSent is false, so only the receive type exists and it is the list that scanDirectory
        // fills.
        DeepCleanInfo databases = newInfo(context, "DataBases", R.string.deepclean_type_databases, false);
        databases.setDes(context.getString(R.string.deepclean_databases_des));
        setFilter(mediaFilter);
        scanDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Databases", true,
                databases, databases.getDeepCleanTypes().get(0).getJunkFiles(), false);
        deepCleanGroup0.deepCleanInfoList.add(databases);

        DeepCleanGroup deepCleanGroup1 = new DeepCleanGroup();
        deepCleanGroupList.add(deepCleanGroup1);
        deepCleanGroup1.name = context.getString(R.string.chat_files);
        deepCleanGroup1.deepCleanInfoList = new ArrayList<>();

        DeepCleanInfo images = newInfo(context, "Image", R.string.deepclean_type_image, true);
        // Images and animated GIFs share one DeepCleanInfo, so both folders add to the same
        // receive and sent lists.
        scanReceivedAndSent(media + "WhatsApp Images", images);
        scanReceivedAndSent(media + "WhatsApp Animated Gifs", images);
        // WallPaper and Profile Photos have no Sent page, so their files land in the images'
        // receive list at index 0.
        scanInto(media + "WallPaper", images, 0);
        scanInto(media + "WhatsApp Profile Photos", images, 0);
        deepCleanGroup1.deepCleanInfoList.add(images);

        DeepCleanInfo videos = newInfo(context, "Video", R.string.deepclean_type_video, true);
        scanReceivedAndSent(media + "WhatsApp Video", videos);
        deepCleanGroup1.deepCleanInfoList.add(videos);

        DeepCleanInfo audios = newInfo(context, "Audio", R.string.deepclean_type_aduio, true);
        scanReceivedAndSent(media + "WhatsApp Audio", audios);
        deepCleanGroup1.deepCleanInfoList.add(audios);

        // Voice notes are taken whatever their extension, as WhatsappScanner does.
        DeepCleanInfo voices = newInfo(context, "Volice", R.string.deepclean_type_volice, false);
        // Passes false where the filtered scans pass true, and does not call setFilter itself.
        scanDirectory(media + "WhatsApp Voice Notes", false, voices, voices.getDeepCleanTypes().get(0).getJunkFiles(), false);
        deepCleanGroup1.deepCleanInfoList.add(voices);

        DeepCleanInfo documents = newInfo(context, "Files", R.string.deepclean_type_files, true);
        scanReceivedAndSent(media + "WhatsApp Documents", documents);
        deepCleanGroup1.deepCleanInfoList.add(documents);

        // listener is the inherited field; the groups are reported before they are returned.
        if (listener != null)
            listener.onGroupsLoaded(deepCleanGroupList);
        return deepCleanGroupList;
    }

    /**
     * The description is formatted with the info's own name. Receive is always type 0; sent is
     * type 1 only when withSent is true.
     */
    private DeepCleanInfo newInfo(Context context, String junkType, int nameRes, boolean withSent) {
        DeepCleanInfo info = new DeepCleanInfo();
        info.setJunkType(junkType);
        info.setName(context.getString(nameRes));
        info.setDes(context.getString(R.string.deepclean_manage_des, info.getName()));
        List<DeepCleanType> types = new CopyOnWriteArrayList<>();
        types.add(newType(context.getString(R.string.deepclean_type_receive)));
        if (withSent) {
            types.add(newType(context.getString(R.string.deepclean_type_sent)));
        }
        info.setDeepCleanTypes(types);
        return info;
    }

    private DeepCleanType newType(String name) {
        DeepCleanType type = new DeepCleanType();
        type.setName(name);
        type.setJunkFiles(new CopyOnWriteArrayList<ImageInfo>());
        return type;
    }

    /**
     * Precondition: info was built with withSent true, otherwise get(1) in scanInto throws
     * IndexOutOfBoundsException.
     */
    private void scanReceivedAndSent(String folder, DeepCleanInfo info) {
        scanInto(folder, info, 0);
        scanInto(folder + "/Sent", info, 1);
    }

    /**
     * Reinstalls mediaFilter before every call, so this scan uses it whatever the previous scan
     * left set.
     */
    private void scanInto(String folder, DeepCleanInfo info, int typeIndex) {
        setFilter(mediaFilter);
        scanDirectory(folder, true, info, info.getDeepCleanTypes().get(typeIndex).getJunkFiles(), false);
    }
}
