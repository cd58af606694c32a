/*
 * Checks the memory-boost screen from start to finish on top of the RunningApps setup. Each test
 * starts with two running apps, usage access granted and empty clean and white-list tables, opens
 * ScanningMemoryActivity, and waits until the list shows every scanned app. One test unticks an
 * app and cleans, then checks which package ActivityManager was asked to stop, what was recorded
 * as cleaned, and the extras of the result screen. The other moves an app to the white list
 * through its dialog and checks that a fresh scan leaves it out.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.CleanItem;
import com.ralrilor.app.cleanes.model.MemoryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Memory boost: running apps come from Robolectric's usage stats (the O+ source of MemoryManager.scan). */
@RunWith(RobolectricTestRunner.class)
public class ScanningMemoryActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RunningApps.prepare();
        RunningApps.add("com.example.mail", "Mail");
        RunningApps.add("com.example.game", "Game");
    }

    private ListView scan() {
        ScanningMemoryActivity activity = Robolectric.buildActivity(ScanningMemoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_memory);
        // The scan completes later, so this polls until the adapter exists and every item has a
        // child view. The white-list test's getChildAt depends on that.
        RunningApps.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    @Test
    public void runningAppsListedAndCheckedOnesKilled() {
        ListView list = scan();
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 stays ticked, so it is the single app expected to be stopped, recorded and
        // counted below.
        MemoryBean kept = (MemoryBean) list.getAdapter().getItem(0);
        // the user unticks the second app
        list.getAdapter().getView(1, null, list).findViewById(R.id.cb_check).performClick();

        ScanningMemoryActivity activity = (ScanningMemoryActivity) list.getContext();
        activity.findViewById(R.id.txt_clean).performClick();

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps the package last passed to killBackgroundProcesses. With only the first
        // app ticked, that must be the kept one.
        assertEquals(kept.packageName, shadowOf(am).getBackgroundPackage());
        List<CleanItem> cleaned = DaoManager.getInstance().getCleanItemDao().loadAll();
        assertEquals(1, cleaned.size());
        assertEquals(kept.packageName, cleaned.get(0).getPackageName());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(4, result.getIntExtra("type", 0));
        assertEquals(0, result.getIntExtra("mode", -1));
        // from O the page shows the number of apps stopped
        assertEquals("1", result.getStringExtra("selectedSize"));
    }

    @Test
    public void appAddedToWhiteListIsNotListedAgain() {
        ListView list = scan();
        // The test does not fix the scan order, so the game's row is looked up: 0 if it comes
        // first, otherwise 1.
        int game = "com.example.game".equals(((MemoryBean) list.getAdapter().getItem(0)).packageName) ? 0 : 1;
        list.performItemClick(list.getChildAt(game), game, 0);
        ScanningMemoryActivity activity = (ScanningMemoryActivity) list.getContext();
        // The dialog arrives through a fragment transaction. Executing pending ones lets
        // findFragmentByTag find it under "memory_app".
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("memory_app");
        dialog.getDialog().findViewById(R.id.tv_add_white_list).performClick();
        // the row leaves the list
        RunningApps.waitFor(() -> list.getAdapter().getCount() == 1);
        activity.finish();

        List<MemoryBean> white = DaoManager.getInstance().getMemoryBeanDao().loadAll();
        assertEquals(1, white.size());
        assertEquals("com.example.game", white.get(0).packageName);

        // A new activity runs a new scan. With the game stored in the white list, only mail
        // remains, so the count drops from 2 to 1.
        ListView again = scan();
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("com.example.mail", ((MemoryBean) again.getAdapter().getItem(0)).packageName);
    }
}
