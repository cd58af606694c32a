/*
 * Lists files as rows showing an icon, name, date, size and checkbox, in one of two modes. The
 * category constructor reads the shared image list and checked list from PicScanManager by index,
 * while the deep-clean constructor takes a list and chooses between two DeepCleanCache selection
 * lists. A checkbox click flips the ImageInfo's checked flag and posts a PicCheckEvent. Every
 * ItemViewHolder registers itself with EventBus, so all rows bound to the same image id pick up
 * the new state.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.bean.DeepcleanIndexBean;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.glide.GlideImageLoader;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.FileIconHelper;
import com.ralrilor.app.cleanes.model.eventbus.PicCheckEvent;
import com.ralrilor.app.cleanes.module.cleanpic.PicScanManager;
import com.ralrilor.app.cleanes.module.deepclean.DeepCleanCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonRVAdapter extends RecyclerView.Adapter {
	
	private List<ImageInfo> imageInfos;
	private final LayoutInflater inflater;
	private ItemActionListener itemActionListener;
	private boolean isSpecialType = false;
	
	private DeepcleanIndexBean deepCleanIndex;
	private boolean isDeepClean = false;
	private Context context;
	/**
	 * Index into PicScanManager's shared lists; it is set only by the category constructor.
	 */
	int categoryIndex;
	private List<ImageInfo> selectedImages;
	
	@Override
	public void onBindViewHolder(
			@NonNull final RecyclerView.ViewHolder holder, final int position) {
		bindItem((ItemViewHolder) holder, position);
	}
	
	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(
			@NonNull ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
	
	public CommonRVAdapter(Context context , int categoryIndex) {
		this.context = context;
		this.categoryIndex = categoryIndex;
		// Both lists are assigned by reference, so this adapter and PicScanManager work on the
		// same list objects.
		this.imageInfos = PicScanManager.photoTypes.get(categoryIndex).imageInfos;
		this.selectedImages = PicScanManager.checkedItems.get(categoryIndex);
		isSpecialType = PicScanManager.photoTypes.get(categoryIndex)
		                                         .picIndex == 3;
		this.inflater = LayoutInflater.from(context);
	}
	
	public CommonRVAdapter(Context context,List<ImageInfo> imageInfos,DeepcleanIndexBean deepCleanIndex) {

		this.context = context;
		isDeepClean = true;
		this.imageInfos = imageInfos;
		this.deepCleanIndex = deepCleanIndex;

		// Only typeIndex 0 uses selectedImages; a null index bean or any other typeIndex falls
		// back to otherSelectedImages.
		if(deepCleanIndex!=null&&deepCleanIndex.typeIndex==0){
			this.selectedImages = DeepCleanCache.selectedImages;
		}else {
			this.selectedImages = DeepCleanCache.otherSelectedImages;
		}
		isSpecialType = false ;
		this.inflater = LayoutInflater.from(context);
	}

	@NonNull
	public ItemViewHolder createItemViewHolder(
			@NonNull ViewGroup parent, int viewType) {
		
		final ItemViewHolder holder = new ItemViewHolder(inflater.inflate(
				R.layout.item_cleandetail_layout, parent, false));
		// Every created holder is appended here, and nothing in this class removes entries, so the
		// list only grows.
		holders.add(holder);
		return holder;
	}
	
	public ArrayList<ItemViewHolder> holders = new ArrayList<>();
	
	public void bindItem(@NonNull final ItemViewHolder holder, final int position) {

		final ImageInfo info = imageInfos.get(position);
		// The listeners are rebuilt on every bind so that they capture the ImageInfo and position
		// currently shown in the row.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.setChecked(!info.isChecked());

				// Only deep-clean mode keeps selectedImages in step here; category mode relies on
				// the event and the listener.
				if (isDeepClean) {
					if (info.isChecked()) {
						selectedImages.add(info);
					} else {
						selectedImages.remove(info);
					}
				}
				// The holders' subscriber also receives this event, including the row that was
				// tapped, and sets its checkbox to the same state.
				EventBus.getDefault().post(new PicCheckEvent(info.getImageID(),info.isChecked()));

				if (itemActionListener != null) {
					itemActionListener.onCheckChanged(info);
				}
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemActionListener == null) {
					
					return;
				}
				// The position passed on is the one captured when the row was last bound.
				itemActionListener.onItemClick(info, position);
			}
		});
		
		holder.bind(info);
	}
	
	@Override
	public int getItemCount() {
		// A null list counts as an empty list.
		return imageInfos == null ? 0 : imageInfos.size();
	}
	
	public void setItemActionListener(
			ItemActionListener onItemActionListener) {
		this.itemActionListener = onItemActionListener;
	}
	public interface ItemActionListener {
		public void onItemClick(ImageInfo info, int position);
		
		/*
			用户选中、取消删除的图片
		 */
		public void onCheckChanged(ImageInfo imageInfo);
	}
	
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.iv_icon)
		ImageView ivIcon;
		@BindView(R.id.tv_filename)
		TextView tvFilename;
		@BindView(R.id.tv_date)
		TextView tvDate;
		@BindView(R.id.tv_value)
		TextView tvValue;
		@BindView(R.id.checkbox)
		CheckBox checkbox;
		@BindView(R.id.view_divider)
		View dividerView;
		private final Context context;
		private ImageInfo boundInfo;

		public ItemViewHolder(View itemView) {
			super(itemView);
			context = itemView.getContext();
			ButterKnife.bind(this, itemView);
			// The guard skips registering again, because EventBus throws if an object is
			// registered twice.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}
		
		public void bind(ImageInfo info) {
			boundInfo = info;
			// A file type not listed below leaves ivIcon unchanged, so a recycled row keeps its
			// previous icon; a null type would throw in this String switch.
			switch (info.getFileType()) {
				case "Image":
					GlideImageLoader.with(context).load(info.getImagePath())
					                .placeholder(R.drawable.default_img)
					                .error(R.drawable.default_img).into(ivIcon);
					break;
				case "Video":
					GlideImageLoader.with(context).load(info.getImagePath())
					                .placeholder(R.drawable.default_img)
					                .error(R.drawable.default_img).into(ivIcon);
					break;
				case "Files":
				case "Audio":
				case "Volice":
					FileIconHelper.setFileIcon(ivIcon, info.getImagePath());
					break;
			}
			
			tvFilename.setText(info.getFileName());
			// The creation time is taken as epoch milliseconds and formatted in the default time
			// zone.
			Date date = new Date(info.getCreateTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			tvDate.setText(sdf.format(date));
			tvValue.setText(CleanHelper.getInstance().formatSize(info.getImageSize()));
			checkbox.setChecked(info.isChecked());
			
		}
		
		//同步其它地方选中、取消删除的图片
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onOptPicCheckEvent(PicCheckEvent event) {
			// Rows bound to other images ignore the event, so only matching rows change their
			// checkbox.
			if (event != null && boundInfo != null
					&& event.getImageID() == boundInfo.getImageID()) {
				boundInfo.setChecked(event.isChecked());
				checkbox.setChecked(boundInfo.isChecked());
			}
		}
	}
}
