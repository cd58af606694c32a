/*
 * Grants storage permission and usage stats access, installs a package on the shadow package
 * manager and empties the clean DAO tables, then runs CleanFilesActivity over files written under
 * external storage. Each case polls the main looper until the helper's scan state reaches
 * CLEAN_STATE_CLEANING and reads the per type totals. One case unticks a file, taps Clean and
 * checks the files on disk and the freed size on CleanSucessActivity; the other stores a
 * MemoryBean and checks that its app's cache is left out.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.CleanItem;
import com.ralrilor.app.cleanes.model.CleanType;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.module.main.success.CleanSucessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Junk clean through CleanFilesActivity: files that match the bundled rule file are found, sized
 * per type, deleted when selected, and the result page shows the freed size.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanFilesActivityTest {

    /**
     * External storage root; write resolves every test path against it.
     */
    private File root;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Usage stats access is granted through app ops, where the platform records it, not as a
        // runtime permission.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        root = Environment.getExternalStorageDirectory();
        // This installed package owns the first cache path written in each case; the residue
        // path's package is never installed.
        install("com.facebook.katana", "Facebook");
        // The data layer is one static session for all tests: start without clean records.
        DaoManager.getInstance().getCleanPhoneItemDao().deleteAll();
        DaoManager.getInstance().getCleanItemDao().deleteAll();
        DaoManager.getInstance().getMemoryBeanDao().deleteAll();
    }

    @Test
    public void scanFindsRuleFilesAndCleanDeletesTheSelectedOnes() throws IOException {
        // Five files with distinct sizes, so each type total shows which files it holds.
        File appCache = write("Android/data/com.facebook.katana/cache/img.0", 1000);
        File residue = write("Android/data/com.google.android.youtube/cache/v.0", 2000);
        File ad = write(".adcache/banner.dat", 3000);
        File apk = write("Download/old.apk", 4000);
        File keptApk = write("Download/keep.apk", 5000);

        ActivityController<CleanFilesActivity> controller = Robolectric.buildActivity(CleanFilesActivity.class).setup();
        CleanFilesActivity activity = controller.get();
        waitFor(() -> activity.cleanFileHelper.getScanState() == CleanFilesActivity.CLEAN_STATE_CLEANING);

        List<CleanType> types = activity.getCleanTypes();
        // The four totals match the written files: app cache 1000, the uninstalled package's cache
        // 2000, the ad folder 3000, and both APKs 4000 + 5000 = 9000.
        assertEquals(1000, types.get(0).totalSize);
        assertEquals(2000, types.get(1).totalSize);
        assertEquals(3000, types.get(2).totalSize);
        assertEquals(9000, types.get(3).totalSize);

        // Unselect one APK, as its row's checkbox does, then tap Clean.
        CleanTypeAdapter adapter = (CleanTypeAdapter) activity.mExpandableListView.getExpandableListAdapter();
        CleanItem keep = null;
        for (CleanItem item : types.get(3).cleanItems) {
            // cleanAction of an APK item holds its file path, which is how keep.apk is picked out.
            if (keptApk.getPath().equals(item.cleanAction)) keep = item;
        }
        assertNotNull(keep);
        // false for group 3 with that one item leaves the other APK selected.
        adapter.onGroupChecked(3, false, keep);
        activity.mTxtClean.performClick();
        // Cleaning is done once the result page has been started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertFalse(appCache.exists());
        assertFalse(residue.exists());
        assertFalse(ad.exists());
        assertFalse(apk.exists());
        // Only the unticked APK survives.
        assertTrue(keptApk.exists());

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanSucessActivity.class.getName(), result.getComponent().getClassName());
        ActivityController<CleanSucessActivity> page = Robolectric.buildActivity(CleanSucessActivity.class, result).setup();
        TextView size = page.get().findViewById(R.id.txt_clean_total_size);
        // Freed size is 1000 + 2000 + 3000 + 4000 = 10000 bytes, formatted through CleanHelper so
        // the text matches the page.
        assertEquals(CleanHelper.getInstance().formatSize(10000), size.getText().toString());
        // Both controllers are destroyed so the activities do not outlive the case.
        page.destroy();
        controller.destroy();
    }

    @Test
    public void whitelistedAppCacheIsSkipped() throws IOException {
        install("com.instagram.android", "Instagram");
        MemoryBean bean = new MemoryBean();
        bean.packageName = "com.instagram.android";
        bean.name = "Instagram";
        // A MemoryBean row for the package puts it on the whitelist the scan checks.
        DaoManager.getInstance().getMemoryBeanDao().insert(bean);
        write("Android/data/com.facebook.katana/cache/img.0", 1000);
        write("Android/data/com.instagram.android/cache/img.0", 7000);

        ActivityController<CleanFilesActivity> controller = Robolectric.buildActivity(CleanFilesActivity.class).setup();
        CleanFilesActivity activity = controller.get();
        waitFor(() -> activity.cleanFileHelper.getScanState() == CleanFilesActivity.CLEAN_STATE_CLEANING);

        List<String> packages = new ArrayList<>();
        for (CleanItem item : activity.getCleanTypes().get(0).cleanItems) {
            packages.add(item.getPackageName());
        }
        assertTrue(packages.contains("com.facebook.katana"));
        assertFalse(packages.contains("com.instagram.android"));
        // Only the 1000 byte cache counts; the 7000 bytes of the whitelisted app are left out.
        assertEquals(1000, activity.getCleanTypes().get(0).totalSize);
        controller.destroy();
    }

    /**
     * Registers a package with no flags, version or stats, enough for the scan to see it as
     * installed.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Creates parent folders and fills the file with size zero bytes; an existing file is
     * overwritten.
     */
    private File write(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Runs the main looper (and its delayed messages) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Gives up after 30 seconds of wall time with a timed out failure.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor advances the looper clock 200 ms per round so delayed messages fire; the
            // short sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
