/*
 * Drives the white-list screen through Robolectric. RunningApps seeds one running app and empties
 * the stored white list, and the activity's ViewPager holds two fragment pages. The test ticks the
 * app on the page at index 1, checks that it landed in the MemoryBean table, then switches to
 * index 0 and deletes it from there. Rows are bound by hand from each page's adapter, so clicks
 * reach the adapter's listeners without a layout pass.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.model.MemoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MemoryWhiteListActivityTest {

    /**
     * Creates and binds a holder for one position directly. getView() is non-null only once the
     * page's view exists, so callers select that page and idle the looper first.
     */
    private static RecyclerView.ViewHolder row(Fragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.rv_white_list);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /** The drawer's white list: the add page stores a ticked app, the list page shows it and deletes it. */
    @Test
    public void addPageStoresAppAndListPageDeletesIt() {
        RunningApps.prepare();
        RunningApps.add("com.example.mail", "Mail");
        MemoryWhiteListActivity activity = Robolectric.buildActivity(MemoryWhiteListActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_white_list);
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());

        // Index 1 is the page whose tick stores the app. Idling runs the page's pending work
        // before its row is bound.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        row(pages.get(1), 0).itemView.findViewById(R.id.cb_white_app).performClick();
        List<MemoryBean> white = DaoManager.getInstance().getMemoryBeanDao().loadAll();
        assertEquals(1, white.size());
        assertEquals("com.example.mail", white.get(0).packageName);

        // Back on index 0, the list is expected to show exactly the one stored app, and its delete
        // button is expected to empty the table again.
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        RecyclerView list = pages.get(0).getView().findViewById(R.id.rv_white_list);
        assertEquals(1, list.getAdapter().getItemCount());
        row(pages.get(0), 0).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals(0, DaoManager.getInstance().getMemoryBeanDao().loadAll().size());
    }
}
