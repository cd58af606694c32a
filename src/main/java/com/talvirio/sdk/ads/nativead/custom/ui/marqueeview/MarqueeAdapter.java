/*
 * Base RecyclerView adapter for marquee rows: a subclass supplies one layout id and binds the
 * views, while this class inflates a MarqueeViewHolder for every view type and maps adapter
 * positions back onto the item list. Unless loop mode is MODE_OFF it reports Integer.MAX_VALUE
 * items, so positions keep growing and bindItem folds each one with a modulo before calling
 * bindItemView. A click listener receives the item and its folded index.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list, and getItems returns that same
     * reference.
     */
    List<T> items = new ArrayList<>();
    private int loopMode = MarqueeMode.MODE_LOOP;
    private Context context;
    private OnItemClickListener<T> listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MarqueeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int holderType) {
        return createItemViewHolder(parent, holderType);
    }

    public MarqueeAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
    }

    public void setLoopMode(@MarqueeModeDef int mode) {
        this.loopMode = mode;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public abstract int getLayoutId();

    public abstract void bindItemView(@NonNull MarqueeViewHolder holder, int position);

    public List<T> getItems() {
        return items;
    }


    public void bindItem(@NonNull MarqueeViewHolder holder, final int position) {
        // Binding needs a non-empty list, since the index is taken modulo its size; e.g. position
        // 7 with 3 items binds item 1.
        final int realPosition = position % items.size();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener field is read at click time, so a listener set after binding
                    // still applies.
                    listener.onItemClick(items.get(realPosition), realPosition);
                }
            }
        });
        bindItemView(holder, realPosition);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    public MarqueeViewHolder createItemViewHolder(@NonNull ViewGroup parent, int holderType) {
        int layoutId = getLayoutId();
        // Inflated against the parent so layout params apply, but not attached; the RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new MarqueeViewHolder(context, view);
    }


    @Override
    public int getItemCount() {
        // Any mode other than MODE_OFF gives the effectively endless count.
        return loopMode == MarqueeMode.MODE_OFF ? items.size() : Integer.MAX_VALUE;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T val, int position);
    }
}
