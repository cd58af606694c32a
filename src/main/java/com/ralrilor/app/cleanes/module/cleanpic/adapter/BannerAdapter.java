/*
 * Feeds a horizontal image strip that appears endless: getItemCount reports Integer.MAX_VALUE, and
 * bindItem maps every adapter position back onto the first ten images (or fewer) with a modulo.
 * Each item is an ImageView built in code at 213 by 120 dp with centre-crop scaling, and Glide
 * loads it from either a file path or a resource id.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter {
	private final Context context;
	private final List<ImageInfo> imageInfos;
	
	@Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder, int position) {
		bindItem((BannerViewHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
	
	public BannerAdapter(Context context, List<ImageInfo> imageInfos) {
		this.context = context;
		this.imageInfos = imageInfos;
	}
	
	public BannerViewHolder createItemViewHolder(ViewGroup parent,
	                                         int viewType) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(
				new LinearLayout.LayoutParams((int) ScreenUtils.dpToPx(213),
				                              (int)ScreenUtils.dpToPx(120)
				));
		return new BannerViewHolder(imageView);
	}
	
	public void bindItem(BannerViewHolder holder, int position) {
		// With a null or empty list nothing is loaded, so the recycled ImageView keeps whatever it
		// showed before.
		if (imageInfos != null && imageInfos.size() > 0) {
			// cycle through at most the first 10 images
			int count = imageInfos.size() <= 10 ? imageInfos.size() : 10;
			// Worked example: with 4 images, position 9 gives 9 % 4 = 1; with 25 images count caps
			// at 10, so position 23 gives 3.
			position= position%count;
			final ImageInfo info = imageInfos.get(position);
			// The context must be an Activity, otherwise this cast throws; loading is skipped once
			// the activity is finishing or destroyed.
			Activity activity = (Activity) context;
			if (!activity.isDestroyed() && !activity.isFinishing()) {
				// A resource id of -1 means the image comes from its file path rather than a
				// drawable.
				if (info.getResid() == -1) {
					Glide.with(activity).load(info.getImagePath())
					     .into(holder.imageView);
				} else {
					Glide.with(activity).load(Integer.valueOf(info.getResid()))
					     .into(holder.imageView);
				}
			}
		}
	}
	
	@Override
	public int getItemCount() {
		// The huge count lets the user keep scrolling in either direction while only a handful of
		// real images exist.
		return Integer.MAX_VALUE;
	}
	
	class BannerViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		
		public BannerViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView;
		}
	}
}
