/*
 * Serves a fixed list of AddWhiteListFragment pages to a ViewPager, using each fragment's label as
 * the page title.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MemoryPagerAdapter extends FragmentPagerAdapter {

    private List<AddWhiteListFragment> fragments;


    /**
     * This constructor leaves fragments null, so getItem, getCount and getPageTitle need the
     * three-argument constructor.
     */
    public MemoryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The given list is stored as it is, and the context argument is not kept.
     */
    public MemoryPagerAdapter(FragmentManager fragmentManager, Context context, List<AddWhiteListFragment> fragments) {
        this(fragmentManager);
        this.fragments = fragments;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public
    @Nullable
    CharSequence getPageTitle(int position) {
        return fragments.get(position).getLabel();
    }

}
