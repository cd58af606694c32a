/*
 * Shows a RecyclerView list of apps, one row per bean, each with its label, icon and a checkbox
 * for whether the app is selected. Labels load through AppLabelLoader and icons through Glide with
 * a placeholder image. A checkbox tap copies the new state into the bean and reports it, with the
 * row position, to the optional listener.
 */
package com.ralrilor.app.cleanes.module.game.adapter;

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
import com.ralrilor.app.cleanes.model.AcclerateGameBean;
import com.ralrilor.app.cleanes.model.ApkIconModel;
import com.ralrilor.app.cleanes.module.cleanapp.listener.PositionListener;

import java.util.List;

public class WhiteListAdapter extends RecyclerView.Adapter {

    private List<AcclerateGameBean> apps;

    public PositionListener listener;

    public WhiteListAdapter(List<AcclerateGameBean> data) {
        this.apps = data;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params from the XML root are not resolved against
        // the RecyclerView.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_white_list, null);
        return new WhiteListViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, final int position) {
        WhiteListViewHolder holder = (WhiteListViewHolder) hold;
        final AcclerateGameBean bean = apps.get(position);

        new AppLabelLoader(holder.name, bean.packageName, bean).showLabel();

        GlideImageLoader.with(holder.icon).load(new ApkIconModel(bean.getPackageName()))
                .placeholder(R.drawable.icon_placeholder)
                .error(R.drawable.icon_placeholder)
                .into(holder.icon);

        // Every row hides the delete icon and shows the checkbox, so this list supports only
        // selection.
        holder.deleteIcon.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);
        // position is captured when the row is bound, and the click reports that value.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the checkbox still toggles on screen, but the bean is not
                // updated.
                if (listener != null) {
                    CheckBox checkBox = (CheckBox) v;
                    bean.isChecked = checkBox.isChecked();
                    listener.onCheckedChange(position, checkBox.isChecked());
                }
            }
        });
        // Restores this bean's state on a possibly recycled checkbox. setChecked does not fire the
        // click listener, so binding reports nothing.
        holder.checkBox.setChecked(bean.isChecked);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }


    /**
     * Looks up its four views by id once, when the row is created.
     */
    static class WhiteListViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        ImageView deleteIcon;
        CheckBox checkBox;

        public WhiteListViewHolder(View contentView) {
            super(contentView);
            icon = (ImageView) contentView.findViewById(R.id.iv_icon);
            name = (TextView) contentView.findViewById(R.id.tv_name);
            deleteIcon = (ImageView) contentView.findViewById(R.id.iv_delete);
            checkBox = (CheckBox) contentView.findViewById(R.id.cb_white_app);
        }
    }

}
