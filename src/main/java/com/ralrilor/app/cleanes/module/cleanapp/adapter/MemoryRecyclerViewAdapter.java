/*
 * Shows a list of MemoryBean items in a RecyclerView, one row per bean with icon, name, size and a
 * check box. onCreateViewHolder inflates a row. onBindViewHolder fills it and attaches click
 * handlers that write the check state back into the bean and report taps to an optional
 * MemoryProgressListener. The list given to the constructor is held by reference and read on every
 * bind and every count.
 */
package com.ralrilor.app.cleanes.module.cleanapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.MemoryProgressListener;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.model.MemoryBean;

import java.util.List;

public class MemoryRecyclerViewAdapter extends RecyclerView.Adapter {
    private List<MemoryBean> memories;
    private MemoryProgressListener listener;
    private Context context;


    public MemoryRecyclerViewAdapter(Context context, List<MemoryBean> memories, MemoryProgressListener listener) {
        this.context = context;
        this.memories = memories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memory_list, null);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final MemoryBean memory = memories.get(position);

        holder.logo.setImageDrawable(memory.icon);
        holder.tvName.setText(TextUtils.isEmpty(memory.name) ? "" : memory.name);
        // When DeviceUtils.isAndroidO() is true the size label is hidden; otherwise it shows
        // memory.size formatted by CleanHelper.
        if (DeviceUtils.isAndroidO()) {
            holder.tvSize.setVisibility(View.GONE);
        } else {
            holder.tvSize.setVisibility(View.VISIBLE);
            holder.tvSize.setText(CleanHelper.getInstance().formatSize(memory.size));
        }
        // The check state comes from the bean, so a recycled row shows this item's state and not
        // the previous item's.
        holder.cbCheck.setChecked(memory.isChecked);
        holder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cbCheck = (CheckBox) v;
                // The box has already toggled itself when the click arrives. Its new state is
                // copied into the bean before the listener receives position, state and size.
                memory.isChecked = cbCheck.isChecked();
                if (listener != null) {
                    listener.notifyProgress(position, memory.isChecked, memory.size);
                }
            }
        });
        // A tap anywhere else on the row hands the bean and its position to notifyItemUpdate.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.notifyItemUpdate(memory, position);
                }
            }
        });

        // The last row gets the bottom background drawable; for example, position 4 of 5 items
        // gives 4 + 1 == 5. Every other row gets the white_transparent_30 colour. Both branches
        // set a background, so a recycled row never keeps the wrong one.
        if (position + 1 == memories.size()) {
            holder.rootView.setBackgroundResource(R.drawable.clean_list_bottom_bg);
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white_transparent_30));
        }

    }

    @Override
    public int getItemCount() {
        return memories.size();
    }

    /**
     * The four annotated fields are filled by ButterKnife.bind in the constructor. rootView keeps
     * the whole item view for row clicks and the background.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.logo)
        ImageView logo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_size)
        TextView tvSize;
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        public View rootView;

        ViewHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this, view);

        }
    }
}
