/*
 * Drives ManageApplicationActivity under Robolectric, with packages registered on the shadow
 * package manager and the storage stats service, then reads the app list fragment's header and
 * rows. Each case waits for the background load through RunningApps.waitFor and binds rows by hand
 * through the RecyclerView adapter. Clicking a row opens the info dialog, and OK starts a system
 * uninstall request for a result. Removal is faked by dropping the package from the shadow manager
 * and feeding a result back to the activity. The last case switches to the second page and checks
 * how APK files on storage are grouped.
 */
package com.ralrilor.app.cleanes.module.application;

import android.app.Activity;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.model.GroupApkFilesBean;
import com.ralrilor.app.cleanes.module.cleanapp.memory.RunningApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Package names shared by install and the removePackage calls, so both touch the same entry.
     */
    private static final String NOTES = "com.example.notes";
    private static final String MAIL = "com.example.mail";

    @Before
    public void setUp() {
        RunningApps.prepare();
    }

    /**
     * Registers a package with the shadow package manager and gives it storage stats, so the app
     * list can read a version, an update time and a size for it. flags picks the kind of app: 0
     * gives a user app, ApplicationInfo.FLAG_SYSTEM a system one.
     */
    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        // Calendar months count from zero, so month 2 here is the third month, the one in the
        // tv_time text asserted below; that field shows only the date part.
        info.lastUpdateTime = new java.util.GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        // 3 << 20 is 3,145,728 bytes, exactly 3 × 1024 × 1024, which the info dialog renders as
        // "Size: 3.0MB".
        stats.codeBytes = 3 << 20;
        StorageStatsManager manager = (StorageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_STATS_SERVICE);
        // Stats are keyed by volume, package and user; they are filed under the default volume and
        // the test process's own user.
        shadowOf(manager).addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    /** Lists the user app (not the system app, not this app) with date and version; OK uninstalls it through the system. */
    @Test
    public void listsUserAppsAndUninstallsThroughTheSystem() {
        install(NOTES, "Notes", 0);
        // The FLAG_SYSTEM package is installed only to be filtered out: the header below counts
        // one app, not two.
        install("com.example.systemclock", "Clock", ApplicationInfo.FLAG_SYSTEM);
        ManageApplicationActivity activity = Robolectric.buildActivity(ManageApplicationActivity.class).setup().get();
        Fragment apps = activity.getSupportFragmentManager().getFragments().get(0);
        TextView header = apps.getView().findViewById(R.id.tv_left);
        // The list loads off the main thread; the header starting with the count is the signal
        // that loading finished.
        RunningApps.waitFor(() -> header.getText().toString().startsWith("1 apps"));
        RecyclerView list = apps.getView().findViewById(R.id.recycler_view);
        // No layout pass runs here, so a row is created and bound directly through the adapter to
        // read its views.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Notes", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2024-03-05", ((TextView) row.itemView.findViewById(R.id.tv_time)).getText().toString());

        // A row click opens the info dialog, which ShadowDialog reports as the latest dialog.
        row.itemView.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Version: 2.1", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Size: 3.0MB", ((TextView) info.findViewById(R.id.tv_size)).getText().toString());
        info.findViewById(R.id.tv_ok).performClick();
        // Idling the main looper lets the work posted after OK run, which starts the uninstall
        // request.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        // ACTION_DELETE with a package: URI is the platform's uninstall prompt for that package.
        assertEquals("package:" + NOTES, uninstall.intent.getDataString());

        // The system removed the package, then the prompt returns.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(NOTES);
        // receiveResult hands RESULT_OK to the activity for the request it started; after that the
        // row is gone and the header count is zero.
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(header.getText().toString().startsWith("0 apps"));
    }

    /** A checked app and an app confirmed from its info dialog are both uninstalled and both leave the list. */
    @Test
    public void checkedAndDialogConfirmedAppsBothLeaveTheList() {
        install(NOTES, "Notes", 0);
        install(MAIL, "Mail", 0);
        ManageApplicationActivity activity = Robolectric.buildActivity(ManageApplicationActivity.class).setup().get();
        Fragment apps = activity.getSupportFragmentManager().getFragments().get(0);
        TextView header = apps.getView().findViewById(R.id.tv_left);
        // Both user apps are counted before any row is touched.
        RunningApps.waitFor(() -> header.getText().toString().startsWith("2 apps"));
        RecyclerView list = apps.getView().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder checked = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(checked, 0);
        // Ticking the checkbox on row 0 marks that app without opening its dialog.
        checked.itemView.findViewById(R.id.cb_check).performClick();
        RecyclerView.ViewHolder confirmed = list.getAdapter().createViewHolder(list, 0);
        // A fresh holder is bound to position 1 so the click goes to the other app.
        list.getAdapter().bindViewHolder(confirmed, 1);
        confirmed.itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(NOTES);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(MAIL);
        // One uninstall request was started per app, two in all; each is answered in the order it
        // was started.
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        }
        // Both rows leave once both results arrive, whether the app was chosen by checkbox or by
        // the dialog.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** After one confirmed uninstall, closing another app's info dialog with back starts no uninstall. */
    @Test
    public void backOnTheInfoDialogAfterAConfirmStartsNoUninstall() {
        install(NOTES, "Notes", 0);
        ManageApplicationActivity activity = Robolectric.buildActivity(ManageApplicationActivity.class).setup().get();
        Fragment apps = activity.getSupportFragmentManager().getFragments().get(0);
        TextView header = apps.getView().findViewById(R.id.tv_left);
        RunningApps.waitFor(() -> header.getText().toString().startsWith("1 apps"));
        RecyclerView list = apps.getView().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The user cancels the system prompt, so the app stays installed.
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CANCELED leaves the package installed and its row in place, so the same holder
        // can be clicked again.
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);

        row.itemView.performClick();
        // cancel() is the path the back key takes on a cancelable dialog, so this closes it
        // without OK.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivityForResult gives null when nothing was started since the last one
        // was taken, so null means closing the dialog started no uninstall.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** APK files on storage: this app's package counts as installed, an unreadable one as not installed. */
    @Test
    public void apkFilesAreGroupedByInstalledState() throws Exception {
        // Files go under the Download folder of external storage, where the APK scan finds them.
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        // A real package file whose package name is this app's, so the scan sees it as installed.
        Files.copy(Paths.get("target/app.ap_"), new File(downloads, "cleaner.apk").toPath());
        // A hundred zero bytes do not parse as a package, so this file lands in the not-installed
        // group.
        Files.write(new File(downloads, "broken.apk").toPath(), new byte[100]);
        ManageApplicationActivity activity = Robolectric.buildActivity(ManageApplicationActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_manage_app)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ExpandableListView list = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.elv_apk_files);
        // Two groups mean both files were scanned and split by installed state.
        RunningApps.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);

        GroupApkFilesBean installed = (GroupApkFilesBean) list.getExpandableListAdapter().getGroup(0);
        GroupApkFilesBean notInstalled = (GroupApkFilesBean) list.getExpandableListAdapter().getGroup(1);
        assertTrue(installed.isInstalled);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), installed.apkFileBeans.get(0).packageName);
        assertFalse(notInstalled.isInstalled);
        assertEquals("broken.apk", notInstalled.apkFileBeans.get(0).name);
        // groupSize is the group's total file size; with only broken.apk in it, that is its 100
        // bytes.
        assertEquals(100, notInstalled.groupSize);
    }
}
