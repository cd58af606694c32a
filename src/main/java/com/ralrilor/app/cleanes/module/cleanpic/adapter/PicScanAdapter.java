/*
 * Shows one row per picture category produced by a scan, with its name, a description built from
 * its image count, and a status icon. While a category's scanFinished flag is false, the icon
 * shows the waiting drawable and spins with a shared rotate animation; once the flag is true, the
 * animation is cleared and the more drawable is shown. A row tap hands the PicType itself, not its
 * position, to the ItemActionListener. Rows change only when the caller updates the PicType
 * objects and notifies the adapter.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.ItemActionListener;
import com.ralrilor.app.cleanes.model.PicType;

import java.util.List;

public class PicScanAdapter extends RecyclerView.Adapter {

	private List<PicType> picTypes;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Loaded once in the constructor and shared by every unfinished row; the LinearInterpolator
	 * set there keeps the spin at constant speed.
	 */
	private Animation rotateAnimation;
	private ItemActionListener listener = null;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createScanViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindScanViewHolder((ScanItemViewHolder) holder, position);
	}

	public PicScanAdapter(Context context, List<PicType> types) {
		this.context = context;
		this.picTypes = types;
		inflater = LayoutInflater.from(context);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.view_round_rotate);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

	public ScanItemViewHolder createScanViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_pic_scan, parent, false);
		ScanItemViewHolder holder = new ScanItemViewHolder(view);
		return holder;
	}

	public void bindScanViewHolder(ScanItemViewHolder holder, int position) {
		final PicType picType = picTypes.get(position);
		holder.tvTitle.setText(picType.name);
		// A null image list is shown as "0". Otherwise the list size is passed as an integer
		// argument to the clean_item_des format string.
		holder.txtDes.setText(context.getString(R.string.clean_item_des, 
				(picType.imageInfos == null) ? "0" : picType.imageInfos.size()));
		holder.imgMore.setImageResource(picType.scanFinished ? R.drawable.more_selector : R.drawable.waiting);
		if (picType.scanFinished) {
			// Clearing is needed for recycled holders, which may still carry the rotation from a
			// row that was not finished.
			holder.imgMore.clearAnimation();
			holder.imgMore.setImageResource(R.drawable.more_selector);
		} else {
			holder.imgMore.setImageResource(R.drawable.waiting);
			holder.imgMore.setAnimation(rotateAnimation);
		}
		
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// picType is captured at bind time, so the listener receives the category
					// bound to this row when it was last bound.
					listener.onItemAction(v, picType);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// picTypes must be non-null; it is read without a check.
		return picTypes.size();
	}
}
