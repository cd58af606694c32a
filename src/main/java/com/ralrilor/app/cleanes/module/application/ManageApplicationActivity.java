/*
 * Hosts the app manager as two lazily loaded tabs in a ViewPager, the installed apps page first
 * and the APK files page second. Both pages are built here once, handed to
 * LazyFragmentPagerAdapter, and TabLayout takes its tabs from that adapter.
 */
package com.ralrilor.app.cleanes.module.application;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseLazyFragment;
import com.ralrilor.app.cleanes.common.ui.BlackStatusBarHintAcitivity;
import com.ralrilor.app.cleanes.module.application.adapter.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app manager (common functions, code 107): a tab of the installed apps and a tab of the APK
 * files on storage.
 */
public class ManageApplicationActivity extends BlackStatusBarHintAcitivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_manage_application);
        setBackIcon(R.drawable.title_back_black_selector);
        setTitleTextColor(Color.BLACK);
        setTitleText(getString(R.string.commonfun_item_manageapp));

        // The order of this list fixes the tab index of each page, so index 0 below is the
        // installed apps page.
        List<BaseLazyFragment> fragments = new ArrayList<>();
        fragments.add(new InstalledAppFragment());
        fragments.add(new ApkFilesFragment());
        ViewPager viewPager = findViewById(R.id.vp_manage_app);
        TabLayout tabLayout = findViewById(R.id.tab_manage_app);
        viewPager.setAdapter(new LazyFragmentPagerAdapter(getSupportFragmentManager(), this, fragments));
        // setupWithViewPager rebuilds every tab from the adapter's page titles, so a tab's own
        // text can only be set after this call.
        tabLayout.setupWithViewPager(viewPager);
        // InstalledAppFragment has no label of its own.
        tabLayout.getTabAt(0).setText(R.string.app_manager_tab_apps);
    }
}
