/*
 * Maps a file path's extension to one of six drawable icons and sets it on an ImageView.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.widget.ImageView;

import com.ralrilor.app.cleanes.R;

import java.util.Locale;

/**
 * Picks a list icon by file extension.
 */
public class FileIconHelper {

    public static void setFileIcon(ImageView imageView, String path) {
        imageView.setImageResource(getIconRes(path));
    }

    static int getIconRes(String path) {
        // Lower-cased with Locale.US so "IMG.JPG" matches "jpg". The extension is whatever follows
        // the last dot in the whole path, so "backup.tar.gz" gets the archive icon through "gz",
        // while "/a.b/notes" yields "b/notes" and, like a null path or one without a dot, gets the
        // generic icon.
        String name = path == null ? "" : path.toLowerCase(Locale.US);
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return R.drawable.ic_file_image;
            case "mp4": case "3gp": case "mkv": case "avi": case "mov": case "wmv": case "flv": case "webm":
                return R.drawable.ic_file_video;
            case "mp3": case "wav": case "aac": case "amr": case "ogg": case "flac": case "m4a": case "wma":
                return R.drawable.ic_file_audio;
            case "apk":
                return R.drawable.ic_file_apk;
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return R.drawable.ic_file_zip;
            default:
                return R.drawable.ic_file_other;
        }
    }
}
