/*
 * Binds a group's flagged apps into rows showing an icon, a name, risk text and a check box, where
 * each check box toggles the checked flag stored on its VirusBean. setItems swaps the list and
 * redraws every row.
 */
package com.ralrilor.app.cleanes.module.antivirus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.model.VirusBean;

import java.util.List;

public class VirusItemAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    /**
     * Not final because setItems replaces it; the adapter holds the caller's list itself, so
     * removals made on that list elsewhere appear here once a notify call runs.
     */
    private List<VirusBean> items;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((VirusItemHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public VirusItemAdapter(Context context, List<VirusBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    public VirusItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new VirusItemHolder(inflater.inflate(R.layout.item_virus_rv, parent, false));
    }

    public void bindItemHolder(@NonNull VirusItemHolder holder, int position) {
        View itemView = holder.itemView;
        // Clears any offset or fade that an earlier animation left on a recycled view.
        itemView.setTranslationX(0);
        itemView.setAlpha(1);
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * ScanResultAdapter calls this when a group holder is rebound, and it redraws all rows.
     */
    public void setItems(List<VirusBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class VirusItemHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView descView;
        private final CheckBox checkBox;
        private final Context context;

        public VirusItemHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_app_name);
            this.descView = (TextView) itemView.findViewById(R.id.tv_virus_desc);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        public void bind(final VirusBean bean) {
            if (bean == null) {
                return;
            }
            // An exception while binding is swallowed, which leaves this row partly filled instead
            // of failing the list.
            try {
                String name = bean.getAppName();
                String desc = bean.getVirusDesc();
                iconView.setImageDrawable(bean.getIconDrawable());
                // Empty values clear the text so that a recycled row does not keep the previous
                // app's name or description.
                if (!TextUtils.isEmpty(name)) {
                    nameView.setText(name);
                } else {
                    nameView.setText("");
                }
                if (!TextUtils.isEmpty(desc)) {
                    descView.setText(context.getString(R.string.virus_hight_risk_desc, desc));
                } else {
                    descView.setText("");
                }
                // The box is set from the bean before the click listener is attached, and only a
                // user click flips the bean, so rebinding never changes the stored flag.
                checkBox.setChecked(bean.isChecked());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.setChecked(!bean.isChecked());
                    }
                });
            } catch (Exception e) {
            }
        }
    }
}
