/*
 * Drives MainActivity under Robolectric against StandInServer, which serves the config and update
 * data the screen fetches. Each test builds a fresh activity through start(), which first sets
 * memory and storage figures so the gauges have known values. The test then taps a view and reads
 * one of three things: the text shown, the dialog or toast raised, or the next activity the shadow
 * records. waitFor pumps the main looper while background network work finishes. withAppJson
 * points the server at a copy of its data with one edit in app.json through the standin.data
 * system property, and restores the property afterwards.
 */
package com.ralrilor.app.cleanes;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.utils.MemoryUtils;
import com.ralrilor.app.cleanes.model.CommonFunAdapterItemBean;
import com.ralrilor.app.cleanes.module.antivirus.KillVirusActivity;
import com.ralrilor.app.cleanes.module.cleanapp.CleanFilesActivity;
import com.ralrilor.app.cleanes.module.cleanapp.memory.MemoryOPlusPermisstionActivity;
import com.ralrilor.app.cleanes.module.cleanapp.memory.ScanningMemoryActivity;
import com.ralrilor.app.cleanes.module.main.commonfun.adapter.CommonFunAdapter;
import com.ralrilor.standin.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs once for the whole class, before any activity is built, so the startup requests and
     * update checks in every test reach a running server.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * Builds a MainActivity through setup(), which runs create, start, resume and visible. Before
     * that it grants storage write access and registers the memory and storage figures the screen
     * reads on start. Tests that need a clean screen call it again rather than reuse one.
     */
    private MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Memory: a quarter of the total free; storage: 12 of 32 GiB used.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Available memory is a quarter of the total, so the used share shown should be 75%.
        memoryInfo.availMem = MemoryUtils.getInstance().getTotalMemory() / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // Number of 4096-byte blocks in one GiB: 1073741824 / 4096 = 262144.
        long gib = 1024L * 1024 * 1024 / 4096;
        // Registers 32 GiB of blocks in total with 20 GiB free and available, so 12 GiB count as
        // used. The int casts hold because 32 * 262144 = 8388608 fits an int.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (32 * gib), (int) (20 * gib), (int) (20 * gib));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls at most 200 times, idling the main looper and sleeping 50 ms each round, so background
     * work gets about ten seconds. The condition is checked once more after the loop, so a success
     * on the last round still passes.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed, so an interrupted run
                // does not keep looping.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private String tapAndGetNextScreen(int id) {
        MainActivity activity = start();
        return tapAndGetNextScreen(activity, activity.findViewById(id));
    }

    /**
     * Clicks the view and then runs queued main-thread work so a posted startActivity takes
     * effect. It returns the class name of the intent the shadow recorded, or null when the tap
     * started nothing. getNextStartedActivity consumes the intent it returns.
     */
    private static String tapAndGetNextScreen(MainActivity activity, View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startShowsMemoryAndStorageUse() {
        MainActivity activity = start();
        // The percentage text is filled after start, so the test waits until it is non-empty
        // before comparing.
        waitFor(() -> activity.tvPercentValue.getText().length() > 0);
        assertEquals("75%", activity.tvPercentValue.getText().toString());
        // The expected storage text comes from the same string resource, with 12 and 32 GiB
        // formatted to two decimals.
        assertEquals(activity.getString(R.string.main_storage_value, "12.00GB", "32.00GB"), activity.tvStorgeValue.getText().toString());
        // the server's config keeps the alert rates that a push message checks
        waitFor(() -> ApiConfig.alertRates.getCpuAlertRate() == 80 && ApiConfig.alertRates.getMemAlertRate() == 80);
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // Each assertion taps on its own freshly started activity.
        assertEquals(CleanFilesActivity.class.getName(), tapAndGetNextScreen(R.id.tv_start_scan));
        assertEquals(KillVirusActivity.class.getName(), tapAndGetNextScreen(R.id.btn_virus));
        // From O on, the memory boost asks for usage access first.
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With usage stats set to MODE_ERRORED, the boost button should lead to the permission
        // screen. Switching to MODE_ALLOWED afterwards sends the next tap straight to the memory
        // scan.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertEquals(MemoryOPlusPermisstionActivity.class.getName(), tapAndGetNextScreen(R.id.bt_memory_speed));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(ScanningMemoryActivity.class.getName(), tapAndGetNextScreen(R.id.bt_memory_speed));
    }

    @Test
    public void gridOpensTheScreenOfACode() {
        MainActivity activity = start();
        // The more button opens a dialog holding the function grid; idling lets it show so
        // ShadowDialog can return it.
        activity.btMore.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_common_fun);
        // Measures and lays out the grid at 1080 by 4000 pixels so that its adapter binds child
        // tiles, which are then searched by label.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        String antivirus = activity.getString(R.string.commonfun_item_killvirus);
        View tile = null;
        // Keeps the last tile whose label equals the antivirus text. If none matches, tile stays
        // null and the tap below throws.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.textview);
            if (label != null && antivirus.contentEquals(label.getText())) tile = grid.getChildAt(i);
        }
        assertEquals(KillVirusActivity.class.getName(), tapAndGetNextScreen(activity, tile));
    }

    @Test
    public void aReusedTileKeepsItsOwnIconWhenTheEarlierIconArrives() throws Exception {
        MainActivity activity = start();
        activity.btMore.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_common_fun);
        CommonFunAdapter adapter = (CommonFunAdapter) grid.getAdapter();
        Gson gson = new Gson();
        List<CommonFunAdapterItemBean> tiles = new ArrayList<>();
        // Both items share type 1 and code '999'; only the first names an icon URL.
        tiles.add(gson.fromJson("{type: 1, code: '999', name: 'Promo', icon: 'https://adserver.example/img/40x40/ff0000.png'}", CommonFunAdapterItemBean.class));
        tiles.add(gson.fromJson("{type: 1, code: '999', name: 'Plain'}", CommonFunAdapterItemBean.class));
        adapter.setItems(tiles);
        // One holder of view type 1 is bound to the first item, which starts its icon request. It
        // is then rebound to the second item before that request can complete.
        RecyclerView.ViewHolder tile = adapter.createViewHolder(grid, 1);
        adapter.bindViewHolder(tile, 0);
        // scrolled: the holder now shows the tile without a server icon
        adapter.bindViewHolder(tile, 1);
        // Gives the icon request about two seconds, 40 rounds of idling and 50 ms sleeps, to
        // finish and post its result.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A BitmapDrawable here would mean the first item's downloaded image was set on the holder
        // now showing the second.
        assertFalse(((ImageView) tile.itemView.findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void checkUpdateOffersANewerVersion() {
        // Relies on the server's app.json offering a newer version whose notes read 'Faster junk
        // scan.', shown as the dialog's message.
        MainActivity activity = start();
        activity.tvCheckUpdate.performClick();
        // The update check answers in the background, so the test waits for a showing dialog
        // before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Faster junk scan.", message.getText().toString());
    }

    @Test
    public void checkUpdateWithTheSameVersionSaysUpToDate() throws Exception {
        // The stand-in's data with the version this build has.
        withAppJson("\"vcode\": 110", "\"vcode\": " + AppBuildConfig.VERSION_CODE, () -> {
            // With the offered version code equal to AppBuildConfig.VERSION_CODE, the check should
            // end in the up-to-date toast.
            MainActivity activity = start();
            activity.tvCheckUpdate.performClick();
            waitFor(() -> activity.getString(R.string.main_update_latest).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void forcedUpdateKeepsItsDialogAfterTheButton() throws Exception {
        // The stand-in's data with the newer version marked as forced.
        withAppJson("\"force\": false", "\"force\": true", () -> {
            // With force set to true, the positive button starts the download but must leave the
            // update dialog open.
            MainActivity activity = start();
            activity.tvCheckUpdate.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // the update still downloads, and its dialog stays under the progress
            waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
            assertTrue(dialog.isShowing());
            Dialog progress = ShadowDialog.getLatestDialog();
            // Waits for the progress dialog to close, so the download has ended before withAppJson
            // restores the data property.
            waitFor(() -> !progress.isShowing());
        });
    }

    /**
     * Like Runnable, but run may throw, so test bodies can pass checked exceptions through
     * withAppJson.
     */
    private interface Visit {
        void run() throws Exception;
    }

    /** Runs the visit against a copy of the stand-in's data whose app.json has one text replaced. */
    private static void withAppJson(String text, String replacement, Visit visit) throws Exception {
        // Copies only the plain files at the top of the server's data directory into a new temp
        // directory; subdirectories are not copied.
        File data = Files.createTempDirectory("standin").toFile();
        for (File file : StandInServer.Data.file("").listFiles(File::isFile)) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        String app = new String(Files.readAllBytes(StandInServer.Data.file("app.json").toPath()), StandardCharsets.UTF_8);
        // String.replace changes every occurrence of text, and the copied app.json stays as read
        // when text is absent.
        Files.write(new File(data, "app.json").toPath(), app.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        String before = System.getProperty("standin.data");
        // The data property points at the edited copy only while the visit runs.
        System.setProperty("standin.data", data.getPath());
        try {
            visit.run();
        } finally {
            // Restores the earlier value, or clears the property if it had none, even when the
            // visit throws.
            if (before == null) System.clearProperty("standin.data");
            else System.setProperty("standin.data", before);
        }
    }
}
