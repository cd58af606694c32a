/*
 * A screen with two tabs of AddWhiteListFragment, the stored white list and the adding of apps, in
 * a ViewPager tied to a TabLayout. Selecting a tab refreshes that tab's fragment.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The memory white list (drawer entry): a tab of the stored apps and a tab to add apps.
 */
public class MemoryWhiteListActivity extends BaseLinearLayoutActivity {

    private final List<AddWhiteListFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutDefault(R.layout.activity_memory_white_list);
        setRootBackground(R.drawable.main_activity_bg);
        setLeftIconRes(R.drawable.title_back_selector);
        setTitleText(getString(R.string.white_list_title));

        // The list order is the tab order: index 0 is the list tab (flag false) and index 1 is the
        // add tab (flag true). onPageSelected relies on these indexes.
        fragments.add(AddWhiteListFragment.newInstance(getString(R.string.white_list_tab_list), false));
        fragments.add(AddWhiteListFragment.newInstance(getString(R.string.white_list_tab_add), true));
        ViewPager viewPager = findViewById(R.id.vp_white_list);
        TabLayout tabLayout = findViewById(R.id.tab_white_list);
        viewPager.setAdapter(new MemoryPagerAdapter(getSupportFragmentManager(), this, fragments));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The fragment shown is refreshed on each selection, so an app added in one tab
                // appears in the other without reopening the screen.
                fragments.get(position).refresh();
            }
        });
    }
}
