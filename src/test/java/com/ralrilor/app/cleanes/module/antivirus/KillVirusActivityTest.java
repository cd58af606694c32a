/*
 * Drives the antivirus screen under Robolectric, using packages installed in the shadow package
 * manager and the definition library VirusEngine loads. Each visit builds a KillVirusActivity and
 * keeps its controller so leave() can tear every screen down after the test. The scan runs in the
 * background, and tests poll with RunningApps.waitFor until the view flipper shows the result list
 * or the activity finishes. Results are read back from VirusEngine as groups of type and package
 * names. Uninstalls are played out by deleting the package, broadcasting its removal and resuming
 * the screen.
 */
package com.ralrilor.app.cleanes.module.antivirus;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;
import com.ralrilor.app.cleanes.model.ScanVirusResultBean;
import com.ralrilor.app.cleanes.model.VirusBean;
import com.ralrilor.app.cleanes.module.antivirus.adapter.ScanResultAdapter;
import com.ralrilor.app.cleanes.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.cleanes.module.antivirus.widget.BaseRemoveAnimRV;
import com.ralrilor.app.cleanes.module.cleanapp.memory.RunningApps;
import com.ralrilor.app.cleanes.module.main.success.CleanSucessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The antivirus screen against the AVL stand-in's library (stubs/avl/definitions.txt, update in stubs/avl/update/). */
@RunWith(RobolectricTestRunner.class)
public class KillVirusActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every screen built by visit(), in order; the last one is the screen in front.
     */
    private final List<ActivityController<KillVirusActivity>> visits = new ArrayList<>();

    @After
    public void leave() {
        // Pauses, stops and destroys each remaining screen so no activity outlives its test.
        for (ActivityController<KillVirusActivity> visit : visits) visit.pause().stop().destroy();
    }

    @Test
    public void scanGroupsTheTrojanAsVirusAndTheRiskWareAsFlaw() {
        // Listed by package name; the null signer installs it with no signatures.
        install("com.example.fakebank", null);
        // listed by its signing certificate's digest, not by package
        install("com.example.freevpn", "riskware-signer");
        // notes-signer matches nothing in the library, so this app is expected to stay out of the
        // results.
        install("com.example.notes", "notes-signer");

        KillVirusActivity activity = scanned();
        // Two threats in separate groups: type 0 for the virus and type 1 for the flaw.
        assertEquals("2", activity.tvVirusCount.getText().toString());
        assertEquals(2, activity.recyclerview.getAdapter().getItemCount());
        assertEquals("[0 com.example.fakebank, 1 com.example.freevpn]", groups());
    }

    @Test
    public void uninstallingRemovesTheRowAndTheLastOpensTheResult() {
        install("com.example.fakebank", null);
        install("com.example.freevpn", "riskware-signer");
        // a first visit, closed: only the open screen may take the uninstall events
        scanned().onBackPressed();
        // Removes the first visit from visits before destroying it, so leave() does not destroy it
        // again.
        visits.remove(0).pause().stop().destroy();
        // Waiting for the update offer first means the next screen opens with the update dialog,
        // which is cancelled below.
        waitForUpdateOffer();

        KillVirusActivity activity = visit();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        RunningApps.waitFor(() -> activity.viewFlipper.getDisplayedChild() == 1);
        // The handle button starts the system uninstaller for the first checked app.
        activity.findViewById(R.id.btn_handle).performClick();
        assertEquals(Intent.ACTION_DELETE, shadowOf(activity).getNextStartedActivity().getAction());
        uninstall(activity, "com.example.fakebank");
        // After the removal broadcast the row leaves the list and the count drops to 1.
        RunningApps.waitFor(() -> activity.recyclerview.getAdapter().getItemCount() == 1);
        assertEquals("1", activity.tvVirusCount.getText().toString());
        assertEquals("[1 com.example.freevpn]", groups());

        // back from the uninstaller the next checked app is asked for
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("package:com.example.freevpn"), next.getData());
        uninstall(activity, "com.example.freevpn");
        // Removing the last threat should finish the screen and open the result page.
        RunningApps.waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanSucessActivity.class.getName(), result.getComponent().getClassName());
        // After threats were removed, the result page gets type 10 and mode 0; a clean scan gets
        // mode 1, as the next test shows.
        assertEquals(10, result.getIntExtra("type", 0));
        assertEquals(0, result.getIntExtra("mode", -1));
    }

    @Test
    public void aNewerLibraryIsOfferedAndFindsTheNewlyListedApp() {
        // This app is absent from the shipped library but listed in the newer one, so the first
        // scan is clean.
        install("com.example.flashlight", null);
        KillVirusActivity activity = visit();
        // clean under the shipped library: straight to the "no virus" result page
        RunningApps.waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(10, result.getIntExtra("type", 0));
        assertEquals(1, result.getIntExtra("mode", -1));
        waitForUpdateOffer();
        // The stored update size equals the byte length of the newer definitions file.
        assertEquals(new File("stubs/avl/update/definitions.txt").length(),
                SharedPrefsUtils.getLong(app, "key_virus_updatesize", 0));

        activity = visit();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Accepting the update should close the dialog and rescan with the newer library, which
        // now finds flashlight as a virus.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
        // A separate final variable for the lambda, since activity is reassigned above.
        KillVirusActivity updated = activity;
        RunningApps.waitFor(() -> updated.viewFlipper.getDisplayedChild() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[0 com.example.flashlight]", groups());
    }

    @Test
    public void anUninstalledAppLeavesTheListWhenItsRowIsNotOnScreen() {
        List<ScanVirusResultBean> results = new ArrayList<>();
        results.add(group(VirusEngine.TYPE_VIRUS, "com.example.fakebank"));
        results.add(group(VirusEngine.TYPE_FLAW, "com.example.freevpn", "com.example.proxy"));
        // a list that has not been laid out yet holds no row to animate
        BaseRemoveAnimRV list = new BaseRemoveAnimRV(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        ScanResultAdapter adapter = new ScanResultAdapter(app, results, list);
        list.setAdapter(adapter);

        // Both removals happen before any layout. The virus group loses its only app and
        // disappears, while the flaw group keeps proxy.
        adapter.removePackage("com.example.freevpn");
        adapter.removePackage("com.example.fakebank");
        assertEquals("[com.example.proxy]", adapter.getCheckedPackages().toString());
        // The adapter edits the very list passed to it, so the caller's list shrinks too.
        assertEquals(1, results.size());
    }

    /**
     * Builds a group of the given type in which every app is checked.
     */
    private static ScanVirusResultBean group(int type, String... packageNames) {
        ScanVirusResultBean group = new ScanVirusResultBean();
        group.setVirusType(type);
        List<VirusBean> beans = new ArrayList<>();
        for (String packageName : packageNames) {
            VirusBean bean = new VirusBean(packageName, "", "", packageName, null);
            bean.setChecked(true);
            beans.add(bean);
        }
        group.setVirusBeanList(beans);
        return group;
    }

    private KillVirusActivity visit() {
        visits.add(Robolectric.buildActivity(KillVirusActivity.class).setup());
        return visits.get(visits.size() - 1).get();
    }

    /** A visit whose scan has ended on the list of threats. */
    private KillVirusActivity scanned() {
        KillVirusActivity activity = visit();
        RunningApps.waitFor(() -> activity.viewFlipper.getDisplayedChild() == 1);
        return activity;
    }

    /** The scan's update check has stored that a newer library is there. */
    private void waitForUpdateOffer() {
        RunningApps.waitFor(() -> VirusEngine.getInstance().hasNewVersion());
    }

    private void install(String packageName, String signer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Drops the first 12 characters, "com.example.", so the label is the short app name.
        info.applicationInfo.nonLocalizedLabel = packageName.substring(12);
        if (signer != null) {
            // The signature bytes are the signer text's bytes in the platform default charset.
            info.signatures = new Signature[]{new Signature(signer.getBytes())};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The user confirms in the system uninstaller: the app goes, the system broadcasts it, the screen is back. */
    private void uninstall(KillVirusActivity activity, String packageName) {
        // Pauses the screen across the removal, as if it were behind the uninstaller, then resumes
        // it once the broadcast is sent.
        visits.get(visits.size() - 1).pause();
        shadowOf(app.getPackageManager()).deletePackage(packageName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", packageName, null))
                .putExtra(Intent.EXTRA_UID, 10123));
        visits.get(visits.size() - 1).resume();
    }

    /** The scan's groups as "type package...". */
    private static String groups() {
        List<String> shown = new ArrayList<>();
        // Reads the groups VirusEngine holds from its last scan, not the adapter's list.
        for (ScanVirusResultBean group : VirusEngine.getInstance().getResults()) {
            StringBuilder line = new StringBuilder(String.valueOf(group.getVirusType()));
            group.getVirusBeanList().forEach(bean -> line.append(' ').append(bean.getPackageName()));
            shown.add(line.toString());
        }
        return shown.toString();
    }
}
