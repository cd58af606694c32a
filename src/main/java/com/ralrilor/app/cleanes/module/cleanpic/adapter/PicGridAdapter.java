/*
 * Fills a grid of checkable thumbnails in either category mode, using PicScanManager's shared
 * lists, or deep-clean mode, using a supplied list and a DeepCleanCache selection list. getView
 * reuses cells through the view tag. In deep-clean mode it picks the icon by file type, shows a
 * play button and size for videos, and opens DelPicDetailActivity when an image is tapped. The
 * checkbox and a long-press both toggle the checked flag and post a PicCheckEvent. Every
 * GridViewHolder subscribes to that event, so all cells bound to the same image id stay in step.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.glide.GlideImageLoader;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.MediaUtils;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.module.cleanpic.DelPicDetailActivity;
import com.ralrilor.app.cleanes.module.cleanpic.PicScanManager;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicGridAdapter extends BaseAdapter {

	private List<ImageInfo> imageInfos;
	
	private DeepcleanIndexBean deepCleanIndex;
	private boolean isDeepClean = false;
	private Context context;
	int categoryIndex;

	private List<ImageInfo> selectedImages;
	/**
	 * In category mode this is fixed at construction; in deep-clean mode getView recomputes it for
	 * each cell.
	 */
	private boolean isVideoOverlay = false;

	
	public PicGridAdapter(Context context , int categoryIndex) {
		this.context = context;
		this.categoryIndex = categoryIndex;
		this.imageInfos = PicScanManager.photoTypes.get(categoryIndex).imageInfos;
		this.selectedImages = PicScanManager.checkedItems.get(categoryIndex);
		// Category mode shows the video overlay only when the category's picIndex is 2.
		isVideoOverlay = PicScanManager.photoTypes.get(categoryIndex).picIndex == 2;
	}

	public PicGridAdapter(Context context ,List<ImageInfo> imageInfos,DeepcleanIndexBean deepCleanIndex) {
		this.context = context;
		isDeepClean = true;
		this.imageInfos = imageInfos;
		this.deepCleanIndex = deepCleanIndex;

		// typeIndex 0 selects selectedImages; a null bean or any other index selects
		// otherSelectedImages.
		if(deepCleanIndex!=null&&deepCleanIndex.typeIndex==0){
			this.selectedImages = DeepCleanCache.selectedImages;
		}else {
			this.selectedImages = DeepCleanCache.otherSelectedImages;
		}
		isVideoOverlay = false ;
	}
	@Override
	public int getCount() {
		return imageInfos == null ? 0 : imageInfos.size();
	}
	
	@Override
	public Object getItem(int position) {
		return imageInfos.get(position);
	}
	
	@Override
	public long getItemId(int position){
		// Every item reports id 0.
		return 0;
	}
	/**
	 * Each newly inflated cell's holder is added here, and nothing in this class removes it.
	 */
	public ArrayList<GridViewHolder> holders = new ArrayList<>();
	
	@Override
	public View getView(final int position, View convertView,
	                    ViewGroup parent) {
		View view = null;

		// Positions past the end return a null view; with 5 items, position 5 fails because 4 >= 5
		// is false.
		if (imageInfos != null && (imageInfos.size() - 1) >= position) {

			final ImageInfo info = imageInfos.get(position);

			GridViewHolder holder = null;
			if (convertView == null) {
				// The cell is inflated without a parent, so layout params from the root of
				// item_grid_common_pic are not applied against the grid.
				view = View.inflate(context, R.layout.item_grid_common_pic,
						null);
				holder = new GridViewHolder(view);
				view.setTag(holder);
				holders.add(holder);
			} else {
				view = convertView;
				holder = (GridViewHolder) view.getTag();
			}
			if (isDeepClean) {
				// The flag is reset for each cell, so a video bound earlier does not leave the
				// overlay on for the next file.
				isVideoOverlay = false;
				//设置图标
				switch (info.getFileType()) {
					case "Image":
						GlideImageLoader.with(context).load(info.getImagePath()).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.imageView);
						break;
					case "Video":
						isVideoOverlay = true;
                        GlideImageLoader.with(context).load(info.getImagePath()).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.imageView);
						break;

					case "Files":
						// Files, audio and voice items show fixed type drawables instead of a
						// preview of their content.
						GlideImageLoader.with(context).load(R.drawable.deepclean_type_file_item).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.imageView);
						break;
					case "Audio":
						GlideImageLoader.with(context).load(R.drawable.deepclean_type_audio_item).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.imageView);
						break;
					case "Volice":
						GlideImageLoader.with(context).load(R.drawable.deepclean_type_volice_item).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.imageView);
						break;
				}
			} else {
				GlideImageLoader.with(context).load(info.getImagePath())
						.placeholder(R.drawable.default_img)
						.error(R.drawable.default_img).into(holder.imageView);

			}

			// A reused cell may still carry the previous item's preview listener; only the branch
			// below sets a new one.
			holder.imageView.setOnClickListener(null);
			if(isVideoOverlay){
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.sizeText.setVisibility(View.VISIBLE);
				// Tapping the play icon hands the file path to MediaUtils to play the video.
				holder.playIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						MediaUtils.getInstance().playVideo(context,info.getImagePath());
					}
				});

				holder.sizeText.setText(CleanHelper.getInstance().formatSize(info.getImageSize()));
			}else {

				// Deep-clean mode shows the size for every file type, while category mode shows it
				// only for videos.
				if (isDeepClean) {
					holder.sizeText.setVisibility(View.VISIBLE);
					holder.sizeText.setText(CleanHelper.getInstance().formatSize(info.getImageSize()));
				} else {
					holder.sizeText.setVisibility(View.GONE);
				}
				holder.playIcon.setVisibility(View.GONE);

				//非视频文件预览
				if((isDeepClean&&!TextUtils.isEmpty(info.getFileType())&&info.getFileType().equals("Image"))||!isDeepClean) {
					holder.imageView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											DelPicDetailActivity.class);
									// The detail screen gets the category index in category mode
									// or the index bean in deep-clean mode, plus the mode flag and
									// the tapped position.
									if(!isDeepClean) {
										intent.putExtra("index",categoryIndex);
									}else {
										intent.putExtra("DeepcleanIndexBean",deepCleanIndex);
									}
									intent.putExtra("isOther",isDeepClean);
									intent.putExtra("position",position);
									context.startActivity(intent);
								}
							});
				}
			}

			final CheckBox checkBox = holder.checkBox;
			holder.checkBox.setChecked(info.isChecked());
			
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(info != null) {
						info.setChecked(!info.isChecked());
						// The checkbox keeps selectedImages in step only in deep-clean mode.
						if (isDeepClean) {
							if (info.isChecked()) {
								selectedImages.add(info);
							} else {
								selectedImages.remove(info);
							}
						}

						EventBus.getDefault().post(new PicCheckEvent(info.getImageID(),info.isChecked()));
					}
				}
			});

			holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					info.setChecked(!info.isChecked());
					// The checkbox is not the view that was touched, so it is updated by hand; the
					// posted event then reaches it as well.
					checkBox.setChecked(info.isChecked());
					// Unlike the checkbox handler, a long-press adds or removes the item in
					// selectedImages in both modes.
					if(info.isChecked())
						selectedImages.add(info);
					else
						selectedImages.remove(info);
					EventBus.getDefault().post(new PicCheckEvent(info.getImageID(),info.isChecked()));
					// Returning true consumes the long-press, so no click is delivered after it.
					return true;
				}
			});

			// The event subscriber compares against boundInfo, so it must point at the item shown
			// in this cell.
			holder.boundInfo = info;

		}
	
		return view;
	}
	
	public static class GridViewHolder {
		
		public ImageView imageView;
		
		public CheckBox checkBox;
		public ImageView playIcon;
		public TextView sizeText;
		ImageInfo boundInfo;
		public GridViewHolder(View view) {
			// The holder registers itself with EventBus, and the guard avoids the exception
			// EventBus throws on a second registration.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			imageView = (ImageView) view.findViewById(R.id.iv_pic);
			checkBox = (CheckBox) view.findViewById(R.id.cb_check);
			playIcon =  view.findViewById(R.id.img_play);
			sizeText = view.findViewById(R.id.tv_media_size);
		}

		//同步其它地方选中、取消删除的图片
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onOptPicCheckEvent(PicCheckEvent event) {
			// Only the cell whose bound image id matches the event updates its flag and checkbox.
			if(event != null &&boundInfo != null
					&&event.getImageID() == boundInfo.getImageID() ) {
				boundInfo.setChecked(event.isChecked());
				checkBox.setChecked(boundInfo.isChecked());
			}
		}
	}
	

	
}
