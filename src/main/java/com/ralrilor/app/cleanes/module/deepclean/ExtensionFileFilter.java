/*
 * Accepts regular files whose name extension appears exactly in the given list.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class ExtensionFileFilter implements FileFilter {

    private List<String> extensions;

    public ExtensionFileFilter(List fileExtensions) {
        this.extensions = fileExtensions;
    }

    @Override
    public boolean accept(File file) {
        // A null file, or anything that is not a regular file such as a directory, is accepted
        // without looking at its name.
        if (null == file || !file.isFile()) {
            return true;
        }

        String fileName = file.getName();
        String fileExtension = "";

        // The extension is the text after the last dot, so "a.tar.gz" gives "gz". Only a name with
        // no dot falls back to the text after the last "?". The list lookup is case-sensitive, so
        // "IMG.JPG" matches only if "JPG" is listed.
        if (fileName.indexOf(".") > -1) {
            fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
        } else if (fileName.indexOf("?") > -1) {
            fileExtension = fileName.substring(fileName.lastIndexOf("?") + 1);
        }

        return (extensions.contains(fileExtension));
    }

    public List<String> getExtensions() {
        return this.extensions;
    }

    private String joinExtensions() {
        String join = "";

        for (String extension : extensions) {
            join += extension + "|";
        }

        return join;
    }
}
