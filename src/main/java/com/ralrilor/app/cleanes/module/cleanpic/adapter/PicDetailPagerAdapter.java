/*
 * Supplies a ViewPager with one PicDetailFragment per image. The constructor used decides how each
 * fragment is fed. With the int-type constructor, getItem passes the image and sourceType to
 * setData. With the DeepcleanIndexBean constructor, useDeepclean is set and getItem passes the
 * image and the index to setDeepCleanData.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.module.cleanpic.PicDetailFragment;

import java.util.List;

public class PicDetailPagerAdapter extends FragmentPagerAdapter {
	private List<ImageInfo> images;
	private int sourceType;
	/**
	 * Stays false for the int-type constructor; the other constructor sets it and leaves
	 * sourceType at 0.
	 */
	private boolean useDeepclean = false;
	private DeepcleanIndexBean deepcleanIndex;
	
	public PicDetailPagerAdapter(FragmentManager fm, List<ImageInfo> images, int type) {
		super(fm);
		this.images = images;
		this.sourceType = type;
	}
	
	public PicDetailPagerAdapter(FragmentManager fm, List<ImageInfo> images, DeepcleanIndexBean index) {
		super(fm);
		this.images = images;
		useDeepclean = true;
		deepcleanIndex = index;
	}
	
	@Override
	public Fragment getItem(int i) {
		// A new fragment is built on each call; FragmentPagerAdapter calls getItem only when it
		// finds no existing fragment for the item ID.
		PicDetailFragment fragment = new PicDetailFragment();
		if(useDeepclean) fragment.setDeepCleanData(images.get(i), deepcleanIndex);
		else fragment.setData(images.get(i), sourceType);
		return fragment;
	}

	@Override
	public long getItemId(int i) {
		// The ID is the identity hash of the ImageInfo object, so FragmentPagerAdapter tags a
		// stored fragment by the object rather than by its position. When an item is removed and
		// positions shift, a page is not given the fragment of a different image.
		return System.identityHashCode(images.get(i));
	}

	// Forces pages to be recreated whenever the data set changes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}
	
}
