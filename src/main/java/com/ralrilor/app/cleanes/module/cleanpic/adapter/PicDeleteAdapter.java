/*
 * Shows the thumbnails offered for deletion and forwards each tap, with its position, to a
 * PicItemClickListener. Items whose delete flag is set shrink to 80% scale over 200 ms, and others
 * grow back to full size when they were shrunk. The list can be swapped with setImageInfos.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.glide.GlideImageLoader;
import com.ralrilor.app.cleanes.common.listener.PicItemClickListener;
import com.ralrilor.app.cleanes.common.utils.FileUtils;

import java.util.List;

public class PicDeleteAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<ImageInfo>imageInfos;
	private PicItemClickListener listener;
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((PicDeleteViewHolder)holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
	
	public void setListener(
			PicItemClickListener listener) {
		this.listener = listener;
	}

	public PicDeleteAdapter(Context context, List<ImageInfo> imageInfos) {
		this.context = context;
		this.imageInfos = imageInfos;
	}
	
	public void setImageInfos(List<ImageInfo> imageInfos) {
		// This only replaces the reference; the views change once the caller notifies the adapter.
		this.imageInfos = imageInfos;
	}
	
	@Override
	public int getItemCount() {
		// The list must not be null here, since size() is called on it directly.
		return imageInfos.size();
	}
	
	public PicDeleteViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_pic_delete, parent,
				false);
		return new PicDeleteViewHolder(view);
	}
	
	public void bindItem(final PicDeleteViewHolder holder, final int position) {
		ImageInfo imageInfo = imageInfos.get(position);
		// A null entry leaves the recycled view with its previous image, click listener and scale.
		if (imageInfo != null) {
			String imagePath = imageInfo.getImagePath();
			// The path goes through FileUtils.formatPath before Glide loads it, and the default
			// drawable covers both the loading and the error state.
			GlideImageLoader.with(this.context).load(FileUtils.formatPath(imagePath)).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.imageView);
			holder.imageView.setOnClickListener(
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onItemAction(v, position);
					}
				}
			});

			//选中删除的图片缩小显示，其余恢复原大小
			if(imageInfo.isDelChecked()) {
				holder.imageView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).start();
			}else if(holder.imageView.getScaleX() < 1.0f){
				holder.imageView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
			}
		}
	}


	
	class PicDeleteViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		
		public PicDeleteViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView)  itemView.findViewById(R.id.img_pic);
		}
	}
	
}
