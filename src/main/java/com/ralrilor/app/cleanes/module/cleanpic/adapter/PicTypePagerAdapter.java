/*
 * Supplies the pages of a tabbed picture view, one page per PicType, titled with each PicType's
 * name. Positions 0 to 4 map to fixed fragment classes: similar images, blurred images, photo
 * optimization, and a common grid used at both 3 and 4. Each fragment created is told its position
 * and stored in the caller's fragments map under that position, so the caller can reach the live
 * fragment for a tab. The page count follows the size of the PicType list.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrilor.app.cleanes.model.PicType;
import com.ralrilor.app.cleanes.module.cleanpic.BasePhotoFragment;
import com.ralrilor.app.cleanes.module.cleanpic.BlurImageFragment;
import com.ralrilor.app.cleanes.module.cleanpic.CommonGridViewFragment;
import com.ralrilor.app.cleanes.module.cleanpic.PhotoOptimizationFragment;
import com.ralrilor.app.cleanes.module.cleanpic.SimilarImageFragment;

import java.util.HashMap;
import java.util.List;

public class PicTypePagerAdapter extends FragmentPagerAdapter {
	private List<PicType> picTypes;
	private HashMap<Integer, BasePhotoFragment> fragments;

	public PicTypePagerAdapter(FragmentManager fm, List<PicType> types, HashMap<Integer, BasePhotoFragment> fragments) {
		// Delegates to the one-argument constructor for the FragmentManager. That constructor
		// alone leaves picTypes and fragments null, so getCount and getItem depend on the
		// three-argument form.
		this(fm);
		this.picTypes = types;
		this.fragments = fragments;
	}

	public PicTypePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new SimilarImageFragment();
			((BasePhotoFragment) fragment).setPosition(position);
			break;
		case 1:
			fragment = new BlurImageFragment();
			((BlurImageFragment) fragment).setPosition(position);
			break;
		case 2:
			fragment = new PhotoOptimizationFragment();
			((PhotoOptimizationFragment)fragment).setPosition(position);
			break;
		// Positions 3 and 4 both use CommonGridViewFragment and differ only in the position given
		// to setPosition.
		case 3:
			fragment = new CommonGridViewFragment();
			((BasePhotoFragment) fragment).setPosition(position);
			break;
		case 4:
			fragment = new CommonGridViewFragment();
			((BasePhotoFragment) fragment).setPosition(position);
			break;
		default:
			break;
		}
		// The map belongs to the caller, so this entry is visible there; a later getItem for the
		// same position replaces the entry.
		fragments.put(position, (BasePhotoFragment) fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return picTypes.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return picTypes.get(position).name;
	}

}
