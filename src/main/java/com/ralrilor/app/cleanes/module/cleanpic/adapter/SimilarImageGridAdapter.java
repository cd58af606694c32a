/*
 * Feeds a grid of similar-image groups with sticky headers. Each cell shows a thumbnail, a
 * checkbox and a badge for the best match in its group. Images sharing a similarIndex share one
 * header showing the group's total size. A checkbox tap or a long press flips the ImageInfo's
 * checked flag, adds it to or removes it from the selection list stored in
 * PicScanManager.checkedItems for this index, and posts a PicCheckEvent. Every holder listens for
 * that event on the default EventBus and updates its checkbox when the ID matches its bound image.
 * A plain tap opens DelPicDetailActivity with the index and the position.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.glide.GlideImageLoader;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.module.cleanpic.DelPicDetailActivity;
import com.ralrilor.app.cleanes.module.cleanpic.PicScanManager;
import com.ralrilor.app.cleanes.module.cleanpic.stickyheaders.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimilarImageGridAdapter extends BaseAdapter implements StickyHeaderAdapter{
	private List<ImageInfo> imageInfos;
	private Context context;
	private LayoutInflater inflater;
	private boolean inSelectionMode = false;
	private GridView gridView;
	private int index;
	/**
	 * The list stored in PicScanManager.checkedItems at this index, so adds and removes here
	 * change that shared selection.
	 */
	private List<ImageInfo> selectedImages;
	/**
	 * Overwritten on every getView call; the listeners use the local checkBox and imageInfo
	 * captured per call, not this field.
	 */
	private SimilarImageViewHolder currentHolder;
	private boolean dirty = false;
	public ArrayList<SimilarImageViewHolder> holders = new ArrayList<>();
	
	public SimilarImageGridAdapter(Context context, List<ImageInfo> imageInfos, GridView gridView, int index) {
		this.context = context;
		this.imageInfos = imageInfos;
		inflater = LayoutInflater.from(context);
		this.gridView = gridView;
		this.index = index;
		// Fetched once here; if checkedItems later holds a different list for this index, this
		// adapter keeps using the old one.
		selectedImages = PicScanManager.checkedItems.get(index);

	}

	public void setInSelectionMode(boolean inSelectionMode) {
		this.inSelectionMode = inSelectionMode;
		// Forces the grid to rebind every visible cell.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return imageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A position past the end of the list returns no view.
		if (position >= imageInfos.size()) {
			return null;
		}
		final ImageInfo imageInfo = imageInfos.get(position);
		final CheckBox checkBox;
		if (convertView == null) {
			// Inflated with no parent, so the item root's layout parameters are not resolved
			// against the grid.
			convertView = inflater.inflate(R.layout.item_grid_common_pic, null);
			currentHolder = new SimilarImageViewHolder(convertView);
			convertView.setTag(currentHolder);
			// Each new holder is added once; recycled views get their holder back from the tag.
			holders.add(currentHolder);
		}else {
			currentHolder = (SimilarImageViewHolder) convertView.getTag();
		}
		
		// The size label is always hidden in this grid.
		currentHolder.sizeText.setVisibility(View.GONE);

		currentHolder.similarBadge.setVisibility(imageInfo.isMaxSimilar() ? View.VISIBLE : View.GONE);
		checkBox = currentHolder.checkBox;
		// Set before the new listener is attached; setChecked does not fire an OnClickListener, so
		// rebinding does not change the selection.
		checkBox.setChecked(imageInfo.isChecked());
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flip first, then update the list, then post. For example, an unchecked image
				// becomes checked, is added to selectedImages, and PicCheckEvent(id, true) is
				// posted.
				imageInfo.setChecked(!imageInfo.isChecked());
				if (imageInfo.isChecked()) {
					selectedImages.add(imageInfo);
				}else {
					selectedImages.remove(imageInfo);
				}
				// The event also reaches this holder, whose handler sets the same checked value
				// again.
				EventBus.getDefault().post(new PicCheckEvent(imageInfo.getImageID(), imageInfo.isChecked()));
			}
		});
		currentHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				imageInfo.setChecked(!imageInfo.isChecked());
				// The view is not rebound here, so the checkbox is set directly. Returning true
				// consumes the press, so the release does not count as a click.
				checkBox.setChecked(imageInfo.isChecked());
				if (imageInfo.isChecked()) {
					selectedImages.add(imageInfo);
				}else {
					selectedImages.remove(imageInfo);
				}
				EventBus.getDefault().post(new PicCheckEvent(imageInfo.getImageID(), imageInfo.isChecked()));
				return true;
			}
		});
		currentHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured position and the adapter's index tell the detail screen which group
				// list and which image to show.
				Intent intent = new Intent(context, DelPicDetailActivity.class);
				intent.putExtra("index", index);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		String uri = null;
		if (imageInfos != null && imageInfos.size() > position) {
			uri = imageInfos.get(position).getImagePath();
		} else {
			uri = "camera_default";
		}
		
		// The raw image path is loaded with the adapter's own context and the default image as
		// placeholder and error drawable.
		GlideImageLoader.with(context).load(uri).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(currentHolder.thumbnail);

		// Assigned last, so event matching follows the image just bound to this holder.
		currentHolder.imageInfo = imageInfo;
		return convertView;
	}

	public static class SimilarImageViewHolder {
		public   ImageView thumbnail;
		public   CheckBox checkBox;
		public   TextView sizeText;
		public   ImageView similarBadge;
		ImageInfo imageInfo;
		
		public SimilarImageViewHolder(View v) {
			// Receives check changes so the checkbox stays in sync
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			thumbnail = (ImageView) v.findViewById(R.id.iv_pic);
			checkBox = (CheckBox) v.findViewById(R.id.cb_check);
			sizeText = (TextView) v.findViewById(R.id.tv_media_size);
			similarBadge = (ImageView) v.findViewById(R.id.iv_similar_best);
		}
		
		/**
		 * MAIN thread mode lets the handler touch the checkbox even when the event is posted from
		 * another thread.
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onOptPicCheckEvent(PicCheckEvent event) {
			if (event == null || imageInfo == null) return;
			if (event.getImageID() == imageInfo.getImageID()) {
				// Only the model flag and the checkbox change here; selectedImages is updated only
				// by the click handlers.
				imageInfo.setChecked(event.isChecked());
				checkBox.setChecked(imageInfo.isChecked());
			}
		}
	}

	@Override
	public long getHeaderId(int position) {
		// Adjacent items with the same similarIndex fall under one header; for example, indexes 2,
		// 2, 2, 5 give one header for the first three items and another for the fourth.
		return imageInfos.get(position).getSimilarIndex();
	}

	@Override
	public View getHeaderView(int position, View headerView, ViewGroup parent) {
		SimilarHeaderViewHolder holder;
		if (headerView == null) {
			holder = new SimilarHeaderViewHolder();
			headerView = inflater.inflate(R.layout.album_header, parent, false);
			holder.headerText = (TextView) headerView.findViewById(R.id.header);
			headerView.setTag(holder);
		} else {
			holder = (SimilarHeaderViewHolder) headerView.getTag();
		}

		// The header shows the group size stored on the item at this position, formatted by
		// CleanHelper.
		holder.headerText.setText(context.getString(R.string.similar_group_total_size, CleanHelper.getInstance().formatSize(imageInfos.get(position).getGroupSize())));
		return headerView;
	}

	public static class SimilarHeaderViewHolder {
		public TextView headerText;
	}

}
