/*
 * Maps file names and subdirectories onto a single cache root, where it creates, writes, checks
 * and removes files. It refuses to create a file whose canonical path falls outside that root. The
 * root is chosen once, from the first Context given to getInstance, and ends with a separator, so
 * callers append relative paths directly.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.os.Environment;

import com.talvirio.sdk.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheFileManager {
    public static CacheFileManager instance;

    private String cacheRoot;

    /**
     * Later calls reuse the first instance and ignore their Context.
     */
    public static CacheFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheFileManager(context);
        }
        return instance;
    }

    public CacheFileManager(Context context) {
        cacheRoot = resolveCacheRoot(context) + File.separator;
    }

    /**
     * Prefers the app's external cache directory when external storage is mounted or built in. It
     * falls back to the internal cache directory when the external one is not usable or is null.
     */
    public String resolveCacheRoot(Context context) {
        String state = Environment.getExternalStorageState();
        File cacheRoot;

        if (Environment.MEDIA_MOUNTED.equals(state)
                || !Environment.isExternalStorageRemovable()) {
            cacheRoot = context.getExternalCacheDir();
            if (cacheRoot == null) {
                cacheRoot = context.getCacheDir();
            }
        } else {
            cacheRoot = context.getCacheDir();
        }

        return cacheRoot.getPath();
    }

    public String getCacheRoot() {
        return cacheRoot;
    }

    public File createFile(String fileName, String dirPath) throws IOException {
        // An empty dirPath puts the file directly in the root; otherwise dirPath, a separator and
        // the name are appended.
        String path = dirPath.equals("") ? cacheRoot + fileName : cacheRoot + dirPath + File.separator + fileName;
        File file = new File(path);
        // Canonical paths resolve ".." segments, so a name such as "../x" that would climb out of
        // the root is rejected here.
        if (!isInsideCacheRoot(file)) {
            throw new IOException("Path outside cache root: " + path);
        }
        // If the file already exists, createNewFile leaves it in place and it is returned as is.
        file.createNewFile();
        return file;
    }

    private boolean isInsideCacheRoot(File file) {
        try {
            String root = new File(cacheRoot).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Comparing against the root plus a separator keeps a sibling such as "cache2" from
            // matching the root "cache".
            return target.equals(root) || target.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 重命名并删除文件
     * @param file
     */
    public void renameAndDelete(File file) {
        // The file is renamed first and the renamed copy is then deleted, which frees the original
        // name. If the rename fails, the delete targets a missing file and the original stays.
        String newPath = file.getAbsolutePath()+"-"+System.currentTimeMillis();
        File newFile = new File(newPath);
        boolean renameRes = file.renameTo(newFile);
        boolean deleteRes = newFile.delete();

        Logger.logError("FileUtils", "renameSuccess:"+renameRes+"---deleteSuccess:"+ deleteRes);
    }

    public File getOrCreateDir(String dirPath) {
        // The directory is only created when it lies inside the root, but the File is returned
        // either way.
        File file = new File(cacheRoot + dirPath);
        if (isInsideCacheRoot(file)) {
            file.mkdirs();
        }
        return file;
    }

    public boolean hasFile(String fileName, String dirPath) {
        // Builds the path the same way as createFile.
        String path = dirPath.equals("") ? cacheRoot + fileName : cacheRoot + dirPath + File.separator + fileName;
        File file = new File(path);
        return file.exists();
    }

    /**
     * check file exist
     * @param filePath abslute path
     * @return
     */
    public boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Returns null when creating the directory or file throws, or when a read or write error
     * stops the copy; a partly written file is deleted then.
     */
    public File saveStream(String fileName, String dirPath, InputStream input) {
        OutputStream outputStream = null;
        File file = null;
        try {
            getOrCreateDir(dirPath);
            file = createFile(fileName, dirPath);

            // Opening without append truncates any existing file, so its old contents are
            // replaced.
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int length = -1;
            while ((length = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }
}
