/*
 * Feeds a list of MemoryBean entries into a RecyclerView grid as three kinds of rows, chosen per
 * position by getItemViewType from each bean's packageName: section titles, app cells with an
 * icon, name and checkbox, and blank filler cells. onCreateViewHolder inflates the view for the
 * type, onBindViewHolder fills it from the bean at that position, and onAttachedToRecyclerView
 * makes title rows fill a whole grid row. The list is held by reference, so changes made to it
 * elsewhere appear after a notify call. Ticking a checkbox writes straight into the bean and then
 * reports the position to the MemoryProgressListener.
 */
package com.ralrilor.app.cleanes.module.battery.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.MemoryProgressListener;
import com.ralrilor.app.cleanes.model.MemoryBean;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = 2;
    /**
     * A bean with this packageName becomes a blank filler cell rather than an app cell.
     */
    public static final String EMPTY_VIEW_PACKAGE = "type_empty_view_package";
    private final
    Context context;
    private List<MemoryBean> items;
    private final LayoutInflater inflater;
    private MemoryProgressListener listener;

    public ResultAdapter(Context context, List<MemoryBean> items, MemoryProgressListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_TITLE) {
            viewHolder = new TitleViewHolder(inflater.inflate(R.layout.item_battery_scan_title, parent, false));
        } else if (viewType == TYPE_ITEM) {
            viewHolder = new ItemViewHolder(inflater.inflate(R.layout.item_battery_scan_result, parent, false));
        } else {
            View view = new View(context);
            view.setBackgroundResource(R.drawable.white_a30);
            viewHolder = new RecyclerView.ViewHolder(view) {
            };
        }

        return viewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only when the RecyclerView's layout manager is a
        // GridLayoutManager; filler and app cells each take one of the three columns.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // titles span the whole row of the 3-column grid
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_TITLE ? 3 : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder holder1;
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                if (holder instanceof TitleViewHolder) {
                    TitleViewHolder holder0 = (TitleViewHolder) holder;
                    // Both branches show the bean's name in descView1 and keep descView2 hidden;
                    // only the first position also loads a string into descView2.
                    if (position == 0) {
                        holder0.descView1.setVisibility(View.VISIBLE);
                        holder0.descView2.setVisibility(View.GONE);
                        holder0.descView1.setText(items.get(position).name);
                        holder0.descView2.setText(context.getResources().getString(R.string.battery_running_title1));
                    } else {
                        holder0.descView1.setVisibility(View.VISIBLE);
                        holder0.descView2.setVisibility(View.GONE);
                        holder0.descView1.setText(items.get(position).name);
                    }
                }
                break;
            case TYPE_ITEM:
                holder1 = (ItemViewHolder) holder;
                final MemoryBean item = items.get(position);
                // The listener is replaced on every bind, so a recycled holder reports the bean
                // and position it shows now, not the ones it was first bound to.
                holder1.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            // The box has already toggled when onClick runs, so this reads the new
                            // state; canDeepClean is set to true on every click, whether checking
                            // or unchecking.
                            item.isChecked = holder1.checkBox.isChecked();
                            item.canDeepClean = true;
                        }
                        if (listener != null) {
                            boolean isChecked = ((CheckBox) v).isChecked();
                            // The last argument is always 0L from this adapter; only the position
                            // and the new checked state carry information.
                            listener.notifyProgress(position, isChecked, 0L);
                        }
                    }
                });
                holder1.iconView.setImageDrawable(item.icon);
                holder1.nameView.setText(item.name);
                // setChecked does not fire the OnClickListener, so restoring the stored state
                // while binding does not report a change to the listener.
                holder1.checkBox.setChecked(item.isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Every bean needs a non-null packageName, because this first test calls equals on it. The
        // two literal marker values make a title row; e.g. a bean whose packageName is
        // EMPTY_VIEW_PACKAGE becomes TYPE_EMPTY, and any other name becomes TYPE_ITEM.
        if (items.get(position).packageName.equals("runningNox123") || items.get(position).packageName.equals("retainedNox123")) {
            type = TYPE_TITLE;
        } else if (EMPTY_VIEW_PACKAGE.equals(items.get(position).packageName)) {
            type = TYPE_EMPTY;
        } else {
            type = TYPE_ITEM;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the two text views of a title row; the adapter sets descView2 to GONE in both title
     * branches.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final TextView descView1;
        private final TextView descView2;

        public TitleViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            descView1 = (TextView) itemView.findViewById(R.id.tv_desc1);
            descView2 = (TextView) itemView.findViewById(R.id.tv_desc2);
        }
    }

    /**
     * Holds the checkbox, icon and name views of one app cell; the adapter reads these fields
     * directly when binding.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        private final Context context;
        public TextView nameView;
        public ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
        }
    }
}
