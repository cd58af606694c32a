/*
 * Shows installed apps in a RecyclerView, one row per InstalledAppBean with its icon, name,
 * install time, size and a checkbox. Each bind reattaches two click handlers. The checkbox handler
 * writes its state into the bean and calls onCheckedChange, and a tap anywhere on the row calls
 * onDelete with the bound position. Both handlers do nothing while no PositionListener has been
 * set.
 */
package com.ralrilor.app.cleanes.module.application.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.model.InstalledAppBean;
import com.ralrilor.app.cleanes.module.cleanapp.listener.PositionListener;

import java.util.List;

public class InstalledAppAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<InstalledAppBean> apps;

    /**
     * Shared by every row's click handlers and read at click time, so a listener set after binding
     * still takes effect.
     */
    public PositionListener itemListener;

    public InstalledAppAdapter(Context context, List<InstalledAppBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setItemListener(PositionListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_installed_app, null);
        InstalledAppViewHolder viewHolder = new InstalledAppViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final InstalledAppViewHolder viewHolder = (InstalledAppViewHolder) holder;
        final InstalledAppBean app = apps.get(position);
        // A size of 0 leaves the size text empty; any other value goes through CleanHelper's
        // formatter.
        viewHolder.sizeView.setText(app.toatalSize == 0 ? "" : CleanHelper.getInstance().formatSize(app.toatalSize));
        viewHolder.iconView.setImageDrawable(app.iconLogo);
        viewHolder.nameView.setText(app.name);
        viewHolder.timeView.setText(app.installTime);
        // The checkbox state is restored from the bean on every bind, which keeps a recycled row
        // from showing another app's tick.
        viewHolder.checkBox.setChecked(app.isChecked);
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    CheckBox cb = (CheckBox) v;
                    app.isChecked = cb.isChecked();
                    // The reported position is the one captured when this row was last bound.
                    itemListener.onCheckedChange(position, cb.isChecked());
                }
            }
        });
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onDelete(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }


    /**
     * Caches the row's child views once at creation so that binding does not repeat the
     * findViewById lookups; rootView is the whole item view and serves as the tap target.
     */
    static class InstalledAppViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        CheckBox checkBox;
        View rootView;

        public InstalledAppViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            sizeView = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.cb_check);
        }
    }

}
