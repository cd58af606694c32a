/*
 * Shows the junk images of one deep-clean entry, chosen by a DeepcleanIndexBean from the intent,
 * as ViewPager pages with one page per type. It keeps the top-right select-all label in step with
 * the selection. The entry is looked up in the shared DeepCleanCache.groups. Checked images live
 * in the static DeepCleanCache lists: selectedImages for page 0 and otherSelectedImages for every
 * other page. Both lists are cleared when the screen opens and again when it finishes, and
 * EventBus events are handled on the main thread.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepCleanGroup;
import com.ralrilor.app.cleanes.bean.DeepCleanInfo;
import com.ralrilor.app.cleanes.bean.DeepCleanType;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.ui.BlackStatusBarHintAcitivity;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.model.eventbus.RefreshPhotoListEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageDeepCleanActivity extends BlackStatusBarHintAcitivity implements ViewPager.OnPageChangeListener,
        OnTabSelectListener {

    @BindView(R.id.slidingtablayout)
    SlidingTabLayout slidingtablayout;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * These are the types of the chosen info. The field stays null when the lookup fails, which
     * makes initData finish the screen.
     */
    private List<DeepCleanType> deepCleanTypes;
    private DeepCleanPagerAdapter adapter;
    private DeepcleanIndexBean indexBean;
    private DeepCleanInfo cleanInfo;
    private boolean useOldFeature;
    @BindView(R.id.container)
    LinearLayout container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This pairs with the unregister in onDestroy, which still runs when initData finishes the
        // activity early.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_manage_deepclean);
        ButterKnife.bind(this);
        setTitleTextColor(Color.BLACK);
        setBackIcon(R.drawable.title_back_black_selector);
        setRightText(getString(R.string.select_all));
        // Selection left over from an earlier visit is dropped before any page is built.
        DeepCleanCache.selectedImages.clear();
        DeepCleanCache.otherSelectedImages.clear();
        initData();
    }

    private void initData() {
        final Intent intent = getIntent();
        // The intent must carry extras, because getExtras() is dereferenced directly. A missing
        // bean only leads to finish().
        indexBean = (DeepcleanIndexBean) intent.getExtras().get("DeepcleanIndexBean");
        useOldFeature = getIntent().getBooleanExtra("useOldFeature", false);
        // Each step checks for null and for the upper bound of its list. Any failure leaves
        // deepCleanTypes null.
        if (indexBean != null && DeepCleanCache.groups != null && !DeepCleanCache.groups.isEmpty()
                && indexBean.groupIndex < DeepCleanCache.groups.size()) {
            DeepCleanGroup deepCleanGroup = DeepCleanCache.groups.get(indexBean.groupIndex);
            if (deepCleanGroup != null) {
                if (deepCleanGroup != null && deepCleanGroup.deepCleanInfoList != null && !deepCleanGroup.deepCleanInfoList.isEmpty()
                        && deepCleanGroup.deepCleanInfoList.size() > indexBean.infoIndex) {
                    cleanInfo = deepCleanGroup.deepCleanInfoList.get(indexBean.infoIndex);
                    if (cleanInfo != null) {
                        showTitle(indexBean.deepcleanType,cleanInfo.getName());
                        deepCleanTypes = cleanInfo.getDeepCleanTypes();
                    }
                }
            }
        }
        // With no types there is nothing to page through, so the screen closes before the adapter
        // exists.
        if (deepCleanTypes == null || deepCleanTypes.isEmpty()) {
            finish();
            return;
        }
        // Tabs are only shown when there is more than one type
        slidingtablayout.setVisibility(deepCleanTypes.size() > 1 ? View.VISIBLE : View.GONE);
        divider.setVisibility(deepCleanTypes.size() > 1 ? View.VISIBLE : View.GONE);
        // Each tab is half the screen width, converted to dp, less 10.
        slidingtablayout.setTabWidth(ScreenUtils.px2dp(ScreenUtils.getScreenWidth(this) / 2) - 10);
        // cleanInfo cannot be null here, because deepCleanTypes could only have been set from it.
        adapter = new DeepCleanPagerAdapter(getSupportFragmentManager(), deepCleanTypes, indexBean,cleanInfo.getName(),useOldFeature);
        viewpager.setAdapter(adapter);
        slidingtablayout.setViewPager(viewpager);
        slidingtablayout.setOnTabSelectListener(this);
        viewpager.setCurrentItem(0);
        viewpager.addOnPageChangeListener(this);
        Log.d("jdoe", "oncreate mViewPager = " + viewpager);
    }

    /**
     * Prefixes the info name with a string chosen by type key "0", "1" or "2". Any other key
     * leaves the title unchanged, and a null key throws from the string switch.
     */
    private void showTitle(String type,String name) {
        switch (type) {
            case "0":
                setTitleText(getString(R.string.commonfun_item_whatsapp)+name);
                break;
            case "1":
                setTitleText(getString(R.string.commonfun_item_line)+name);
                break;
            case "2":
                setTitleText(getString(R.string.commonfun_item_wechat)+name);
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The label reads cancel-select-all only when the page's selection is non-empty and the same
     * size as its junk list, for example 5 of 5 selected. 3 of 5, 0 of 0 or a null junk list give
     * select-all. Only sizes are compared, not contents. The indexBean check always holds here,
     * because deepCleanTypes is set only when indexBean is non-null.
     */
    @Override
    public void onPageSelected(int position) {
        List<ImageInfo> currentJunks = deepCleanTypes.get(position).getJunkFiles();
        List<ImageInfo> currentSelected = (indexBean != null && position == 0) ? DeepCleanCache.selectedImages : DeepCleanCache.otherSelectedImages;
        if (currentJunks == null || currentSelected == null || currentSelected.size() == 0 || currentSelected.size() != currentJunks.size()) {
            setRightText(getString(R.string.select_all));
        } else {
            setRightText(getString(R.string.cancel_select_all));
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    /**
     * The current page's fragment handles the refresh first. The label is then recomputed with the
     * same size rule as onPageSelected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(RefreshPhotoListEvent event) {
        adapter.getPhotoFragment(viewpager.getCurrentItem()).onRefreshPhotoListEvent(event);
        List<ImageInfo> currentJunks = deepCleanTypes.get(viewpager.getCurrentItem()).getJunkFiles();
        List<ImageInfo> currentSelected = (indexBean != null && viewpager.getCurrentItem() == 0) ? DeepCleanCache.selectedImages : DeepCleanCache.otherSelectedImages;
        if (currentJunks == null || currentSelected == null || currentJunks.size() != currentSelected.size() || currentJunks.size() == 0) {
            setRightText(getString(R.string.select_all));
        } else {
            setRightText(getString(R.string.cancel_select_all));
        }
    }

    /**
     * The label is computed before the event reaches the current fragment, so it reflects the
     * lists as they stood when the event arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicCheckEvent(PicCheckEvent event) {
        List<ImageInfo> currentJunks = deepCleanTypes.get(viewpager.getCurrentItem()).getJunkFiles();
        List<ImageInfo> currentSelected = (indexBean != null && viewpager.getCurrentItem() == 0) ? DeepCleanCache.selectedImages : DeepCleanCache.otherSelectedImages;
        if (currentJunks == null || currentSelected == null || currentJunks.size() != currentSelected.size() || currentJunks.size() == 0) {
            setRightText(getString(R.string.select_all));
        } else {
            setRightText(getString(R.string.cancel_select_all));
        }
        adapter.getPhotoFragment(viewpager.getCurrentItem()).onPicCheckEvent(event);
    }

    /**
     * When the page's junk list is empty or fully selected, its images are unchecked and the
     * selection is cleared. Otherwise every junk file is checked and the selection becomes all of
     * them. For example, 4 junks with 1 selected become 4 checked and 4 selected, and pressing
     * again clears both. The fragment redraws in either case.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_right_id) {
            // Toggles between selecting all junk files of the current page and clearing the selection
            List<ImageInfo> junks = deepCleanTypes.get(viewpager.getCurrentItem()).getJunkFiles();
            List<ImageInfo> currentSelected = (indexBean != null && viewpager.getCurrentItem() == 0) ? DeepCleanCache.selectedImages : DeepCleanCache.otherSelectedImages;
            if (junks != null && currentSelected != null) {
                if (junks.isEmpty() || junks.size() == currentSelected.size()) {
                    setRightText(getString(R.string.select_all));
                    for (ImageInfo info : junks) {
                        info.setChecked(false);
                    }
                    currentSelected.clear();
                } else {
                    setRightText(getString(R.string.cancel_select_all));
                    for (ImageInfo info : junks) {
                        info.setChecked(true);
                    }
                    // The list is cleared before addAll so that images already selected are not
                    // added twice.
                    currentSelected.clear();
                    currentSelected.addAll(junks);
                }
            }
            adapter.getPhotoFragment(viewpager.getCurrentItem()).updateView();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each fragment clears its selection before the activity finishes. The static lists are
     * emptied afterwards so the next screen starts with none. adapter is still null when finish()
     * comes from initData before it is built.
     */
    @Override
    public void finish() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getPhotoFragment(i).clearSelected();
            }
        }
        super.finish();
        DeepCleanCache.selectedImages.clear();
        DeepCleanCache.otherSelectedImages.clear();
    }
}
