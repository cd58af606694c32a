/*
 * Renders a news feed in a RecyclerView. Each FeedItem becomes a one-image, three-image, text-only
 * or native-ad row, and once a list is set a single load-more footer follows the data.
 * getItemViewType picks the row kind from the item's type and image count, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it and wires clicks to the registered
 * OnItemClickListener. Ad rows are filled only for non-VIP users and alternate between two ad unit
 * ids remembered per position. The caller drives the footer through updateFooterState, which acts
 * on the footer holder created most recently.
 */
package com.ralrilor.app.feed.sdk.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxAdIconView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.export.callback.NativeListener;
import com.ralrilor.app.feed.sdk.R;
import com.ralrilor.app.feed.sdk.util.GlideImageLoader;
import com.ralrilor.app.feed.sdk.util.StringUtils;
import com.ralrilor.app.feed.sdk.model.FeedConfig;
import com.ralrilor.app.feed.sdk.model.TabResponse.FeedData.FeedItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public values matching the private view types 1 to 4; ad rows use 5, which has no public
     * constant.
     */
    public static final int TYPE_ONE_PIC = 1;
    public static final int TYPE_MORE_PIC = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_NO_PIC = 4;
    /**
     * 单图
     */
    private final int viewTypeOnePic = 1;
    /**
     * 多图
     */
    private final int viewTypeMorePic = 2;
    private final int viewTypeFooter = 3;
    private final int viewTypeNoPic = 4;
    private final int viewTypeAd = 5;
    private final int viewTypeUnknown = 6;

    private Context context;
    private final LayoutInflater inflater;
    /**
     * Held by reference from the first setItems call; appendItems and later setItems calls change
     * this same list.
     */
    private List<FeedItem> items;

    /**
     * Only the latest footer holder is kept, and updateFooterState does nothing until one has been
     * created.
     */
    private FooterHolder footerHolder;
    private OnItemClickListener itemClickListener;

    //交替使用两个广告位
    private boolean useAlternateAd;
    /**
     * Ad unit id chosen for each adapter position, so a rebound ad row keeps the id it got on its
     * first bind.
     */
    public Map<Integer, String> adUnitIds = new HashMap<>();


    public FeedAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case viewTypeOnePic:
                view = inflater.inflate(R.layout.recycleview_onepic_item, parent, false);
                holder = new OnePicHolder(view);
                break;
            case viewTypeMorePic:
                view = inflater.inflate(R.layout.recycleview_morepic_item, parent, false);
                holder = new ThreePicHolder(view);
                break;
            case viewTypeFooter:
                view = inflater.inflate(R.layout.foot_load_more_item, parent, false);
                // Kept so that updateFooterState can reach the footer after it is inflated.
                footerHolder = new FooterHolder(view);
                holder = footerHolder;
                break;
            case viewTypeNoPic:
                view = inflater.inflate(R.layout.recycleview_nopic_item, parent, false);
                holder = new TextHolder(view);
                break;
            case viewTypeAd:
                view = inflater.inflate(R.layout.noxmobi_advert_small, parent, false);
                holder = new AdHolder(view);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // The footer slot sits at items.size() and fails this check, so it is never bound here;
        // its look changes only through updateFooterState.
        if (items != null && position < items.size() && items.get(position) != null) {
            final FeedItem item = items.get(position);

            if (holder instanceof OnePicHolder) {
                String title = item.getTitle();
                String source = item.getSource();
                List<String> images = item.getImages();
                ((OnePicHolder) holder).titleView.setText(StringUtils.isEmpty(title) ? "-" : title);
                ((OnePicHolder) holder).sourceView.setText(StringUtils.isEmpty(source) ? "-" : source);

                if (images != null && !images.isEmpty()) {
                    String url = images.get(0);
                    // Only the first image is shown; an empty url reaches the loader as "".
                    GlideImageLoader.loadImage(context, ((OnePicHolder) holder).image, StringUtils.isEmpty(url) ? "" : url);
                }

            } else if (holder instanceof ThreePicHolder) {
                String title = item.getTitle();
                String source = item.getSource();
                List<String> images = item.getImages();
                ((ThreePicHolder) holder).titleView.setText(StringUtils.isEmpty(title) ? "-" : title);
                ((ThreePicHolder) holder).sourceView.setText(StringUtils.isEmpty(source) ? "-" : source);

                // getItemViewType sends only lists of three or more images to this holder, and
                // just the first three are shown.
                if (images != null && images.size() >= 3) {
                    GlideImageLoader.loadImage(context, ((ThreePicHolder) holder).image1, images.get(0));
                    GlideImageLoader.loadImage(context, ((ThreePicHolder) holder).image2, images.get(1));
                    GlideImageLoader.loadImage(context, ((ThreePicHolder) holder).image3, images.get(2));
                }

            } else if (holder instanceof TextHolder) {
                String title = item.getTitle();
                String source = item.getSource();
                ((TextHolder) holder).titleView.setText(StringUtils.isEmpty(title) ? "-" : title);
                ((TextHolder) holder).sourceView.setText(StringUtils.isEmpty(source) ? "-" : source);
            } else if (holder instanceof AdHolder) {
                Log.d("feed_ad", position + "----是否VIP---" + FeedConfig.isVip);

                //  非vip显示广告
                if (!FeedConfig.isVip) {
                    String adUnitId;
                    // Example: ad rows first bound at positions 4, 9 and 14 get the first, second
                    // and first unit ids; binding position 9 again takes the second id from the
                    // map without flipping the flag.
                    if (adUnitIds.get(position) != null) {
                        adUnitId = adUnitIds.get(position);
                    } else {
                        if (!useAlternateAd) {
                            adUnitId = FeedConfig.adUnitIdFirst;
                        } else {
                            adUnitId = FeedConfig.adUnitIdSecond;
                        }
                        adUnitIds.put(position, adUnitId);

                        useAlternateAd = !useAlternateAd;
                    }

                    // If the SDK reports no ad ready for this unit, the row stays as inflated
                    // until it is bound again.
                    boolean adAvailable = SdkManager.getInstance().isAdAvailable(adUnitId);
                    if (adAvailable) {
                        Log.d("feed_ad", "有广告：" + adUnitId);
                        ((AdHolder) holder).nativeAdView.showPlacementAtIndex(adUnitId, position, new NativeListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onError(int code, String errorMsg) {

                            }
                        });
                    }
                }
            }

            // Ad rows get no click listener, so clicks on them are left to the ad view.
            if (position < items.size() && !(holder instanceof AdHolder)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {

                            String id = null;
                            String link = null;
                            if (item != null) {
                                id = item.getId();
                                link = item.getLink();
                            }
                            // Passes the item's id and then its link; the item is the one captured
                            // when the row was bound.
                            itemClickListener.onItemClick(position, v, id, link);
                            v.setSelected(true);
                            // Marking the item as well as the view lets the selection survive
                            // recycling, because each bind below restores it from the item.
                            item.setSelected(true);
                        }
                    }
                });
            }

            // Both branches set the state, so a recycled holder drops the selection it showed for
            // another row.
            if (item != null && item.isSelected()) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer; with no list set the count is zero and no footer appears.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is the footer. Example: 10 items give a count of 11, so position 10 is the
        // footer.
        if (position + 1 == getItemCount()) {
            return viewTypeFooter;
        } else {
            if (items != null) {
                if (items.get(position) != null) {
                    FeedItem item = items.get(position);
                    //标题+缩略图
                    if (item.getType() == 1) {
                        List<String> list = items.get(position).getImages();
                        // Type 1 items are sorted by image count: none gives a text-only row, one
                        // or two a one-image row, three or more a three-image row. Example: 2
                        // images give a one-image row.
                        return list == null || list.size() == 0 ? viewTypeNoPic : (list.size() >= 3 ? viewTypeMorePic : viewTypeOnePic);
                    } else if (item.getType() == 4) {
                        return viewTypeAd;
                    }
                }
            }

            // A null item and any type other than 1 or 4 fall back to the one-image row.
            return viewTypeOnePic;
        }
    }

    /**
     * The first call keeps the caller's list itself. Later calls with another list clear that same
     * list and copy the new contents into it.
     */
    public void setItems(List<FeedItem> list) {
        if (this.items != null && this.items != list) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        } else {
            this.items = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Grows the list the adapter holds, and does nothing if setItems has not supplied a list yet.
     */
    public void appendItems(List<FeedItem> list) {
        if (items != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public String getItemLink(int position) {
        // Returns "" when the position lies beyond the data, such as the footer slot, or when the
        // item there is null.
        return position < items.size() && items.get(position) != null ? items.get(position).getLink() : "";
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * States 1 to 4 show loading, end of data, hidden footer or no network, as
     * FooterHolder.showFooterState handles them; other values are ignored.
     */
    public void updateFooterState(int state) {
        if (footerHolder != null) {
            footerHolder.showFooterState(state);
        }
    }

    /**
     * Counts data rows only, without the footer slot that getItemCount adds.
     */
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    class OnePicHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView titleView;
        private TextView sourceView;

        public OnePicHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_right);
            titleView = itemView.findViewById(R.id.tv_title);
            sourceView = itemView.findViewById(R.id.tv_source);
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {
        private CustomNoxNativeView nativeAdView;
        private LinearLayout adContainer;

        public AdHolder(@NonNull View itemView) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.ll_advert);
            // The native ad view is given its headline, body, icon, call-to-action and media views
            // before setupNative runs.
            nativeAdView = itemView.findViewById(R.id.small_custom);
            nativeAdView.setHeadView(itemView.findViewById(R.id.ad_headline));
            nativeAdView.setAdBodyView(itemView.findViewById(R.id.ad_body));
            nativeAdView.setAdIconView((NoxAdIconView) itemView.findViewById(R.id.ad_app_icon));
            nativeAdView.setCallToAction(itemView.findViewById(R.id.ad_call_to_action));
            nativeAdView.setAdMediaView((NoxMediaView) itemView.findViewById(R.id.nox_media_view));

            // Right-to-left layouts put the ad choices marker at the top left, left-to-right
            // layouts at the top right.
            if (context.getApplicationContext().getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_LTR) {
                nativeAdView.setAdChoicesPosition(Gravity.LEFT | Gravity.TOP);
            } else {
                nativeAdView.setAdChoicesPosition(Gravity.RIGHT | Gravity.TOP);
            }

            nativeAdView.setupNative();
        }
    }

    class ThreePicHolder extends RecyclerView.ViewHolder {
        private final ImageView image1;
        private final ImageView image2;
        private final ImageView image3;
        private TextView titleView;
        private TextView sourceView;

        public ThreePicHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            sourceView = itemView.findViewById(R.id.tv_source);
            image1 = itemView.findViewById(R.id.iv1);
            image2 = itemView.findViewById(R.id.iv2);
            image3 = itemView.findViewById(R.id.iv3);
        }
    }

    class TextHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView sourceView;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            sourceView = itemView.findViewById(R.id.tv_source);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout footerLayout;
        private final LinearLayout endLayout;
        private final LinearLayout noNetworkLayout;
        private final ProgressBar progressBar;

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            footerLayout = itemView.findViewById(R.id.foot_ll);
            endLayout = itemView.findViewById(R.id.ll_the_end);
            progressBar = itemView.findViewById(R.id.pgb);
            noNetworkLayout = itemView.findViewById(R.id.ll_no_network);
        }

        /**
         * Cases 1, 2 and 4 make the footer visible and show exactly one of the progress bar, the
         * end message or the no-network message; case 3 hides the whole footer without touching
         * its children.
         */
        private void showFooterState(int state) {
            switch (state) {
                // ----------------   开始请求，显示"加载中"  ----------------
                case 1:
                    footerLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    endLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.GONE);
                    break;
                // 没有更多
                case 2:
                    footerLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    endLayout.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    break;
                // 隐藏底部
                case 3:
                    footerLayout.setVisibility(View.GONE);
                    break;
                // 无网络
                case 4:
                    footerLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    endLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the adapter position, the clicked view, the item id and the item link, in that
     * order.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, String id, String url);
    }

}
