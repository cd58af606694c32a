/*
 * Shows scan results as an outer list with one row per threat group, and each row holds a nested
 * list of flagged apps driven by VirusItemAdapter. Rows are bound from the shared items list. The
 * checked flag on each VirusBean is the one piece of state read both by getCheckedPackages and by
 * a row's clean button, which posts an UnInstallEvent. removePackage drops an app from the lists,
 * animating either the nested entry or the whole group, then posts RemoveVirusSucEvent once the
 * data has changed.
 */
package com.ralrilor.app.cleanes.module.antivirus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.model.ScanVirusResultBean;
import com.ralrilor.app.cleanes.model.VirusBean;
import com.ralrilor.app.cleanes.model.eventbus.RemoveVirusSucEvent;
import com.ralrilor.app.cleanes.model.eventbus.UnInstallEvent;
import com.ralrilor.app.cleanes.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.cleanes.module.antivirus.widget.BaseRemoveAnimRV;

import java.util.LinkedList;
import java.util.List;

public class ScanResultAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    /**
     * Holds the caller's list itself, not a copy; removePackage removes groups and entries from
     * it, so the caller sees the same changes.
     */
    private final List<ScanVirusResultBean> items;
    /**
     * Outer list that removePackage uses both to find a visible group row and to animate the
     * removal of a whole group.
     */
    private final BaseRemoveAnimRV animRecyclerView;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns a ResultGroupHolder for every view type, so this cast always
        // holds.
        bindGroupHolder((ResultGroupHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    public ScanResultAdapter(Context context, List<ScanVirusResultBean> items, BaseRemoveAnimRV animRecyclerView) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.animRecyclerView = animRecyclerView;
    }

    @NonNull
    public ResultGroupHolder createGroupHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultGroupHolder(inflater.inflate(R.layout.item_virusscan_result, parent, false));
    }

    public void bindGroupHolder(@NonNull ResultGroupHolder holder, int position) {
        View itemView = holder.itemView;
        // Clearing translation and alpha puts a recycled row back in place if an earlier removal
        // animation left it moved or faded.
        itemView.setTranslationX(0);
        itemView.setAlpha(1);
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Collects checked package names across all groups, in group order and then entry order, and
     * skips entries with an empty name; the result is an empty list, not null, when nothing
     * matches.
     */
    public LinkedList<String> getCheckedPackages() {
        LinkedList<String> uninstallPkgs = new LinkedList<>();
        if (items != null && !items.isEmpty()) {
            for (ScanVirusResultBean scanResult : items) {
                List<VirusBean> beans = scanResult.getVirusBeanList();
                if (beans != null && !beans.isEmpty()) {
                    for (VirusBean virusBean : beans) {
                        if (!TextUtils.isEmpty(virusBean.getPackageName()) && virusBean.isChecked()) {
                            uninstallPkgs.offer(virusBean.getPackageName());
                        }
                    }
                }
            }
        }
        return uninstallPkgs;
    }

    // Removes the whole group when the app is its only entry, otherwise animates the single item out.
    public void removePackage(String packageName) {
        boolean removeGroup = false;
        if (!TextUtils.isEmpty(packageName) && items != null && !items.isEmpty()) {
            int groupPosition = -1;
            ScanVirusResultBean bean = null;
            // Groups are searched in order and the search stops at the first matching entry, so a
            // package listed in two groups is only removed from the first.
            for (int i = 0 ; i < items.size() ; i++) {
                ScanVirusResultBean tmp = items.get(i);
                List<VirusBean> beans = tmp.getVirusBeanList();
                final List<VirusBean> beanList = beans;
                if (beans != null && !beans.isEmpty()) {
                    int itemPosition = -1;
                    VirusBean veryBean = null;
                    for (int j = 0 ; j < beans.size() ; j++) {
                        VirusBean tmpBean = beans.get(j);
                        if (TextUtils.equals(tmpBean.getPackageName(), packageName)) {
                            itemPosition = j;
                            veryBean = tmpBean;
                            break;
                        }
                    }
                    if (veryBean != null && itemPosition >= 0) {
                        // Example: a group with one entry is removed whole through the outer list,
                        // while a group with three entries loses just that entry and its header
                        // count drops to two.
                        if (beans.size() == 1) {
                            removeGroup = true;
                            groupPosition = i;
                            bean = tmp;
                            break;
                        } else {
                        if (animRecyclerView != null) {

                            // Looking up by group position gives the visible row, if there is one,
                            // whose nested list must run the removal animation.
                            RecyclerView.ViewHolder holder2 = animRecyclerView.findViewHolderForAdapterPosition(i);
                            // With no ResultGroupHolder (the row is off screen or not laid out),
                            // the entry leaves beanList at once and the row is rebound when shown.
                            if(holder2 instanceof ResultGroupHolder){
                                ResultGroupHolder holder = (ResultGroupHolder) holder2;
                                try {
                                    // The header count is lowered before the animation starts,
                                    // while the entry stays in beanList until the callback removes
                                    // it.
                                    holder.reduceThreatCount(1);
                                    holder.itemList.animateRemove(itemPosition, new BaseRemoveAnimRV.RemoveAnimListener() {
                                        @Override
                                        public void onItemRemoved(int position, RecyclerView.Adapter adapter) {
                                            // The bounds check uses the list's current size, so
                                            // the callback skips removal when the reported
                                            // position no longer falls inside beanList.
                                            if (position >= 0 && position < beanList.size() && adapter != null) {
                                                beanList.remove(position);
                                                adapter.notifyItemRemoved(position);
                                                // Rebinding entries from the removed position onward
                                                // lets later rows pick up their shifted positions.
                                                adapter.notifyItemRangeChanged(position,adapter.getItemCount());
                                                org.greenrobot.eventbus.EventBus.getDefault().post(new RemoveVirusSucEvent(false));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            } else {
                                beanList.remove(itemPosition);
                                // Rebinding the group row recomputes its header count from the
                                // shortened list.
                                notifyItemChanged(i);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RemoveVirusSucEvent(false));
                            }

                        }
                        // Returning after the first matching entry means the group-removal step
                        // below runs only when the matching group had a single entry.
                        return;
                        }

                    }
                }
            }
            if (removeGroup && bean != null && groupPosition >= 0) {
                animRecyclerView.animateRemove(groupPosition, new BaseRemoveAnimRV.RemoveAnimListener() {
                    @Override
                    public void onItemRemoved(int position, RecyclerView.Adapter adapter) {
                        // Same bounds check as the nested case, this time against the outer list's
                        // current size.
                        if (position >= 0 && position < items.size() && adapter != null) {
                            items.remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position,adapter.getItemCount());
                            // The event carries true only when this removal emptied the outer
                            // list.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RemoveVirusSucEvent(items == null || items.size() == 0));
                        }
                    }
                });
            }
        }
    }

    /**
     * One group row: header views, a nested BaseRemoveAnimRV with its adapter, and threatCount,
     * which is shown in the header and lowered by reduceThreatCount between binds.
     */
    class ResultGroupHolder extends RecyclerView.ViewHolder{
        private final TextView titleView;
        private final TextView countView;
        private final TextView descView;
        private final TextView cleanButton;
        private final ImageView iconView;
        private final BaseRemoveAnimRV itemList;
        private final Context context;
        private VirusItemAdapter itemAdapter;
        /**
         * Reset to the list size on every bind, so decrements made through reduceThreatCount last
         * only until the row is bound again.
         */
        private int threatCount;

        public ResultGroupHolder(View itemView) {
            super(itemView);
            threatCount = 0;
            this.context = itemView.getContext();
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.countView = (TextView) itemView.findViewById(R.id.tv_count);
            this.descView = (TextView) itemView.findViewById(R.id.tv_desc);
            this.cleanButton = (TextView) itemView.findViewById(R.id.tv_clean);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.itemList = (BaseRemoveAnimRV) itemView.findViewById(R.id.recyclerview);
        }

        /**
         * Sets the header title, description and icon from the group type and the count from the
         * list size; a type outside the four cases keeps whatever the recycled views last showed.
         */
        public void bind(final ScanVirusResultBean bean) {
            if (bean == null) {
                return;
            }
            final int type = bean.getVirusType();
            final List<VirusBean> beans = bean.getVirusBeanList();
            threatCount = beans == null ? 0 : beans.size();
            countView.setText(context.getString(R.string.virus_threat_count, threatCount));
            switch (type) {
                case VirusEngine.TYPE_VIRUS:
                    titleView.setText(context.getString(R.string.virus_threat));
                    descView.setText(context.getString(R.string.virus_threat_desc));
                    iconView.setImageResource(R.drawable.icon_virus);
                    break;
                case VirusEngine.TYPE_SECRECY:
                    titleView.setText(context.getString(R.string.secrecy_threat));
                    descView.setText(context.getString(R.string.secrecy_threat_desc));
                    iconView.setImageResource(R.drawable.icon_secrecy);
                    break;
                case VirusEngine.TYPE_AD:
                    titleView.setText(context.getString(R.string.ad_threat));
                    descView.setText(context.getString(R.string.ad_threat_desc));
                    iconView.setImageResource(R.drawable.icon_ad);
                    break;
                case VirusEngine.TYPE_FLAW:
                    titleView.setText(context.getString(R.string.flaw_threat));
                    descView.setText(context.getString(R.string.flaw_threat_desc));
                    iconView.setImageResource(R.drawable.icon_flaw);
                    break;
            }
            // The nested adapter is created once per holder, and later binds only swap its list.
            if (this.itemAdapter == null) {
                // Vertical scrolling is turned off so the nested list lays out in full inside the
                // row and the outer list does all scrolling.
                this.itemList.setLayoutManager(new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                RecyclerView.ItemAnimator animator = this.itemList.getItemAnimator();
                // Zero durations make nested adds, moves and removals apply at once, and turning
                // off change animations avoids a cross-fade when an entry is rebound.
                if (animator != null) {
                    animator.setAddDuration(0);
                    animator.setChangeDuration(0);
                    animator.setMoveDuration(0);
                    animator.setRemoveDuration(0);
                    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                }
                this.itemAdapter = new VirusItemAdapter(context, beans);
                this.itemList.setAdapter(itemAdapter);
            } else {
                this.itemAdapter.setItems(beans);
            }
            // The listener is replaced on each bind so that it captures this group's current list
            // and type.
            this.cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uninstallChecked(beans, type);
                }
            });
        }

        /**
         * Example: a count of 3 reduced by 1 becomes 2 and the text updates; below zero the field
         * still goes negative but the text is left unchanged.
         */
        public void reduceThreatCount(int count) {
            threatCount -= count;
            if (threatCount >= 0) {
                countView.setText(context.getString(R.string.virus_threat_count, threatCount));
            }
        }

        /**
         * Posts one UnInstallEvent with every checked package in this group together with its
         * type, or shows a toast when none is checked; a null or empty list does nothing.
         */
        private void uninstallChecked(List<VirusBean> beans, int virusType) {
            if (beans != null && beans.size() > 0) {
                LinkedList<String> uninstallPkgs = new LinkedList<>();
                for (VirusBean bean : beans) {
                    if (!TextUtils.isEmpty(bean.getPackageName()) && bean.isChecked()) {
                        uninstallPkgs.offer(bean.getPackageName());
                    }
                }
                if (!uninstallPkgs.isEmpty()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UnInstallEvent(uninstallPkgs,virusType));
                } else {
                    Toast.makeText(context,context.getString(R.string.select_none_app),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
