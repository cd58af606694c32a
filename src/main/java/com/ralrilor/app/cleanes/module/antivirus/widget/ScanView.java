/*
 * A horizontal row of three ItemScanView tiles of equal width: virus, flaw and secrecy, in that
 * order. Callers reach a tile by its index through getItem and drive its animations.
 */
package com.ralrilor.app.cleanes.module.antivirus.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrilor.app.cleanes.R;

public class ScanView extends LinearLayout {
    private ItemScanView virusItem;
    private final ItemScanView flawItem;
    private final ItemScanView secrecyItem;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // A width of 0 with weight 1 makes the three children split the row width equally.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);

        virusItem = new ItemScanView(context).setContent(R.drawable.scanview_virus, context.getString(R.string.virus));
        flawItem = new ItemScanView(context).setContent(R.drawable.scanview_flaw, context.getString(R.string.flaw));
        secrecyItem = new ItemScanView(context).setContent(R.drawable.scanview_secrecy, context.getString(R.string.secrecy));

        addView(virusItem, lp);
        addView(flawItem, lp);
        addView(secrecyItem, lp);
    }

    public ItemScanView getItem(int position){
        // An index past the end is clamped to the last tile: getItem(5) returns the secrecy tile.
        // A negative index passes this check, and getChildAt returns null for it.
        if(position < getChildCount()){
            return (ItemScanView) getChildAt(position);
        }else{
            return (ItemScanView) getChildAt(getChildCount() - 1);
        }
    }
}
