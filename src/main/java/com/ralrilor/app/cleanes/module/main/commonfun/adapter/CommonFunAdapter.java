/*
 * Shows a grid of feature entries with section titles, spacer rows and one ad slot, driven by a
 * list of CommonFunAdapterItemBean whose type picks each row's layout. When a GridLayoutManager is
 * used, titles, the ad and some spacer types stretch across all spanCount columns, while entries
 * take one cell. The ad row is not in the starting list. Once an ad is ready, either at
 * construction or through onClick2, refresh inserts a type-4 item at position 1. Binding that row
 * hands its holder to the base class's showAd. Entry taps go to an optional OnItemClickListener.
 */
package com.ralrilor.app.cleanes.module.main.commonfun.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.export.callback.ClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ads.CommonAdManager;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.model.CommonFunAdapterItemBean;
import com.ralrilor.app.cleanes.model.CommonFunItemBean;
import com.ralrilor.app.cleanes.module.main.commonfun.data.CommonFunHelper;
import com.ralrilor.app.cleanes.module.main.success.AdViewHolder;
import com.ralrilor.app.cleanes.module.main.success.BaseAdAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommonFunAdapter extends BaseAdAdapter {

    private final LayoutInflater inflater;
    private final int spanCount;
    /**
     * Shared with the caller and changed in place, since refresh inserts the ad item into it.
     */
    private List<CommonFunAdapterItemBean> items;
    private OnItemClickListener itemClickListener;
    private Activity activity;
    /**
     * Construction time in milliseconds; refresh uses it to time the ad insertion.
     */
    private long startTime;
    /**
     * Tied to the looper of the thread that builds the adapter, so the runnables posted by refresh
     * run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The most recently created ad holder; reportNoShow and refreshAd act on it.
     */
    private AdViewHolder adHolder;

    public CommonFunAdapter(Activity activity, int spanCount, List<CommonFunAdapterItemBean> items) {
        this.activity = activity;
        this.spanCount = spanCount;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        this.startTime = System.currentTimeMillis();
        // If an ad is already available, the slot is added at once. Otherwise the ad manager is
        // asked for one and gets this adapter as a callback through a weak reference, so the
        // manager does not keep the adapter alive.
        if (CommonAdManager.getInstance().isAdReady()) {
            refresh();
        } else {
            CommonAdManager.getInstance().showAd(new WeakReference<ClickListener>(this));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 is a section title and type 1 a feature entry, both inflated from layouts.
        if (viewType == 0) {
            holder = new TitleHolder(inflater.inflate(R.layout.item_commonfun_title_layout, parent, false));
        } else if (viewType == 1) {
            holder = new ItemHolder(inflater.inflate(R.layout.item_commonfun_item_layout, parent, false));
        } else if (viewType == 6) {
            // Type 6 is a white 1x1 pixel view.
            View v = new View(activity);
            v.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
            v.setBackgroundColor(0xFFFFFFFF);
            holder = new RecyclerView.ViewHolder(v) {
            };
        } else if (viewType == 4) {
            // Type 4 is the ad row; its holder is also kept in adHolder.
            adHolder = new AdViewHolder(inflater.inflate(R.layout.common_icon_view_3, parent, false));
            holder = adHolder;
        } else if (viewType == 2) {
            // Type 2 is an empty white view with full width and wrap-content height.
            View v = new View(activity);
            v.setBackgroundColor(0xffffffff);
            ViewGroup.LayoutParams lyp = new ViewGroup.LayoutParams(-1, -2);
            v.setLayoutParams(lyp);
            holder = new RecyclerView.ViewHolder(v) {
            };
        } else {
            // Any other type, such as 3 or 5, becomes a spacer: 13dp of white above a 5dp light
            // gray divider.
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            View view = new View(activity);
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            int miniHeight = (int) ScreenUtils.dpToPx(13);
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, miniHeight);
            view.setLayoutParams(layoutParam);
            layout.addView(view);

            View dividerView = new View(activity);
            dividerView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            int dividerHeight = (int) ScreenUtils.dpToPx(5);
            ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
            dividerView.setLayoutParams(dividerParams);
            layout.addView(dividerView);
            holder = new RecyclerView.ViewHolder(layout) {
            };
        }
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only a GridLayoutManager gets this span rule; with any other layout manager the sizes
        // are left alone.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            ((GridLayoutManager) (lm)).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // Example with spanCount 4: a title (type 0) returns 4 and fills a whole row,
                    // while entries (type 1) return 1, so four fit side by side; type 2 also takes
                    // a single cell.
                    int type = getItemViewType(position);
                    return type == 0 || type == 3 || type == 6 || type == 4 || type == 5? spanCount : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is final so the click listener below reports the bean from this bind.
        final CommonFunAdapterItemBean item = items.get(position);
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind(item);
            // The listener is replaced on every bind, so a recycled holder reports its current
            // bean.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, v);
                    }
                }
            });
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bind(item);
        } else if (holder instanceof AdViewHolder){
            // The ad row reads nothing from its bean; the holder is passed to the base class's
            // showAd.
            showAd((AdViewHolder)holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is used as the view type, so the values handled in
        // onCreateViewHolder and the span rule must match the ones the beans carry.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void refresh() {
        // The wrapped bean is empty, because the ad row never reads it.
        final CommonFunItemBean item = new CommonFunItemBean();
        long duration = System.currentTimeMillis() - startTime;
        // Delays the insertion so it lands at least about 200ms after construction. Example:
        // called 50ms after construction gives max(150, 10) = 150ms; called 500ms after gives
        // max(-300, 10) = 10ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonFunAdapterItemBean itemBean = new CommonFunAdapterItemBean(4, item);
                // The check runs when the runnable fires, so an empty or null list at that moment
                // gets no ad row. Each call to refresh that passes it inserts one more ad item
                // right under the first row.
                if (items != null && !items.isEmpty()) {
                    items.add(1, itemBean);
                    notifyItemInserted(1);
                }
            }
        }, Math.max(200 - duration, 10));
    }

    @Override
    public void onClick2(String unitId) {
        refresh();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final ImageView iconView;
        private final Context context;

        public ItemHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            textView = (TextView) itemView.findViewById(R.id.textview);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }

        /**
         * The label depends on whether CommonFunHelper accepts the code. Accepted codes always use
         * the local string resource named by the bean; for other codes the server name comes
         * first, then the local resource, then an empty string.
         */
        public void bind(final CommonFunAdapterItemBean item) {
            String code = item.getCode();
            if(CommonFunHelper.isValidCode(code)){
                String localNameRes = item.getLocalNameRes();
                if(TextUtils.isEmpty(localNameRes)){
                    // Set explicitly so a recycled holder does not keep the previous entry's text.
                    textView.setText("");
                }else {
                    // The resource name is turned into an id at run time and passed to
                    // setText(int).
                    textView.setText(DeviceUtils.getResourceId(context,localNameRes,"string"));
                }
            }else {
                String name = item.getName();
                if(TextUtils.isEmpty(name)){
                    String localNameRes = item.getLocalNameRes();
                    if(TextUtils.isEmpty(localNameRes)){
                        textView.setText("");
                    }else {
                        textView.setText(DeviceUtils.getResourceId(context,localNameRes,"string"));
                    }
                }else {
                    textView.setText(name);
                }
            }
            // With no URL, the icon is the local drawable named by the bean, or the placeholder. A
            // remote icon shows the placeholder while loading and falls back the same way on
            // failure. The load is tied to the view, so a rebind cancels the holder's earlier load.
            String iconURL = item.getIcon();
            if (TextUtils.isEmpty(iconURL)) {//图标地址为空
                // Cancels any remote load still pending on this view, so it cannot overwrite the
                // local icon after the holder is reused.
                Glide.with(context).clear(iconView);
                String localIconRes = item.getLocalIconRes();
                if(TextUtils.isEmpty(localIconRes)){
                    iconView.setImageResource(R.drawable.icon_placeholder);
                }else {
                    Drawable drawable = context.getResources().getDrawable(DeviceUtils.getResourceId(context, localIconRes, "drawable"));
                    iconView.setImageDrawable(drawable);
                }
            } else {
                Glide.with(context)
                        .load(iconURL)
                        .into(new ViewTarget<ImageView, Drawable>(iconView) {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        iconView.setImageResource(R.drawable.icon_placeholder);

                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if(null==resource){
                            iconView.setImageResource(R.drawable.icon_placeholder);
                        }else {
                            iconView.setImageDrawable(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        String localIconRes = item.getLocalIconRes();
                        if (TextUtils.isEmpty(localIconRes)) {
                            iconView.setImageResource(R.drawable.icon_placeholder);
                        } else {
                            Drawable drawable = context.getResources().getDrawable(DeviceUtils.getResourceId(context, localIconRes, "drawable"));
                            iconView.setImageDrawable(drawable);
                        }
                    }
                });
            }
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final Context context;

        public TitleHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        /**
         * Uses the same order as entries whose code is not accepted: server name, then local
         * string resource, then empty text.
         */
        public void bind(CommonFunAdapterItemBean item) {
            String name = item.getName();
            if(TextUtils.isEmpty(name)){
                String localNameRes = item.getLocalNameRes();
                if(TextUtils.isEmpty(localNameRes)){
                    titleView.setText("");
                }else {
                    titleView.setText(DeviceUtils.getResourceId(context,localNameRes,"string"));
                }
            }else {
                titleView.setText(name);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CommonFunAdapterItemBean item, View view);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list and redraws everything; an ad row that refresh put into the old list is
     * not carried over unless the new list has one.
     */
    public void setItems(List<CommonFunAdapterItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void reportNoShow() {
        // After the base class handles the missed show, the SDK's cached state for the current ad
        // unit is dropped, and the kept holder's ad view, if any, is destroyed.
        super.reportNoShow();
        SdkManager.getInstance().removeCacheState(CommonAdManager.currentAdUnitId);
        if(null!=adHolder && null!=adHolder.adView){
            adHolder.adView.destroyAds();
        }
    }

    public void refreshAd() {
        // Does nothing until an ad row has been created and holds an ad view.
        if(null!=adHolder && null!=adHolder.adView){
            prepareAd(adHolder);
        }
    }
}
