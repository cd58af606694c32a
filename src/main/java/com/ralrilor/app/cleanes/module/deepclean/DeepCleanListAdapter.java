/*
 * Feeds a two-level expandable list. Each group is a DeepCleanGroup and each child is a
 * DeepCleanInfo from that group's deepCleanInfoList, all read straight from the list given to the
 * constructor. getGroupView and getChildView inflate or reuse rows and keep their holders in the
 * row tag. Check box clicks on Cache and DataBases rows write the checked flag back into the
 * DeepCleanInfo. updateCheckedSize then sums the checked sizes, passes the total to the hosting
 * DeepCleanActivity and redraws. cleanDatabases deletes the files of checked DataBases entries,
 * and hasCheckedCache reports whether any Cache entry is checked.
 */
package com.ralrilor.app.cleanes.module.deepclean;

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
import com.ralrilor.app.cleanes.bean.DeepCleanGroup;
import com.ralrilor.app.cleanes.bean.DeepCleanInfo;
import com.ralrilor.app.cleanes.bean.DeepCleanType;
import com.ralrilor.app.cleanes.bean.ImageInfo;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;

import java.util.List;

public class DeepCleanListAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows. When it is a DeepCleanActivity, it also receives the selected-size
     * total; with any other context, updateCheckedSize does nothing.
     */
    private Context context;

    public DeepCleanListAdapter(Context context,List<DeepCleanGroup> list){
        this.context=context;
        this.groups=list;
    }

    /**
     * Holder for a group row, kept in the row's tag so a reused row skips the id lookups.
     */
    static class ViewGroupHolder{
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        ViewGroupHolder(View view){
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Holder for a child row; getChildView swaps the check box and the arrow icon per junk type.
     */
    static class ViewChildHolder{
        @BindView(R.id.logo)
        ImageView logo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_size)
        TextView tvSize;
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(R.id.iv_more)
        ImageView ivMore;
        @BindView(R.id.divider)
        View divider;

        ViewChildHolder(View view){
            ButterKnife.bind(this,view);
        }
    }

    /**
     * This is the same list object the caller passed in. Checked flags, cleared file lists and
     * zeroed sizes written here are therefore shared with the caller.
     */
    private List<DeepCleanGroup> groups;

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group's deepCleanInfoList must be non-null; its size is the number of child rows the
        // group shows.
        return groups.get(groupPosition).deepCleanInfoList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when the group list or the group's child list is null
        // or empty. An out-of-range childPosition in a non-empty list still throws from List.get.
        if(groups!=null && !groups.isEmpty()){
            if(groups.get(groupPosition).deepCleanInfoList!=null&&
                    !groups.get(groupPosition).deepCleanInfoList.isEmpty()){
                return groups.get(groupPosition).deepCleanInfoList.get(childPosition);
            }
        }
        return null;
    }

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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewGroupHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder stored in the tag. Otherwise the tag already holds a ViewGroupHolder from an
        // earlier call.
        if(convertView==null){
            convertView= View.inflate(context, R.layout.item_deep_clean_group,null);
            holder=new ViewGroupHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewGroupHolder) convertView.getTag();
        }
        // The label is set only for an in-range position; otherwise the row keeps the text it
        // showed before.
        if(groups!=null && groups.size()>groupPosition){
            holder.tvType.setText(groups.get(groupPosition).name);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChildHolder holder;
        final DeepCleanInfo info=groups.get(groupPosition).deepCleanInfoList.get(childPosition);
        // When either position is out of range, the method returns null instead of a row.
        if(groups!=null && groups.size()>=groupPosition+1){
            List<DeepCleanInfo> deepCleanInfoList=groups.get(groupPosition).deepCleanInfoList;
            if(deepCleanInfoList!=null && deepCleanInfoList.size()>=childPosition+1){
                if(convertView==null){
                    convertView= View.inflate(context,R.layout.item_deep_clean_child,null);
                    holder=new ViewChildHolder(convertView);
                    convertView.setTag(holder);
                }else {
                    holder=(ViewChildHolder) convertView.getTag();
                }
                // Cache and DataBases rows show a check box tied to the entry's checked flag and
                // hide the arrow; the other listed types hide the check box and show the arrow. A
                // type matching no case keeps whatever visibility a reused row had.
                switch (info.getJunkType()){
                    case "Cache":
                        holder.logo.setImageResource(R.drawable.ic_deepclean_cache);
                        holder.cbCheck.setVisibility(View.VISIBLE);
                        // A click listener fires only on user clicks, so restoring the state of a
                        // reused row with setChecked does not call updateCheckedSize.
                        holder.cbCheck.setChecked(info.isChecked());
                        // A new listener replaces the one a reused row held, so a click updates
                        // the entry this row shows now, not the one it showed earlier.
                        holder.cbCheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(v!=null && v instanceof CheckBox){
                                    if(((CheckBox) v).isChecked()){
                                        info.setChecked(true);
                                    }else {
                                        info.setChecked(false);
                                    }
                                    // The total is recomputed after every toggle. For example,
                                    // checking an entry of size 2000 while one of 3000 is already
                                    // checked sends 5000 to the activity.
                                    updateCheckedSize();
                                }
                            }
                        });
                        holder.ivMore.setVisibility(View.GONE);
                        break;
                    case "Image":
                        holder.logo.setImageResource(R.drawable.ic_deepclean_image);
                        holder.cbCheck.setVisibility(View.GONE);
                        holder.ivMore.setVisibility(View.VISIBLE);
                        break;
                    case "Video":
                        holder.logo.setImageResource(R.drawable.ic_deepclean_video);
                        holder.cbCheck.setVisibility(View.GONE);
                        holder.ivMore.setVisibility(View.VISIBLE);
                        break;
                    case "Audio":
                        holder.logo.setImageResource(R.drawable.ic_deepclean_audio);
                        holder.cbCheck.setVisibility(View.GONE);
                        holder.ivMore.setVisibility(View.VISIBLE);
                        break;
                    case "Files":
                        holder.logo.setImageResource(R.drawable.ic_deepclean_files);
                        holder.cbCheck.setVisibility(View.GONE);
                        holder.ivMore.setVisibility(View.VISIBLE);
                        break;
                    case "Volice":
                        holder.logo.setImageResource(R.drawable.ic_deepclean_volice);
                        holder.cbCheck.setVisibility(View.GONE);
                        holder.ivMore.setVisibility(View.VISIBLE);
                        break;
                    case "DataBases":
                        holder.logo.setImageResource(R.drawable.ic_deepclean_databases);
                        holder.cbCheck.setVisibility(View.VISIBLE);
                        holder.cbCheck.setChecked(info.isChecked());
                        holder.cbCheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(v!=null && v instanceof CheckBox){
                                    if(((CheckBox) v).isChecked()){
                                        info.setChecked(true);
                                    }else {
                                        info.setChecked(false);
                                    }
                                    updateCheckedSize();
                                }
                            }
                        });
                        holder.ivMore.setVisibility(View.GONE);
                        break;
                }
                holder.tvName.setText(info.getName());
                holder.tvDes.setText(info.getDes());
                // The text is formatSize of the raw fileSize, so after cleanDatabases sets a size
                // to 0, the next redraw shows zero.
                holder.tvSize.setText(CleanHelper.getInstance().formatSize(info.getFileSize()));
                // The divider is hidden only under the group's last child. With 3 children,
                // position 2 hides it and positions 0 and 1 show it.
                holder.divider.setVisibility(childPosition==groups.get(groupPosition).
                        deepCleanInfoList.size()-1?View.GONE:View.VISIBLE);
            }else {
                convertView=null;
            }
        }else {
            convertView=null;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports selectable, so child clicks reach the list's child click handling.
        return true;
    }

    /**
     * Walks every child of every group and adds getFileSize for each checked non-null entry. It
     * hands the sum to DeepCleanActivity.updateSelectedSize, then calls notifyDataSetChanged so
     * rows redraw with the current flags. Each group's child list must be non-null here.
     */
    public void updateCheckedSize(){
        if(context!=null && context instanceof DeepCleanActivity){
            // The accumulator is a long, so summing many large file sizes does not wrap the way an
            // int sum would.
            long totalSize=0;
            for(DeepCleanGroup group:groups){
                for(DeepCleanInfo deepCleanInfo:group.deepCleanInfoList){
                    if(deepCleanInfo!=null && deepCleanInfo.isChecked()){
                            totalSize+=deepCleanInfo.getFileSize();
                    }
                }
            }
            ((DeepCleanActivity)context).updateSelectedSize(totalSize);
            notifyDataSetChanged();
        }
    }

    /**
     * For each checked DataBases entry, deletes every file path held by each of its DeepCleanTypes
     * and empties those file lists. It adds the entry's previous size to the returned total and
     * sets that size to 0, so calling again for the same entry adds 0. The package name only
     * chooses which analytics position is tracked, once per cleaned entry; any other name tracks
     * nothing.
     */
    public long cleanDatabases(String packageName){
        long cleanSize=0;
        for(DeepCleanGroup group:groups){
            for(DeepCleanInfo deepCleanInfo:group.deepCleanInfoList){
                if(deepCleanInfo!=null && "DataBases".equals(deepCleanInfo.getJunkType())
                   && deepCleanInfo.isChecked()){
                    //先删除文件，再清空对应列表
                    for(DeepCleanType deepCleanType:deepCleanInfo.getDeepCleanTypes()){
                        for(ImageInfo info:deepCleanType.getJunkFiles()){
                            CleanHelper.getInstance().deleteFiles(info.getImagePath());
                        }
                        // The list is cleared only after its loop ends; clearing it during the
                        // loop would break the iteration.
                        deepCleanType.getJunkFiles().clear();
                    }
                    // This is read before setFileSize(0); swapping the two lines would make every
                    // returned total 0. Checked entries of 400 and 600 return 1000.
                    cleanSize+=deepCleanInfo.getFileSize();

                    deepCleanInfo.setFileSize(0);
                    if("com.whatsapp".equals(packageName)){
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.
                                POSITION_SPECIAL_CLEAN_WHATSAPP_DATABASE);
                    }else if("jp.naver.line.android".equals(packageName)){
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.
                                POSITION_SPECIAL_CLEAN_LINE_DATABASE);
                    }
                }
            }
        }
        return cleanSize;
    }


    /**
     * Keeps scanning after the first match. The result is true if at least one non-null Cache
     * entry is checked, and false when there are no groups or none are checked.
     */
    public boolean hasCheckedCache(){
        boolean result=false;
        for(DeepCleanGroup group:groups){
            for(DeepCleanInfo deepCleanInfo:group.deepCleanInfoList){
                if(deepCleanInfo!=null && "Cache".equals(deepCleanInfo.getJunkType())
                        && deepCleanInfo.isChecked()){
                    result=true;
                }
            }
        }
        return result;
    }
}
