package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.talvirio.sdk.utils.ImageLoader;

public class MarqueeViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Views indexed with their IDs
     */
    private SparseArray<View> views;

    /**
     * The context is kept for inflating and for ImageLoader in loadImage.
     */
    public MarqueeViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.views = new SparseArray<View>();
    }

    /**
     * Will return the view found with given id and cast it to the generic View inferred
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // Caches lookups by id. A missing id stores null, so the lookup is retried on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong target type throws ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    /**
     * Sets text into a textView with given id
     */
    public MarqueeViewHolder setText(int viewId, String text) {
        final TextView view = this.findView(viewId);
        // A missing view is skipped silently.
        if (view != null) view.setText(text);
        return this;
    }

    /**
     * Loads the image at the given url into the ImageView with given id
     */
    public MarqueeViewHolder loadImage(int viewId, String imageResourceUrl) {
        final ImageView view = this.findView(viewId);
        ImageLoader.with(context).setUrl(imageResourceUrl).into(view);
        return this;
    }
}
