/*
 * Lists files offered for cleaning in a RecyclerView, one row per CleanFileBean, and lets the user
 * tick rows. Each row shows an icon, the name, the date added, the size and a checkbox. The ticked
 * state lives in the beans themselves, so the caller's list doubles as the selection. Row taps and
 * checkbox toggles go to an optional OnItemActionListener, while selectAll and deselectAll change
 * every bean and redraw without calling it.
 */
package com.ralrilor.app.cleanes.module.main.commonfun.adapter;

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
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.FileIconHelper;
import com.ralrilor.app.cleanes.model.CleanFileBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CleanDetailAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * The caller's list is stored as given, not copied; checkbox clicks write their state straight
     * into its beans, so the caller can read the selection from it.
     */
    private final List<CleanFileBean> files;
    /**
     * May stay null; every place that calls it checks for null first.
     */
    private OnItemActionListener listener;

    public CleanDetailAdapter(Context context, List<CleanFileBean> files) {
        this.context = context;
        this.files = files;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own size params are applied.
        return new ItemViewHolder(inflater.inflate(R.layout.item_cleandetail_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders in this
        // adapter.
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Listeners are set again on each bind, so a recycled holder drops the ones that captured its
     * previous bean and position.
     */
    public void bindItem(@NonNull final ItemViewHolder holder, final int position) {
        final CleanFileBean file = files.get(position);
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is flipped first and the box is then set from it, so the bean stays the
                // source of truth. onSelectionChanged is called after every toggle.
                file.setChecked(!file.isChecked());
                holder.checkbox.setChecked( file.isChecked());
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the adapter position as it was when this row was last bound.
                    listener.onItemClick(file, position);
                }
            }
        });
        holder.bind(file);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of an exception.
        return files == null? 0 : files.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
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

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from the row, so they stay null until this call returns.
            ButterKnife.bind(this, itemView);
        }

        public void bind(CleanFileBean file) {
            // Only the bean flagged as last shows its divider; every other row hides it with GONE,
            // which also frees its space.
            dividerView.setVisibility(file.isLastItem() ? View.VISIBLE : View.GONE);
            FileIconHelper.setFileIcon(ivIcon, file.getFileAbsolutePath());
            tvFilename.setText(file.getFileName());
            // createTime is the media index's DATE_ADDED, in seconds since the epoch. The date is
            // formatted in the device's default time zone.
            Date date = new Date(file.getCreateTime() * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(date);
            tvDate.setText(dateStr);
            // The size text is built by the shared CleanHelper instance.
            tvValue.setText(CleanHelper.getInstance().formatSize(file.getFileSize()));
            // The box is set from the bean on every bind, so a recycled row never keeps the tick
            // of the file it showed before.
            checkbox.setChecked(file.isChecked());
        }
    }

    /**
     * Every bean is marked and all rows are redrawn. onSelectionChanged is not called here.
     */
    public void selectAll(){
        for (int i = 0; i < files.size(); i++) {
            files.get(i).setChecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Mirror of selectAll: every bean is cleared and all rows are redrawn, again with no
     * onSelectionChanged call.
     */
    public void deselectAll(){
        for (int i = 0; i < files.size(); i++) {
            files.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * onSelectionChanged fires after each single checkbox toggle; onItemClick fires for a tap
     * elsewhere on the row, with the bean and its bound position.
     */
    public interface OnItemActionListener {
        void onSelectionChanged();

        void onItemClick(CleanFileBean fileBean, int position);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }
}
