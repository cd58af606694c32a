package com.ralrilor.app.cleanes.module.main.help;

import android.support.annotation.ag;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.r;

import com.ralrilor.app.cleanes.common.ui.BaseLazyFragment;

import java.util.List;

public class CommonProblemPagerAdapter extends r {
    private final List<? extends BaseLazyFragment> fragments;
    private final List<String> titles;

    public CommonProblemPagerAdapter(FragmentManager fm, List<? extends BaseLazyFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    // page fragment at the given position
    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    // number of pages
    @Override
    public int b() {
        return fragments == null ? 0 : fragments.size();
    }

    // tab title at the given position
    @Override
    public
    @ag
    CharSequence c(int position) {

        return titles.get(position);
    }
}
