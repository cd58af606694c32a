/*
 * Serves a fixed list of fragments and matching titles to a ViewPager, by position. Position n
 * uses the n-th fragment and the n-th title, so both lists must line up.
 */
package com.ralrilor.app.cleanes.module.main.help;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrilor.app.cleanes.common.ui.BaseLazyFragment;

import java.util.List;

public class CommonProblemPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept as passed in, not copied, so the caller's list and this adapter share it.
     */
    private final List<? extends BaseLazyFragment> fragments;
    private final List<String> titles;

    public CommonProblemPagerAdapter(FragmentManager fm, List<? extends BaseLazyFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    // page fragment at the given position
    @Override
    public Fragment getItem(int position) {
        // Position must be below the list size, or List.get throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    // number of pages
    @Override
    public int getCount() {
        // A null fragment list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    // tab title at the given position
    @Override
    public
    @Nullable
    CharSequence getPageTitle(int position) {

        // titles must be at least as long as fragments; a shorter list throws for the later tabs.
        return titles.get(position);
    }
}
