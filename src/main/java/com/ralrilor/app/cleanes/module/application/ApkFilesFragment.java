/*
 * Lists APK files found under external storage and deletes the ones the user checks. loadData
 * shows the spinner and starts ApkScanTask on the thread pool. The task walks the directory tree
 * in the background, asks the PackageManager about each archive, and builds at most two groups
 * with summed sizes. onPostExecute hands the result to showGroups on the main thread, but only if
 * the fragment is still attached. groups is the one list shared with the adapter, so every change
 * to it is made in place and followed by notifyDataSetChanged.
 */
package com.ralrilor.app.cleanes.module.application;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseLazyFragment;
import com.ralrilor.app.cleanes.model.APKFileBean;
import com.ralrilor.app.cleanes.model.GroupApkFilesBean;
import com.ralrilor.app.cleanes.module.application.adapter.ApkFilesAdapter;
import com.ralrilor.app.cleanes.module.cleanapp.listener.SelectionListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The APK files on storage, in an "installed" and a "not installed" group; checked files are
 * deleted with the button.
 */
public class ApkFilesFragment extends BaseLazyFragment implements SelectionListener, View.OnClickListener {

    private View loading;
    private ExpandableListView listView;
    /**
     * The adapter gets this same list object. Replacing the list instead of refilling it would
     * leave the adapter showing the old data.
     */
    private final List<GroupApkFilesBean> groups = new ArrayList<>();
    private ApkFilesAdapter adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_apk_files, container, false);
        loading = root.findViewById(R.id.loading);
        listView = root.findViewById(R.id.elv_apk_files);
        root.findViewById(R.id.btn_delete_apk).setOnClickListener(this);
        adapter = new ApkFilesAdapter(context, groups);
        // Check changes arrive in onCheckedChanged; deletion reads each bean's isChecked directly.
        adapter.setCheckListener(this);
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public CharSequence getLabel() {
        return NoxApplication.getInstance().getString(R.string.app_manager_tab_apk);
    }

    @Override
    protected void loadData() {
        loading.setVisibility(View.VISIBLE);
        // THREAD_POOL_EXECUTOR runs the scan in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor. The storage root is the only argument and is
        // read as roots[0].
        new ApkScanTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Environment.getExternalStorageDirectory());
    }

    private void showGroups(List<GroupApkFilesBean> found) {
        loading.setVisibility(View.GONE);
        // Refilled rather than reassigned, for the shared adapter list described at the field.
        groups.clear();
        groups.addAll(found);
        adapter.notifyDataSetChanged();
        // Expands every group after the adapter has been told about them. With only a
        // not-installed group, for example, just index 0 is expanded.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onCheckedChanged(int groupPosition, int childPosition, boolean isChecked) {
        // The adapter has already stored the new state in the bean.
    }

    @Override
    public void onClick(View v) {
        // Iterator.remove is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        for (GroupApkFilesBean group : groups) {
            Iterator<APKFileBean> iterator = group.apkFileBeans.iterator();
            while (iterator.hasNext()) {
                APKFileBean apk = iterator.next();
                // An entry leaves the list only when delete returns true. A checked file that
                // cannot be deleted stays listed, still checked, and its size stays counted.
                if (apk.isChecked && new File(apk.path).delete()) {
                    iterator.remove();
                    // For example, a group of 3000 bytes that loses a 1000-byte file then shows
                    // 2000. A group emptied this way stays in the list with its remaining size.
                    group.groupSize -= apk.totalSize;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The task is static and holds the fragment only weakly, so a long scan does not keep a closed
     * fragment in memory.
     */
    static class ApkScanTask extends AsyncTask<File, Void, List<GroupApkFilesBean>> {
        private WeakReference<ApkFilesFragment> fragmentRef;
        /**
         * Taken when the task is constructed, on the thread that creates it.
         */
        private PackageManager packageManager = NoxApplication.getInstance().getPackageManager();

        ApkScanTask(ApkFilesFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<GroupApkFilesBean> doInBackground(File... roots) {
            List<APKFileBean> installed = new ArrayList<>();
            List<APKFileBean> notInstalled = new ArrayList<>();
            // Only the first root is walked; any further arguments are ignored.
            collect(roots[0], installed, notInstalled);
            List<GroupApkFilesBean> result = new ArrayList<>();
            addGroup(result, true, installed);
            addGroup(result, false, notInstalled);
            return result;
        }

        private void collect(File dir, List<APKFileBean> installed, List<APKFileBean> notInstalled) {
            File[] files = dir.listFiles();
            // listFiles returns null for a path that is not a readable directory, so such folders
            // are skipped instead of throwing.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recursion depth follows the directory depth of the tree.
                    collect(file, installed, notInstalled);
                } else if (file.getName().toLowerCase().endsWith(".apk")) {
                    APKFileBean apk = new APKFileBean();
                    apk.path = file.getAbsolutePath();
                    apk.name = file.getName();
                    // file.length is in bytes; these sizes are summed into group totals and
                    // subtracted on delete.
                    apk.totalSize = file.length();
                    // Returns null when the file cannot be parsed as a package. The bean then
                    // keeps the file name as its name, gets no package name or icon, and
                    // isinstalled is not set here.
                    PackageInfo info = packageManager.getPackageArchiveInfo(apk.path, 0);
                    if (info != null) {
                        // Pointing both source paths at the archive lets loadLabel and loadIcon
                        // read resources from an APK that is not installed.
                        info.applicationInfo.sourceDir = apk.path;
                        info.applicationInfo.publicSourceDir = apk.path;
                        apk.packageName = info.packageName;
                        apk.name = info.applicationInfo.loadLabel(packageManager).toString();
                        apk.icon = info.applicationInfo.loadIcon(packageManager);
                        // Installed means only that a package with the same name is on the device;
                        // versions are not compared.
                        apk.isinstalled = isInstalled(info.packageName);
                    }
                    (apk.isinstalled ? installed : notInstalled).add(apk);
                }
            }
        }

        private boolean isInstalled(String packageName) {
            try {
                // getPackageInfo throws NameNotFoundException when no package of that name is
                // installed.
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private static void addGroup(List<GroupApkFilesBean> groups, boolean isInstalled, List<APKFileBean> apks) {
            // No group is made for an empty list, so the result holds 0, 1 or 2 groups, with the
            // installed group first when present.
            if (apks.isEmpty()) {
                return;
            }
            GroupApkFilesBean group = new GroupApkFilesBean();
            group.isInstalled = isInstalled;
            group.apkFileBeans = apks;
            for (APKFileBean apk : apks) {
                // Adds each file's length onto groupSize, so the group total is the sum of its
                // files.
                group.groupSize += apk.totalSize;
            }
            groups.add(group);
        }

        @Override
        protected void onPostExecute(List<GroupApkFilesBean> result) {
            ApkFilesFragment fragment = fragmentRef.get();
            // The fragment may have been collected or detached while the scan ran; in that case
            // the result is dropped.
            if (fragment != null && fragment.isAdded()) {
                fragment.showGroups(result);
            }
        }
    }
}
