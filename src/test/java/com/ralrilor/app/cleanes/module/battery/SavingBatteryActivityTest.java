/*
 * Runs the battery saver scan in SavingBatteryActivity over three apps added to RunningApps, then
 * checks the result grid, the retain list and what the clean button stops. The app of the default
 * input method is kept, and one app is unticked in the grid, so only the remaining app is stopped
 * and the success screen reports one.
 */
package com.ralrilor.app.cleanes.module.battery;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.ViewFlipper;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.module.battery.adapter.ResultAdapter;
import com.ralrilor.app.cleanes.module.battery.widget.BatteryScanResultLayout;
import com.ralrilor.app.cleanes.module.cleanapp.memory.MemoryManager;
import com.ralrilor.app.cleanes.module.cleanapp.memory.RunningApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavingBatteryActivityTest {

    @Test
    public void listsClosableAppsAndHibernatesTheCheckedOnes() {
        Application app = RuntimeEnvironment.getApplication();
        RunningApps.prepare();
        RunningApps.add("com.example.mail", "Mail");
        RunningApps.add("com.example.game", "Game");
        // the keyboard in use is kept running
        RunningApps.add("com.example.keyboard", "Keyboard");
        // DEFAULT_INPUT_METHOD holds a component name; its package part is the keyboard added
        // above, which lands in the retain list.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.keyboard/.Ime");

        SavingBatteryActivity activity = Robolectric.buildActivity(SavingBatteryActivity.class).setup().get();
        ViewFlipper flipper = activity.findViewById(R.id.ll_root);
        // The flipper moves to child 1 once the scan finishes.
        RunningApps.waitFor(() -> flipper.getDisplayedChild() == 1);

        BatteryScanResultLayout result = activity.findViewById(R.id.scan_result_layout);
        // Child 1 of the result layout is a CardView whose first child is the grid; child 2 is the
        // clean button.
        RecyclerView grid = (RecyclerView) ((CardView) result.getChildAt(1)).getChildAt(0);
        RecyclerView.Adapter adapter = grid.getAdapter();
        MemoryBean untick = null;
        int apps = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Other view types are skipped so only app rows count; the index i serves both as
            // adapter position and as index into runningAppList.
            if (adapter.getItemViewType(i) != ResultAdapter.TYPE_ITEM) continue;
            apps++;
            MemoryBean bean = activity.runningAppList.get(i);
            if ("com.example.game".equals(bean.packageName)) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, ResultAdapter.TYPE_ITEM);
                adapter.bindViewHolder(holder, i);
                holder.itemView.findViewById(R.id.checkbox).performClick();
                untick = bean;
            }
        }
        // All three apps are listed as rows, the retained keyboard included.
        assertEquals(3, apps);
        assertEquals(1, MemoryManager.getInstance().getRetainList().size());
        assertEquals("com.example.keyboard", MemoryManager.getInstance().getRetainList().get(0).packageName);

        // the clean button under the grid
        result.getChildAt(2).performClick();
        RunningApps.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // getBackgroundPackage reports the package last passed to killBackgroundProcesses; mail is
        // the one left checked and not retained.
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        assertTrue(!untick.isChecked);
        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(9, done.getIntExtra("type", 0));
        // has_sleep_app is formatted with 1, the count of apps put to sleep.
        assertEquals(activity.getString(R.string.has_sleep_app, 1), done.getStringExtra("selectedSize"));
    }
}
