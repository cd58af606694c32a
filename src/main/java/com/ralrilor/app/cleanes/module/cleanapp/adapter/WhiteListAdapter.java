/*
 * Lists MemoryBean apps in a RecyclerView in one of two modes fixed at construction: a check box
 * per row for selecting apps, or a delete button per row. Each bind loads the row label through
 * AppLabelLoader and the icon through GlideImageLoader keyed by package name. It then wires the
 * visible control to report to the PositionListener. Check changes are stored in the beans
 * themselves, so the selection state lives in the shared item list.
 */
package com.ralrilor.app.cleanes.module.cleanapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.glide.GlideImageLoader;
import com.ralrilor.app.cleanes.common.utils.AppLabelLoader;
import com.ralrilor.app.cleanes.model.ApkIconModel;
import com.ralrilor.app.cleanes.model.MemoryBean;
import com.ralrilor.app.cleanes.module.cleanapp.listener.PositionListener;

import java.util.List;

public class WhiteListAdapter extends RecyclerView.Adapter {
    /**
     * Public and also set through setListener. While it is null, taps on either control change
     * nothing, not even the bean's check state.
     */
    public PositionListener listener;
    private List<MemoryBean> items;
    /**
     * Chosen once in the constructor: true shows check boxes, false shows delete buttons.
     */
    private boolean showCheckBox;

    public WhiteListAdapter(List<MemoryBean> items, boolean showCheckBox) {
        this.items = items;
        this.showCheckBox = showCheckBox;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_white_list, null);

        return new WhiteListAdapter.WhiteListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, final int position) {
        WhiteListViewHolder holder = (WhiteListViewHolder) holderView;
        final MemoryBean memory = items.get(position);
        // A new loader is made on each bind; it fills holder.name using the package name and the
        // bean.
        AppLabelLoader loader = new AppLabelLoader(holder.name, memory.packageName,memory);
        loader.showLabel();
        // The placeholder drawable is shown both while the icon loads and when loading fails.
        GlideImageLoader.with(holder.icon).load(new ApkIconModel(memory.getPackageName())).placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder).into(holder.icon);
        // Each branch sets both visibilities explicitly, so a row never shows both controls.
        if (showCheckBox) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // setChecked below does not fire this click listener, so rebinding a row never reports
            // a change.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        CheckBox checkBox = (CheckBox) v;
                        // The box has already toggled on click, so its current state is copied
                        // into the bean before the listener hears of it.
                        memory.isChecked = checkBox.isChecked();
                        listener.onCheckedChange(position, checkBox.isChecked());
                    }
                }
            });
            holder.checkBox.setChecked(memory.isChecked);


        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Only the bound position is reported; the adapter itself removes nothing
                        // from items.
                        listener.onDelete(position);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks its views up with findViewById rather than through ButterKnife.
     */
    static class WhiteListViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView deleteButton;
        TextView name;
        CheckBox checkBox;

        public WhiteListViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
            deleteButton = view.findViewById(R.id.iv_delete);
            checkBox = view.findViewById(R.id.cb_white_app);
        }
    }
}
