/*
 * Supplies a ViewPager with one photo grid fragment per DeepCleanType and titles each tab with its
 * type's name. All fragments are built up front in the constructor, and getItem returns the stored
 * instance for a position rather than creating a new one.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrilor.app.cleanes.bean.DeepCleanType;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.module.cleanpic.BasePhotoFragment;
import com.ralrilor.app.cleanes.module.cleanpic.CommonGridViewFragment;
import com.ralrilor.app.cleanes.module.cleanpic.CommonGridViewFragment2;

import java.util.ArrayList;
import java.util.List;

public class DeepCleanPagerAdapter extends FragmentPagerAdapter {

    private List<BasePhotoFragment> fragments = new ArrayList<>();
    private List<DeepCleanType> types;
    private DeepcleanIndexBean indexBean;

    @Override
    public Fragment getItem(int position) {
        return getPhotoFragment(position);
    }

    /**
     * Group, info and deep-clean type are copied from the caller's bean, and typeIndex becomes the
     * page position, so page 2 addresses the third type of the same info. When useOldFeature is
     * set, CommonGridViewFragment is used. Otherwise CommonGridViewFragment2 is used and also
     * receives infoName.
     */
    public DeepCleanPagerAdapter(FragmentManager fm, List<DeepCleanType> types, DeepcleanIndexBean indexBean,String infoName, boolean useOldFeature) {
        this(fm);
        this.types = types;
        this.indexBean = indexBean;
        // One fragment per type, each with its own copy of the index bean
        for (int i = 0; i < types.size(); i++) {
            DeepcleanIndexBean myindexBean = new DeepcleanIndexBean();
            myindexBean.deepcleanType = indexBean.deepcleanType;
            myindexBean.groupIndex = indexBean.groupIndex;
            myindexBean.infoIndex = indexBean.infoIndex;
            myindexBean.typeIndex = i;
            BasePhotoFragment commonGridViewFragment = useOldFeature ? CommonGridViewFragment.newInstance(myindexBean) : CommonGridViewFragment2.newInstance(myindexBean,infoName);
            fragments.add(commonGridViewFragment);
        }
    }

    public DeepCleanPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BasePhotoFragment getPhotoFragment(int position) {
        return fragments.get(position);
    }

    /**
     * The count comes from types, which matches the fragment list only while types keeps the size
     * it had when the constructor ran.
     */
    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getName();
    }

}
