/*
 * Shows the top-level list of CleanTypes. Each type that has items gets exactly one child row: a
 * nested CacheExpandableListView driven by a CleanGroupAdapter over that type's cleanItems.
 * Because this class is that inner adapter's SelectionListener, checkbox changes below flow back
 * into onGroupChecked and onChildChecked. Those update selectedSize and selectedCount on the item
 * and the type, recompute checkstatus through CleanFileHelper.updateCheckStatus and push the new
 * sum to SelectedSizeListener through refreshTotalSize. How the group header looks depends on the
 * scan state read from the hosting CleanFilesActivity; any other host is treated as state 3.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.listener.CleanStateListener;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.ViewUtils;
import com.ralrilor.app.cleanes.common.widget.CacheExpandableListView;
import com.ralrilor.app.cleanes.dao.DaoManager;
import com.ralrilor.app.cleanes.dao.MemoryBeanDao;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.Cache;
import com.ralrilor.app.cleanes.model.CleanItem;
import com.ralrilor.app.cleanes.model.CleanType;
import com.ralrilor.app.cleanes.model.MemoryBean;

import java.util.Calendar;
import java.util.List;

public class CleanTypeAdapter extends BaseExpandableListAdapter implements CleanGroupAdapter.SelectionListener {
    private List<CleanType> types;
    private Context context;
    private SelectedSizeListener listener;
    private LayoutInflater inflater;
    private Animation rotateAnim;
    /**
     * True when the host is not a CleanFilesActivity; getGroupView then uses scan state 3 and
     * never casts the context.
     */
    private boolean isNotCleanFilesPage = false;

    /**
     * Time of the last click on an inner group, used to drop repeated clicks in the type-4 list.
     */
    private long lastClickTime = 0;

    /**
     * The inner adapter most recently bound by getChildView. Only one is tracked, and it is
     * notified whenever group views or group ids are requested.
     */
    private CleanGroupAdapter childAdapter;

    public final static int TYPE_PARENT = 0;
    public final static int TYPE_NORMAL = 1;

    public CleanTypeAdapter(Context context, List<CleanType> types, SelectedSizeListener listener) {
        this.context = context;
        if (this.context instanceof CleanFilesActivity) {
            isNotCleanFilesPage = false;
        } else {
            isNotCleanFilesPage = true;
        }
        this.types = types;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.view_round_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
    }

    @Override
    public int getGroupCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // At most one child per type: the whole nested list, never one row per item.
        return types.get(groupPosition).cleanItems.size() > 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return types.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is always 0 here, so this returns the type's first CleanItem.
        return types.get(groupPosition).cleanItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        if (childAdapter != null) {
            // Side effect: each id lookup by the list also refreshes the inner adapter.
            childAdapter.notifyDataSetChanged();
        }
        // The id is the type code, or -1 past the end of the list.
        return groupPosition >= types.size() ? -1 : types.get(groupPosition).type;
    }

    public long getGroupTypeCode(int groupPosition) {
        // Same code as getGroupId, without notifying the inner adapter.
        return groupPosition >= types.size() ? -1 : types.get(groupPosition).type;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View resultView = null;
        // Out-of-range or empty data gives no view.
        if (types == null || types.isEmpty() || types.size() - 1 < groupPosition) {
            return resultView;
        }

        final CleanType type = types.get(groupPosition);

        if (type == null) {
            return resultView;
        }

        TypeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.parent_item, null);
            holder = new TypeViewHolder();

            holder.root = convertView;
            holder.titleView = convertView.findViewById(R.id.parent_title);
            holder.arrowView = convertView.findViewById(R.id.img_arrow);
            holder.sizeView = convertView.findViewById(R.id.txt_size);
            holder.checkBox = convertView.findViewById(R.id.cb_check);
            holder.waitingIcon = convertView.findViewById(R.id.img_waiting);
            holder.divider = convertView.findViewById(R.id.clean_file_divider);
            holder.typeIcon = convertView.findViewById(R.id.type_icon);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }
        holder.titleView.setText(type.typeName);
        holder.typeIcon.setImageResource(type.drawableId);
        holder.sizeView.setText(type.isScanFinished ?
                CleanHelper.getInstance().formatSize(type.totalSize) : "");
        // The bottom background, with the divider hidden, applies when the group is expanded with
        // a nonzero total, or when it is the last group. Example: with three types, group 2 always
        // gets it.
        if((isExpanded && types.get(groupPosition).totalSize != 0) || groupPosition + 1 == types.size()){
            holder.divider.setVisibility(View.INVISIBLE);
            holder.root.setBackgroundResource(R.drawable.clean_list_bottom_bg);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.root.setBackgroundColor(context.getResources().getColor(R.color.white_transparent_30));
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox view = (CheckBox) v;
                // Selecting the system cache asks for confirmation first
                if (type.type == 0 && view.isChecked() && !type.cleanItems.isEmpty()
                        && type.cleanItems.get(0).getPackageName().equals("nox_system")
                        && type.cleanItems.get(0).selectedCount == 0
                        && CleanFileHelper.isSelectMode) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLICK_SYSTEM_CACHE);
                    ViewUtils.showTipDialog((CleanFilesActivity)CleanTypeAdapter.this.context, 2, new CleanStateListener() {
                        boolean confirmed = false;
                        @Override
                        public void onStart() {
                            confirmed = true;
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLICK_SYSTEM_CACHE_RIGHT);
                        }

                        @Override
                        public void onFinish() {
                            confirmed = false;
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CLICK_SYSTEM_CACHE_LEFT);
                        }

                        @Override
                        public void onCancel() {
                            if (confirmed) {
                                CleanItem item = type.cleanItems.get(0);
                                type.selectedSize -= item.selectedSize;
                                item.selectedCount = 0;
                                item.selectedSize = 0;
                                CleanFileHelper.updateCheckStatus(type);
                                refreshTotalSize();
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
                // Each item becomes fully selected or cleared. Types 0 and 1 also set
                // selectedCount to the Cache count and flip ignoreClean on every Cache; other
                // types use 1 or 0. type.selectedSize is set to the type total or to 0, the same
                // value on every pass.
                for (CleanItem item : type.cleanItems) {
                    if (((CheckBox) v).isChecked()) {
                        item.selectedSize = item.totalSize;
                        type.selectedSize = type.totalSize;
                        item.setCleanType(0);
                    } else {
                        item.selectedSize = 0;
                        type.selectedSize = 0;
                        item.setCleanType(2);
                    }

                    if (0 == type.type || 1 == type.type) {
                        item.selectedCount = view.isChecked() ? ((List) item.cleanAction).size() : 0;
                        for (Cache cache : (List<Cache>) item.cleanAction) {
                            cache.ignoreClean = !view.isChecked();
                        }
                    } else {
                        item.selectedCount = view.isChecked() ? 1 : 0;
                    }

                }
                // 0 means checked and 2 means unchecked, matching the switch below that draws the
                // header box.
                type.checkstatus = !view.isChecked() ? 2 : 0;
                refreshTotalSize();
                notifyDataSetChanged();
                if (childAdapter != null) {
                    // The inner rows must redraw so their checkboxes follow the new selection.
                    childAdapter.notifyDataSetChanged();
                }
            }
        });
        int scanState;
        // Only a CleanFilesActivity host is asked for its scan state.
        if (isNotCleanFilesPage) {
            scanState = 3;
        } else {

            CleanFilesActivity cleanFilesActivity = (CleanFilesActivity) context;
            scanState = cleanFilesActivity.cleanFileHelper.getScanState();
        }
        // State 1 hides the arrow. A type that has finished scanning shows a finish icon in place
        // of the checkbox; one still scanning hides it.
        if (scanState == 1) {
            holder.arrowView.setVisibility(View.GONE);
            if (type.isScanFinished) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setButtonDrawable(R.drawable.icon_item_scan_finish);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else if (scanState == 3) {
            holder.arrowView.setVisibility(View.GONE);
            parent.setBackgroundResource(R.drawable.clean_list_bottom_bg);
            holder.root.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            // Any other state shows the arrow and the checkbox. checkstatus 1 only swaps in the
            // partial drawable and keeps the previous checked state.
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setRotation(isExpanded ? 180 : 0);
            holder.checkBox.setVisibility(View.VISIBLE);
            switch (type.checkstatus) {
                case 0:
                    holder.checkBox.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
                    holder.checkBox.setChecked(true);
                    break;
                case 1:
                    holder.checkBox.setButtonDrawable(R.drawable.check_part_blue);
                    break;
                case 2:
                    holder.checkBox.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
                    holder.checkBox.setChecked(false);
                    break;
                default:
                    break;
            }
        }
        if (type.isScanFinished) {
            holder.waitingIcon.clearAnimation();
            holder.waitingIcon.setVisibility(View.GONE);
        } else {
            // All headers that are still scanning share one rotation animation.
            holder.waitingIcon.setAnimation(rotateAnim);
            holder.waitingIcon.setVisibility(View.VISIBLE);
        }
        if (childAdapter != null) {
            childAdapter.notifyDataSetChanged();
        }
        resultView = convertView;

        return resultView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final CleanType type = types.get(groupPosition);

        View resultView = null;
        List<CleanItem> cleanItems = type.cleanItems;
        if(cleanItems == null || cleanItems.size() < 1){
            return resultView;
        }
        CleanItem item = (CleanItem) cleanItems.get(childPosition);
        if (item == null) {
            return resultView;
        }

        if (convertView == null) {

            // A new nested list gets its own CleanGroupAdapter with this object as listener. The
            // cleanItems list is passed by reference, so edits made there change type.cleanItems.
            CacheExpandableListView lv = new CacheExpandableListView(context);
            resultView = lv;
            lv.setDivider(null);
            lv.setChildDivider(null);
            lv.setGroupIndicator(null);
            childAdapter = new CleanGroupAdapter(context, cleanItems, this);
            lv.setAdapter(childAdapter);
            childAdapter.notifyDataSetChanged();

        } else {
            // A recycled nested list keeps its adapter and is just given this type's items.
            // requestLayout lets its height follow the new content.
            childAdapter = (CleanGroupAdapter) ((CacheExpandableListView) convertView).
                    getExpandableListAdapter();
            childAdapter.setItems(cleanItems);
            childAdapter.notifyDataSetChanged();
            convertView.requestLayout();
            resultView = convertView;
        }


        ExpandableListView listView = (ExpandableListView)resultView;
        // Only type 4 opens the whitelist dialog on an inner group click. Other types clear the
        // handler, because a recycled list may still carry one.
        if(type != null && type.type == 4){
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                // Per-listener flag shared by all dialogs opened from this list. onStart sets it
                // and onFinish clears it.
                private boolean confirmed = false;
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    final long currTime = Calendar.getInstance().getTimeInMillis();
                    // Ignore repeated clicks within 700 ms
                    if (((currTime - lastClickTime) < 700)) {
                        lastClickTime = currTime;
                        return false;
                    }
                    lastClickTime = currTime;

                    final CleanItem item = (CleanItem) type.cleanItems.get(groupPosition);
                    ViewUtils.showWhiteListDialog((Activity) context, item.name, item.icon,
                            new CleanStateListener() {
                                @Override
                                public void onStart() {
                                    confirmed = true;
                                }

                                @Override
                                public void onFinish() {
                                    confirmed = false;
                                }

                                @Override
                                public void onCancel() {
                                    // Runs only if onStart came last. The item is removed from the
                                    // type, its sizes are taken out of the totals and a MemoryBean
                                    // with its package name and label is inserted on a background
                                    // pool thread.
                                    if (confirmed) {

                                        type.cleanItems.remove(item);
                                        // Clean type 0 marks a selected item, so only then does
                                        // its selected size count in the type total.
                                        if (item.getCleanType() == 0) {
                                            type.selectedSize -= item.selectedSize;
                                        }
                                        type.totalSize -= item.totalSize;
                                        item.selectedCount = 0;
                                        CleanFileHelper.updateCheckStatus(type);
                                        refreshTotalSize();
                                        notifyDataSetChanged();
                                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                MemoryBeanDao memoryBeanDao =
                                                        DaoManager.getInstance().getMemoryBeanDao();
                                                try {
                                                    MemoryBean bean = new MemoryBean();
                                                    bean.packageName = item.getPackageName();
                                                    bean.name = item.name;
                                                    memoryBeanDao.insert(bean);
                                                } catch (Exception e) {
                                                }
                                            }
                                        });

                                    }
                                }
                            }
                    );
                    // Returning false keeps the list's normal expand and collapse behaviour.
                    return false;
                }
            });
        } else {
            listView.setOnGroupClickListener(null);
        }

        return resultView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public void onChildChecked(int groupPosition, int childPosition, boolean isSelect, long sub) {

        // Called by the inner adapter with the Cache's ppIndex and pIndex; positions out of range
        // are ignored.
        if (types.size() - 1 < groupPosition) {
            return;
        }
        CleanType type = types.get(groupPosition);

        if (type == null || type.cleanItems.size() - 1 < childPosition) {
            return;
        }
        CleanItem item = type.cleanItems.get(childPosition);
        // Moves one Cache's size into or out of the item and type totals. Example: an item at
        // count 3 and size 300 becomes count 2 and size 200 when a 100-byte Cache is unchecked,
        // and the type total also drops by 100.
        if (isSelect) {
            item.selectedCount++;
            item.selectedSize += sub;
            type.selectedSize += sub;
        } else {
            item.selectedSize -= sub;
            type.selectedSize -= sub;
            item.selectedCount--;
        }
        CleanFileHelper.updateCheckStatus(type);
        notifyDataSetChanged();
        refreshTotalSize();
    }

    public void removeType(CleanType type){
        // Does not redraw; the caller has to call notifyDataSetChanged.
        types.remove(type);
    }

    /**
     * Sums selectedSize over every type and reports it; the listener is used without a null check.
     */
    public void refreshTotalSize() {
        long totalSize = 0;
        for (CleanType cleanType : types) {
            totalSize += cleanType.selectedSize;
        }
        listener.onSelectedSizeChanged(totalSize);
    }

    @Override
    public void onGroupChecked(int pIndex, boolean isSelect, CleanItem item) {
        if (pIndex < types.size()) {
            CleanType cleanType = types.get(pIndex);
            if (isSelect) {
                // The item's old share is taken out before the full total is added, so nothing is
                // counted twice. Example: item total 500 with 200 selected, type at 700: 700 - 200
                // + 500 gives 1000.
                cleanType.selectedSize -= item.selectedSize;
                item.selectedSize = item.totalSize;
                cleanType.selectedSize += item.selectedSize;
                if (0 == cleanType.type || 1 == cleanType.type) {
                    item.selectedCount = ((List) item.cleanAction).size();
                } else {
                    item.selectedCount = 1;
                }
            } else {
                // Deselecting removes whatever share the item currently holds.
                cleanType.selectedSize -= item.selectedSize;
                item.selectedSize = 0;
                item.selectedCount = 0;
            }
            CleanFileHelper.updateCheckStatus(cleanType);
            notifyDataSetChanged();
            refreshTotalSize();
        }
    }


    /**
     * Receives the combined selected size of every type after each change.
     */
    public interface SelectedSizeListener {
        void onSelectedSizeChanged(long selectedSize);
    }

    class TypeViewHolder {
        /**
         * root is kept so its background can be changed per row.
         */
        public View root;
        ImageView arrowView;
        TextView titleView;
        TextView sizeView;
        CheckBox checkBox;
        ImageView waitingIcon;
        ImageView typeIcon;
        View divider;
    }
}
