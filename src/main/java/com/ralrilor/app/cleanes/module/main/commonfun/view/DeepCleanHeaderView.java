/*
 * Builds the storage-usage header for the deep clean screen: it inflates its layout once, then
 * fills a large percentage figure and a used/total size line from a fresh StorageInfo reading.
 */
package com.ralrilor.app.cleanes.module.main.commonfun.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.StorageInfo;

import java.math.BigDecimal;

public class DeepCleanHeaderView {

    private View rootView;
    private TextView ratioText;
    private TextView descText;
    private Context context;

    public DeepCleanHeaderView(Context context) {
        this.context = context;
        initView();
    }

    private  void initView(){
        rootView= LayoutInflater.from(context).inflate(R.layout.header_deepclean_layout,null);
        ratioText=(TextView)rootView.findViewById(R.id.tv_useratio);
        descText=(TextView)rootView.findViewById(R.id.tv_desc);
        refreshUsage();
    }

    public View getView(){
        return rootView;
    }

    /**
     * Can be called again to re-read storage; each call creates and refreshes a new StorageInfo.
     */
    public  void refreshUsage(){
        StorageInfo storageInfo=new StorageInfo(context);
        storageInfo.refresh();
        long totalSize=storageInfo.totalBytes;
        long usedSize=storageInfo.dataUsedBytes;
        // Used space is capped at the total so the ratio never exceeds 1.
        if(usedSize>totalSize){
            usedSize=totalSize;
        }
        double ratio=0;
        if(totalSize!=0&&usedSize!=0){
            // Rounded half-up to two places: 30 GB used of 64 GB is 0.46875, giving 0.47 and later
            // 47%. A zero total or zero used space leaves the ratio at 0.
            ratio=new BigDecimal((double)usedSize/(double)totalSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        setRatio(ratio);
        StringBuilder builder=new StringBuilder();
        builder.append(CleanHelper.getInstance().formatSize(usedSize)).append(" ").append(context.getString(R.string.used)).append("/").append(CleanHelper.getInstance().formatSize(totalSize)).append(" ").append(context.getString(R.string.total));
        descText.setText(builder.toString());
    }

    private void setRatio(double ratio){
        double usage=ratio;
        if(usage>=100){
            usage=100;
        }else if(usage<0){
            usage=0;
        }
        // The floor of 1 means an empty or tiny ratio still shows 1%; the int cast then drops any
        // fraction, so 0.475 becomes 47.5 and then 47.
        usage=Math.max(usage*100,1);
        String str=String.valueOf((int)usage)+"%";

        SpannableStringBuilder builder=new SpannableStringBuilder(str);
        // The span stops one character short of the end, so the digits are enlarged 4.3 times
        // while the trailing % keeps its normal size.
        builder.setSpan(new RelativeSizeSpan(4.3f), 0, str.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ratioText.setText(builder);
    }
}
