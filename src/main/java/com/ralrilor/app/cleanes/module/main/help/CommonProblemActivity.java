/*
 * Builds a help screen with four tabbed pages of questions. onCreate sets up the title bar, binds
 * the tab strip and pager, then gives the pager an adapter made from two lists: four page
 * fragments and four titles, paired by index. Finally it links the tab strip to the pager. The
 * order matters: views are bound before use, and the adapter is set before the tab strip is
 * linked.
 */
package com.ralrilor.app.cleanes.module.main.help;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseLazyFragment;
import com.ralrilor.app.cleanes.common.ui.BlackStatusBarHintAcitivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：常见问题页
 */

public class CommonProblemActivity extends BlackStatusBarHintAcitivity {


    /**
     * Tab strip that shows one title per page; null until ButterKnife.bind runs.
     */
    @BindView(R.id.tablayout)
    SlidingTabLayout tablayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutDefault(R.layout.activity_common_problem);
        setDividerVisible(false);
        // Must come before any use of tablayout or viewPager below, since both fields stay null
        // until bound.
        ButterKnife.bind(this);
        setLeftIconRes(R.drawable.title_back_black_selector);
        setTitleText(getString(R.string.comn_problem));
        setTitleTextColor(getResources().getColor(R.color.text_color_black));
        // Fragments and titles are matched by index, so the tab at position 2 shows the applock
        // title over the fragment made with type 2; both lists must keep the same length and
        // order.
        CommonProblemPagerAdapter adapter = new CommonProblemPagerAdapter(getSupportFragmentManager(), createFragments(), getTitles());
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every other page alive next to the current one, so
        // swiping never rebuilds a page.
        viewPager.setOffscreenPageLimit(3);
        // Runs after setAdapter because the tab strip builds its tabs from the pager's adapter.
        tablayout.setViewPager(viewPager);


    }

    /**
     * Each index argument picks the question set that CommonProblemFragment.updateQuestions shows;
     * this order must match getTitles.
     */
    private List<BaseLazyFragment> createFragments() {
        List<BaseLazyFragment> fragmentList = new ArrayList<>();
        fragmentList.add(CommonProblemFragment.newInstance(0));
        fragmentList.add(CommonProblemFragment.newInstance(1));
        fragmentList.add(CommonProblemFragment.newInstance(2));
        fragmentList.add(CommonProblemFragment.newInstance(3));
        return fragmentList;
    }

    /**
     * Same order as createFragments: index 0 trash clean, 1 white list, 2 app lock, 3 free ads.
     */
    private List<String> getTitles() {
        List<String> strings = new ArrayList<String>();
        strings.add(getString(R.string.trash_clean));
        strings.add(getString(R.string.white_list));
        strings.add(getString(R.string.applock));
        strings.add(getString(R.string.free_ads));
        return strings;
    }


}
