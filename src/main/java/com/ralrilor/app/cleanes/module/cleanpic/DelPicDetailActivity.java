/*
 * Pages full screen through a list of images, taken either from a deep-clean group named by a
 * DeepcleanIndexBean or from a photo-scan category by index. The title shows the current position
 * over the list size. Any failure while finding the list closes the screen.
 */
package com.ralrilor.app.cleanes.module.cleanpic;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepCleanType;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.ui.BlackStatusBarHintAcitivity;
import com.ralrilor.app.cleanes.module.cleanpic.adapter.PicDetailPagerAdapter;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanCache;

import java.util.List;

/**
 * Full-screen pager over the images of one category ("index") or deep-clean group
 * ("DeepcleanIndexBean" when "isOther"), opened at "position". Each page has its check box.
 */
public class DelPicDetailActivity extends BlackStatusBarHintAcitivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_del_pic_detail);
        setBackIcon(R.drawable.title_back_black_selector);
        List<ImageInfo> images;
        PicDetailPagerAdapter adapter;
        try {
            if (getIntent().getBooleanExtra("isOther", false)) {
                DeepcleanIndexBean bean = (DeepcleanIndexBean) getIntent().getSerializableExtra("DeepcleanIndexBean");
                // The chain goes group, then info, then type in the shared DeepCleanCache. A stale
                // or out-of-range index throws here and is caught below.
                images = ((DeepCleanType) DeepCleanCache.groups.get(bean.groupIndex).deepCleanInfoList.get(bean.infoIndex).getDeepCleanTypes().get(bean.typeIndex)).getJunkFiles();
                adapter = new PicDetailPagerAdapter(getSupportFragmentManager(), images, bean);
            } else {
                int index = getIntent().getIntExtra("index", 0);
                // This index points into PicScanManager.photoTypes. A reset scan leaves that list
                // empty, and the lookup then throws.
                images = PicScanManager.photoTypes.get(index).imageInfos;
                adapter = new PicDetailPagerAdapter(getSupportFragmentManager(), images, index);
            }
        } catch (Exception e) {
            finish();
            return;
        }
        // The total is taken once at open; the title does not follow later changes to the list
        // size.
        final int total = images.size();
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from zero, so page 0 of 12 reads "1/12".
                setTopTitle((position + 1) + "/" + total);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        // The title is also set directly because the pager is already on page 0 and fires no
        // selection callback then.
        setTopTitle((position + 1) + "/" + total);
    }
}
