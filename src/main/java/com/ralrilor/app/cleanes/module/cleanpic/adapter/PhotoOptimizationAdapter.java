/*
 * Shows a grid of photo thumbnails for the optimization screen, each with a check icon for its
 * selection state. The adapter binds an ImageInfo from the list to each holder, loads the
 * thumbnail through GlideImageLoader, and forwards taps to the ItemActionListener with the bound
 * position. Each holder registers itself on the default EventBus. When a PicOptimizationCheckEvent
 * carries the ID of the holder's current ImageInfo, the holder updates the icon and the opSelected
 * flag. Every holder created is also kept in the public viewHolders list.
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
import com.ralrilor.app.cleanes.common.listener.ItemActionListener;
import com.ralrilor.app.cleanes.common.utils.FileUtils;
import com.ralrilor.app.cleanes.model.eventbus.PicOptimizationCheckEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoOptimizationAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ImageInfo> imageInfos;

    private ItemActionListener mListener;
    /**
     * Holds each holder this adapter has created, in creation order; createItemViewHolder is the
     * only method here that adds to it.
     */
    public ArrayList<PhotoOptViewHolder> viewHolders = new ArrayList();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoViewHolder((PhotoOptViewHolder) holder, position);
    }

    public PhotoOptimizationAdapter(Context context, List<ImageInfo> imageInfos) {
        this.context = context;
        this.imageInfos = imageInfos;
    }

    public void setListener(ItemActionListener listener) {
        mListener = listener;
    }

    public PhotoOptViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        PhotoOptViewHolder holder = new PhotoOptViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pic_opt, parent, false));
        viewHolders.add(holder);
        return holder;
    }

    public void bindPhotoViewHolder(PhotoOptViewHolder holder, final int position) {
        ImageInfo imageInfo = imageInfos.get(position);
        // A null entry returns early, so the holder keeps its previous thumbnail and its previous
        // imageInfo, and events keep matching that earlier image.
        if (imageInfo == null) return;
        // The loader gets the application context rather than the adapter's context.
        GlideImageLoader.with(context.getApplicationContext())
                .load(FileUtils.formatPath(imageInfo.getImagePath()))
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemAction(v, position);
                }
            }
        });
        // The check icon follows opSelected, while the shrink animation below follows isChecked;
        // these are two separate flags on ImageInfo.
        holder.checkIcon.setVisibility(imageInfo.isOpSelected() ? View.VISIBLE : View.GONE);
        // A checked item shrinks to 80% over 200 ms. An unchecked item animates back only when its
        // scaleX is below 1, for example a recycled holder still at 0.8 from an earlier checked
        // item, so full-size thumbnails start no animation.
        if (imageInfo.isChecked()) {
            holder.thumbnail.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200l).start();
        }else if (holder.thumbnail.getScaleX() < 1f) {
            holder.thumbnail.animate().scaleX(1f).scaleY(1f).setDuration(200l).start();
        }
        // Assigned last, so the event handler compares IDs against the image now shown in this
        // holder.
        holder.imageInfo = imageInfo;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return imageInfos == null ? 0 : imageInfos.size();
    }

    public static class PhotoOptViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView checkIcon;
        ImageInfo imageInfo;

        public PhotoOptViewHolder(View itemView) {
            super(itemView);
            // Receives selection changes so the check icon stays in sync
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            thumbnail = (ImageView) itemView.findViewById(R.id.img_pic);
            checkIcon = (ImageView) itemView.findViewById(R.id.ic_selected);
        }

        /**
         * MAIN thread mode delivers the event on the UI thread, so the view can be changed even
         * when the event is posted from another thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onOptPicCheckEvent(PicOptimizationCheckEvent event) {
            if (event == null || imageInfo == null) return;
            // Only the holder whose bound image ID matches reacts. Writing opSelected back into
            // the ImageInfo makes the next bind show the same icon state.
            if (event.getImageID() == imageInfo.getImageID()) {
                if (event.isChecked())
                    checkIcon.setVisibility(View.VISIBLE);
                else
                    checkIcon.setVisibility(View.GONE);
                imageInfo.setOpSelected(event.isChecked());
            }
        }
    }
}
