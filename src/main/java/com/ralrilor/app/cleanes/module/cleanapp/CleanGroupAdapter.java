/*
 * Shows a two-level checklist: each group is a CleanItem, and when its cleanAction is a List the
 * children are the Cache entries in that list. Groups whose getPIndex is 0 or 1 get a three-state
 * checkbox and an expand arrow, bound through bindGroupCheckBox. Other groups get a plain on/off
 * checkbox, plus a text line when getPIndex is 5. Each checkbox click changes the CleanItem or
 * Cache objects in place, reports to the SelectionListener (onGroupChecked or onChildChecked) and
 * calls notifyDataSetChanged so related rows redraw. The items list belongs to the caller and can
 * be swapped with setItems.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.listener.CleanStateListener;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.utils.ViewUtils;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.Cache;
import com.ralrilor.app.cleanes.model.CleanItem;

import java.util.List;

public class CleanGroupAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list, held by reference; when it is null getGroupCount reports zero groups.
     */
    private List<CleanItem> items;
    private Context context;
    private SelectionListener listener;
    private LayoutInflater inflater;
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_ITEM = 1;

    public CleanGroupAdapter(Context context, List<CleanItem> items, SelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children exist only when cleanAction is a List, and the count is its size; a String
        // cleanAction (as for pIndex 5 groups) or null gives 0, so such groups never expand.
        // Example: a group holding three Cache objects reports 3 children.
        final CleanItem item = items.get(groupPosition);
        if (item.cleanAction != null && item.cleanAction instanceof List) {
            return ((List) items.get(groupPosition).cleanAction).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Casts cleanAction to List; the list view only asks for positions below the count from
        // getChildrenCount, which is zero when cleanAction is not a List.
        return ((List) items.get(groupPosition).cleanAction).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they cannot be stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        final CleanItem item = items.get(groupPosition);
        // Views are inflated once and their subviews cached in the tag; reused views are fully
        // re-bound below, because they may have shown another item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.clean_item_group, null);
            holder = new GroupViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.logo = convertView.findViewById(R.id.logo);
            holder.description = convertView.findViewById(R.id.tv_des);
            holder.sizeView = convertView.findViewById(R.id.tv_size);
            holder.checkBox = convertView.findViewById(R.id.cb_check);
            holder.indicator = convertView.findViewById(R.id.clean_item_indicator);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Groups with getPIndex 0 or 1 hold Cache lists, so they show the arrow and the
        // three-state checkbox.
        if (item.getPIndex() == 0 || item.getPIndex() == 1) {
            holder.nameView.setText(item.name);
            holder.sizeView.setVisibility(View.VISIBLE);

            holder.logo.setImageDrawable(item.icon != null ? item.icon : context.getResources()
                    .getDrawable(R.drawable.ic_launcher_background));
            holder.indicator.setVisibility(View.VISIBLE);
            // The arrow is turned 180 degrees while the group is expanded.
            holder.indicator.setRotation(isExpanded ? 180 : 0);
            holder.description.setVisibility(View.GONE);
            bindGroupCheckBox(holder.checkBox, item);
        } else {
            if (item.getPIndex() == 5) {
                // For pIndex 5, cleanAction is read as a String and shown as the description only
                // when it is non-empty.
                String value = (String) item.cleanAction;
                if (!TextUtils.isEmpty(value)) {
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(value);
                } else {
                    holder.description.setVisibility(View.GONE);
                }
            } else {
                holder.description.setVisibility(View.GONE);
            }
            holder.indicator.setVisibility(View.GONE);
            holder.nameView.setText(item.name);
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.logo.setImageDrawable(item.icon != null ? item.icon : context.getResources()
                    .getDrawable(R.drawable.ic_launcher_background));
            holder.checkBox.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
            // For these groups selectedCount works as a 0/1 flag rather than a count of children.
            holder.checkBox.setChecked(item.selectedCount == 1);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox view = (CheckBox) v;
                    view.setChecked(view.isChecked());
                    // The flag is stored before the listener runs, because
                    // CleanTypeAdapter.onGroupChecked reads the item when it recomputes sizes.
                    item.selectedCount = view.isChecked() ? 1 : 0;
                    listener.onGroupChecked(item.getPIndex(), view.isChecked(), item);
                }
            });
        }
        // Both branches share this size line, formatted from the group's totalSize.
        holder.sizeView.setText(CleanHelper.getInstance().formatSize(item.totalSize));
        return convertView;
    }

    /**
     * Picks the checkbox look from selectedCount compared with the number of Cache entries.
     * Example with four entries: 0 means unchecked, 2 gives the partial drawable, and 4 means
     * checked. A null cleanAction is shown as checked and its click handler is cleared.
     */
    private void bindGroupCheckBox(final CheckBox checkBox, final CleanItem item) {
        if (item.cleanAction == null) {
            checkBox.setOnClickListener(null);
            checkBox.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
            checkBox.setChecked(true);
        } else {
            if (item.selectedCount <= 0) {
                checkBox.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
                checkBox.setChecked(false);
            } else if (item.selectedCount < ((List) item.cleanAction).size()) {
                // The partial state only swaps the drawable and leaves whatever checked state the
                // box already had.
                checkBox.setButtonDrawable(R.drawable.check_part_blue);
            } else {
                checkBox.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
                checkBox.setChecked(true);
            }

            // A new listener is built on each bind, so a recycled row always acts on its current
            // item.
            checkBox.setOnClickListener(new View.OnClickListener() {
                // One flag per listener, shared by the dialog callbacks below. onStart sets it and
                // onFinish clears it.
                boolean confirmed = false;

                @Override
                public void onClick(View v) {
                    // Selecting the system cache asks for confirmation first
                    if (CleanFileHelper.isSelectMode && checkBox.isChecked() &&
                            item.getPackageName().equals("nox_system")) {
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLICK_SYSTEM_CACHE);
                        // Needs the context to be a CleanFilesActivity, because of the cast.
                        ViewUtils.showTipDialog((CleanFilesActivity) context, 2, new CleanStateListener() {
                            @Override
                            public void onStart() {
                                confirmed = true;
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLICK_SYSTEM_CACHE);
                            }

                            @Override
                            public void onFinish() {
                                confirmed = false;
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLICK_SYSTEM_CACHE);
                            }

                            @Override
                            public void onCancel() {
                                // The selection is applied only if onStart has not run since the
                                // last onFinish. Otherwise the box is unchecked again and nothing
                                // is recorded.
                                if (!confirmed) {
                                    List<Cache> list = (List<Cache>) item.cleanAction;
                                    item.setCleanType(checkBox.isChecked() ? 0 : 2);
                                    item.selectedCount = checkBox.isChecked() ? list.size() : 0;
                                    for (Cache cache : list) {
                                        cache.ignoreClean = !checkBox.isChecked();
                                    }
                                    listener.onGroupChecked(item.getPIndex(), checkBox.isChecked(), item);
                                    notifyDataSetChanged();
                                } else {
                                    checkBox.setChecked(false);
                                }

                            }
                        });

                    } else {
                        // checkBox.isChecked() already gives the state after the click. Checked
                        // gives clean type 0, selectedCount equal to the list size and every Cache
                        // with ignoreClean false; unchecked gives clean type 2, a count of 0 and
                        // every Cache ignored. The redraw then updates the child checkboxes to
                        // match.
                        List<Cache> list = (List<Cache>) item.cleanAction;
                        item.setCleanType(checkBox.isChecked() ? 0 : 2);
                        item.selectedCount = checkBox.isChecked() ? list.size() : 0;
                        for (Cache cache : list) {
                            cache.ignoreClean = !checkBox.isChecked();
                        }
                        listener.onGroupChecked(item.getPIndex(), checkBox.isChecked(), item);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        final CleanItem item = items.get(groupPosition);
        final Cache cache = (Cache) ((List) item.cleanAction).get(childPosition);
        if (item == null) {
            return null;
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.child_item, null);
                holder = new ChildViewHolder();
                holder.titleView = convertView.findViewById(R.id.child_title);
                holder.sizeView = convertView.findViewById(R.id.tv_size);
                holder.checkBox = convertView.findViewById(R.id.cb_check);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Caches of type 0 show their name and no checkbox; all others show their path and a
            // checkbox.
            if (cache.type == 0) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            holder.titleView.setText((cache.type == 0 ? cache.name :
                    cache.path));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox view = (CheckBox) v;
                    // The child's size and its positions (ppIndex, pIndex) go to the listener,
                    // which adds or subtracts that size. Those positions index the outer type list
                    // and that type's item list.
                    cache.ignoreClean = !view.isChecked();
                    if (listener != null) {
                        listener.onChildChecked(cache.ppIndex, cache.pIndex, view.isChecked(), cache.totalSize);
                    }
                    notifyDataSetChanged();
                }
            });
            // Set after the listener is attached, but setChecked in code does not fire an
            // OnClickListener, so binding does not report a click.
            holder.checkBox.setChecked(!cache.ignoreClean);
            holder.sizeView.setText(CleanHelper.getInstance().formatSize(cache.totalSize));
            // Widens the checkbox's touch area by 10 dp.
            ViewUtils.expandTouchArea(holder.checkBox, (int) ScreenUtils.dpToPx(10.0F));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the shared list and redraws, for when a recycled nested list is given another
     * type's items.
     */
    public void setItems(List<CleanItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The callback for checkbox changes. Positions arrive as the CleanItem and Cache objects store
     * them.
     */
    interface SelectionListener {
        void onChildChecked(int lableIdIndex, int pIndex, boolean isSelected, long sub);

        void onGroupChecked(int pIndex, boolean isSelected, CleanItem item);
    }

    /**
     * Row views cached in the tag of each group view.
     */
    class GroupViewHolder {
        TextView nameView;
        ImageView logo;
        TextView description;
        TextView sizeView;
        CheckBox checkBox;
        ImageView indicator;
    }

    class ChildViewHolder {
        TextView titleView;
        TextView sizeView;
        CheckBox checkBox;
    }

}
