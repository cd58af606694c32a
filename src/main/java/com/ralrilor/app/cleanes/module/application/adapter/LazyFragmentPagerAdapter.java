/*
 * Backs a ViewPager with a fixed list of BaseLazyFragment pages and uses each fragment's label as
 * its tab title. The count, the items and the titles all read the same list.
 */
package com.ralrilor.app.cleanes.module.application.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrilor.app.cleanes.common.ui.BaseLazyFragment;

import java.util.List;

public class LazyFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseLazyFragment> fragments;

    public LazyFragmentPagerAdapter(FragmentManager fm, Context context, List<BaseLazyFragment> fragments) {
        this(fm);
        this.fragments = fragments;
    }

    /**
     * Sets no fragment list; only the three-argument constructor supplies one, and getCount,
     * getItem and getPageTitle all read it.
     */
    public LazyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getLabel();
    }
}
