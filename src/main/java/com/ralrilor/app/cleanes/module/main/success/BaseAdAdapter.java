package com.ralrilor.app.cleanes.module.main.success;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrilor.app.cleanes.common.ads.CommonAdManager;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.talvirio.sdk.export.callback.ClickListener;
import com.talvirio.sdk.export.callback.NativeListener;

/**
 * A list adapter with one native ad row (CommonAdManager's placement). onClick2 arrives when the
 * ad is loaded; the subclass then inserts its ad row in refresh() and shows it with showAd.
 */
public abstract class BaseAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ClickListener {

    protected boolean adImpressed = false;

    private final NativeListener adListener = new NativeListener() {
        @Override
        public void onShow() {
            adImpressed = true;
        }

        @Override
        public void onError(int errorCode, String message) {
        }

        @Override
        public void onClose() {
        }
    };

    protected abstract void refresh();

    @Override
    public void onClick2(String unitId) {
        refresh();
    }

    /** Reports a page left without its ad having been shown. */
    public void reportNoShow() {
        if (!adImpressed) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NO_SHOW_COMMON);
        }
    }

    protected void showAd(AdViewHolder holder) {
        if (holder.adView == null) {
            return;
        }
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SHOW_COMMON_CLICK);
        holder.adView.setVisibility(View.VISIBLE);
        holder.adView.showPlacement(CommonAdManager.currentAdUnitId, adListener);
    }

    protected void prepareAd(AdViewHolder holder) {
        if (holder.adView != null) {
            holder.adView.refreshAd(CommonAdManager.currentAdUnitId, adListener);
        }
    }
}
