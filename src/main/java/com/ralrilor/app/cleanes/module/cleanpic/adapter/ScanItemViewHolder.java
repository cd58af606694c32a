/*
 * Holds a scan row's title, description, "more" icon and container, each found once by id so that
 * an adapter can fill the row without looking the views up again.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;

class ScanItemViewHolder extends RecyclerView.ViewHolder {
	TextView tvTitle;
	TextView txtDes;
	ImageView imgMore;
	RelativeLayout itemLayout;
	
	public ScanItemViewHolder(View view) {
		super(view);
		tvTitle = (TextView) view.findViewById(R.id.txt_scan_name);
		txtDes = (TextView) view.findViewById(R.id.txt_scan_des);
		imgMore = (ImageView) view.findViewById(R.id.img_more);
		// The view with id item_view must be a RelativeLayout, or this cast throws.
		itemLayout = (RelativeLayout)view.findViewById(R.id.item_view);
	}
}
