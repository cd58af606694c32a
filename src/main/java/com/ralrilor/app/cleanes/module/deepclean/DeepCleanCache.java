package com.ralrilor.app.cleanes.module.deepclean;

import com.ralrilor.app.cleanes.bean.DeepCleanGroup;
import com.ralrilor.app.cleanes.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the scan groups and page selections shared across the deep-clean screens. Subclasses
 * supply loadGroups.
 */
public abstract class DeepCleanCache implements Runnable {
    public static List<DeepCleanGroup> groups;
    /* Checked images of the first page; the other pages share otherSelectedImages. */
    public static List<ImageInfo> selectedImages = new ArrayList<>();
    public static List<ImageInfo> otherSelectedImages = new ArrayList<>();
    /* Callback for the loaded groups. */
    protected GroupsCallback listener = null;
    /* Set once cancel() is called. */
    protected boolean cancelled = false;

    @Override
    public void run() {
        // The returned list is dropped here. Results reach callers only through what loadGroups
        // itself stores or reports.
        loadGroups();
    }

    /**
     * Only sets the flag; stopping depends on loadGroups reading cancelled.
     */
    public void cancel() {cancelled = true;}

    public abstract List<DeepCleanGroup> loadGroups();

    public interface GroupsCallback {
        void onGroupsLoaded(List<DeepCleanGroup> groups);
    }

}
