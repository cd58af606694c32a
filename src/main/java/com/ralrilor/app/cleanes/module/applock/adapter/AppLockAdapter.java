/*
 * Shows app lock entries in a RecyclerView: section headers, app rows, and one trailing spacer
 * row. Clicking a row's lock icon asks the LockToggleListener whether the toggle may go ahead. If
 * it may, the new state is saved through AppLockManager and the bean and icon are updated in
 * place. If it may not, the wanted change is handed to the hosting AppLockListActivity instead.
 * The item count is the list size plus one; that extra last position is the spacer, which
 * getItemViewType reports as type 3.
 */
package com.ralrilor.app.cleanes.module.applock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.glide.GlideImageLoader;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.model.ApkIconModel;
import com.ralrilor.app.cleanes.model.AppLockInfoBean;
import com.ralrilor.app.cleanes.module.applock.AppLockListActivity;
import com.ralrilor.app.cleanes.module.applock.manager.AppLockManager;

import java.util.List;

public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type constants match the values returned by each bean's getItemType; any other
     * type, such as the footer's 3, falls through to the spacer branch.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SUGGEST = 1;
    public static final int TYPE_OTHER = 2;
    private final LayoutInflater inflater;

    private List<AppLockInfoBean> list;
    private final Context context;

    /**
     * Stays null until setLockListener is called; while it is null, clicking a lock icon does
     * nothing.
     */
    private LockToggleListener lockListener;

    public AppLockAdapter(Context context, List<AppLockInfoBean> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_SUGGEST) {
            holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_applocklist_suggest, parent, false)) {
            };
        } else if (viewType == TYPE_OTHER) {
            holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_applocklist_other, parent, false)) {
            };
        } else if (viewType == TYPE_ITEM) {
            holder = new AppLockViewHolder(inflater.inflate(R.layout.item_applocklist, parent, false));
        } else {
            // footer spacer
            View v = new View(context);
            v.setBackgroundColor(Color.TRANSPARENT);
            // The spacer is 15dp tall and full width, so the last real row does not sit flush
            // against the bottom of the list.
            v.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPx(context, 15.0F)
            ));
            holder = new RecyclerView.ViewHolder(v) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppLockViewHolder) {
            // getItemCount() includes the spacer, so getItemCount() - 2 is the last bean. With 5
            // beans the count is 6, and position 4 gets the rounded background.
            if (position == getItemCount() - 2) {
                holder.itemView.setBackgroundResource(R.drawable.white_a30_r4);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.white_a30);
            }
            // The bean is captured for this binding, so the click handler toggles the bean shown
            // at bind time.
            final AppLockInfoBean lockInfo = list.get(position);
            ((AppLockViewHolder) holder).bind(lockInfo);
            ((AppLockViewHolder) holder).lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockInfo != null) {
                        boolean isLocked = lockInfo.getIsLocked();
                        if (lockListener != null) {
                            // The listener gets the target state, not the current one, and returns
                            // whether the change may be applied directly.
                            boolean permitted = lockListener.onToggle(!isLocked);
                            if (permitted) {
                                // The change is saved before the in-memory bean and icon are
                                // updated, so the row matches the stored state.
                                AppLockManager.getInstance().setLocked(
                                        lockInfo.getPackageName(),
                                        !isLocked
                                );
                                if (isLocked) {
                                    lockInfo.setIsLocked(false);
                                    ((AppLockViewHolder) holder).lockView.setImageResource(R.drawable.icon_unlock);
                                } else {
                                    lockInfo.setIsLocked(true);
                                    ((AppLockViewHolder) holder).lockView.setImageResource(R.drawable.icon_lock);
                                }
                            } else {
                                // If the toggle is refused, a detached bean carries the package
                                // and target state to the activity. The mode is 1 in pattern lock
                                // mode and 2 otherwise. The cast requires the adapter's context to
                                // be an AppLockListActivity.
                                AppLockInfoBean selectedItem = new AppLockInfoBean();
                                selectedItem.setPackageName(lockInfo.getPackageName());
                                selectedItem.setIsLocked(!isLocked);
                                ((AppLockListActivity) context).selectItem(selectedItem, !com.ralrilor.app.cleanes.module.applock.helper.LockManager.isPatternLockMode() ? 2 : 1);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the spacer.
        return list == null ? 0 : list.size() + 1;
    }

    class AppLockViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final ImageView lockView;
        private final TextView nameView;

        private final View dividerView;

        public AppLockViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            lockView = (ImageView) itemView.findViewById(R.id.iv_lock);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);

            dividerView = itemView.findViewById(R.id.view_divider);
        }

        public void bind(AppLockInfoBean info) {
            if (info == null) {
                return;
            }

            nameView.setText(info.getAppName());
            lockView.setImageResource(info.getIsLocked() ? R.drawable.icon_lock : R.drawable.icon_unlock);
            // The icon is loaded by package name, and the placeholder is shown both while loading
            // and on failure.
            GlideImageLoader.with(iconView).load(new ApkIconModel(info.getPackageName())).placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder).into(iconView);

            // The divider is hidden only for a bean flagged as the last item.
            dividerView.setVisibility(info.isLastItem() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position list.size() is the spacer slot; every other position takes its type from the
        // bean.
        return position == list.size() ? 3 : list.get(position).getItemType();
    }

    public List<AppLockInfoBean> getList() {
        return list;
    }

    public void setList(List<AppLockInfoBean> applist) {
        this.list = applist;
        // The list reference is replaced, not copied, and every row is redrawn.
        notifyDataSetChanged();
    }

    public interface LockToggleListener {
        /**
         * Returns true when the caller may apply the lock change immediately.
         */
        boolean onToggle(boolean lockOrUnlock);
    }

    public void setLockListener(LockToggleListener listener) {
        lockListener = listener;
    }
}
