/*
 * Feeds an expandable list of APK files split into groups. Each group is a GroupApkFilesBean whose
 * isInstalled flag picks the header text and whose apkFileBeans list supplies the child rows.
 * Group and child rows are inflated once and then recycled through the view tag, which holds a
 * ButterKnife-bound holder. Ticking a child's checkbox writes the new state into its APKFileBean
 * and forwards the group and child positions to the SelectionListener. The groups list is held by
 * reference, so changes the caller makes to it appear on the next redraw.
 */
package com.ralrilor.app.cleanes.module.application.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.model.APKFileBean;
import com.ralrilor.app.cleanes.model.GroupApkFilesBean;
import com.ralrilor.app.cleanes.module.cleanapp.listener.SelectionListener;

import java.util.List;

public class ApkFilesAdapter extends BaseExpandableListAdapter {

    /**
     * Receives checkbox changes from child rows. While it is null, clicks still toggle the box on
     * screen but leave the bean unchanged.
     */
    public SelectionListener checkListener;

    public void setCheckListener(SelectionListener checkListener) {
        this.checkListener = checkListener;
    }

    private Context context;

    private List<GroupApkFilesBean> groups;

    public ApkFilesAdapter(Context context, List<GroupApkFilesBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).apkFileBeans.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Returns null instead of throwing when there are no groups or the group has no child list; an
     * out-of-range child index still throws from List.get.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        return groups.get(groupPosition).apkFileBeans == null ? null : groups.get(groupPosition).apkFileBeans.get(childPosition);
    }

    /**
     * Every group and child reports id 0; hasStableIds returning false tells the list not to rely
     * on these ids.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder holder;
        final GroupApkFilesBean bean = groups.get(groupPosition);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item__apk_files_group, null);
            holder = new ViewGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewGroupHolder) convertView.getTag();
        }
        // The header string takes the child count as its format argument; for example, a group
        // holding 3 APKs formats the chosen string with 3.
        if (bean.isInstalled) {
            holder.tvName.setText(context.getResources().getString(R.string.installed_apk_files, bean.apkFileBeans.size()));
        } else {
            holder.tvName.setText(context.getResources().getString(R.string.uninstalled_apk_files, bean.apkFileBeans.size()));
        }
        holder.ivArrow.setImageResource(isExpanded ? R.drawable.parent_dic_on : R.drawable.parent_dic_off);
        // The divider separates groups, so it is hidden above the first group and shown for every
        // later one.
        holder.groupDivider.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item__apk_files, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final APKFileBean apkFile = groups.get(groupPosition).apkFileBeans.get(childPosition);
        // A size of 0 leaves the text blank rather than showing a formatted zero.
        holder.tvSize.setText(apkFile.totalSize == 0 ? "" : CleanHelper.getInstance().formatSize(apkFile.totalSize));
        holder.ivIcon.setImageDrawable(apkFile.icon != null ? apkFile.icon : context.getResources().getDrawable(R.drawable.ic_launcher_background));
        holder.tvName.setText(apkFile.name);
        holder.cbCheck.setChecked(apkFile.isChecked);
        // A new listener is attached on each bind so that a recycled row reports the positions and
        // bean it currently shows, not those of an earlier row.
        holder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    CheckBox cb = (CheckBox) v;
                    apkFile.isChecked = cb.isChecked();
                    checkListener.onCheckedChanged(groupPosition, childPosition, cb.isChecked());
                }
            }
        });
        return convertView;
    }

    /**
     * Returning false makes child rows non-selectable, so user interaction goes through the
     * checkbox listener rather than the list's child clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    static class ViewGroupHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_arrow)
        ImageView ivArrow;
        @BindView(R.id.group_divider)
        View groupDivider;

        ViewGroupHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.cb_check)
        CheckBox cbCheck;

        @BindView(R.id.tv_size)
        TextView tvSize;

        @BindView(R.id.child_divider)
        View childDivider;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
