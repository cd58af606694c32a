package com.ralrilor.app.cleanes.module.main.success;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrilor.app.cleanes.R;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;

/**
 * A list row that holds a native ad view (R.id.adview, or the row itself).
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    public NoxNativeView adView;

    public AdViewHolder(View itemView) {
        super(itemView);
        if (itemView instanceof NoxNativeView) {
            adView = (NoxNativeView) itemView;
        } else {
            adView = (NoxNativeView) itemView.findViewById(R.id.adview);
        }
    }
}
