/*
 * Renders a video list in a RecyclerView as video rows followed by a single load-more footer.
 * getItemViewType marks only the last slot as the footer, onCreateViewHolder inflates the video or
 * footer layout, and onBindViewHolder fills the cover, avatar, title, duration and source line,
 * then sends clicks to the registered listener. setVideos adopts the first list it gets and
 * refills that same list afterwards, appendVideos grows it, and updateFooterState drives the
 * footer holder created most recently.
 */
package com.ralrilor.app.feed.sdk.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilor.app.feed.sdk.R;
import com.ralrilor.app.feed.sdk.util.GlideImageLoader;
import com.ralrilor.app.feed.sdk.util.StringUtils;
import com.ralrilor.app.feed.sdk.util.TimeFormatter;
import com.ralrilor.app.feed.sdk.model.ContentResponse.VideoListData.VideoItem;

import java.util.List;

public class VideoFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VideoItem> videos;
    private final int viewTypeVideo = 1;
    private final int viewTypeFooter = 2;

    private Context context;
    private final LayoutInflater inflater;

    /**
     * Only the latest footer holder is kept, and updateFooterState does nothing until one exists.
     */
    private FooterHolder footerHolder;
    private OnItemClickListener itemClickListener;

    /**
     * Public values matching the private view types: 1 for video rows and 2 for the footer.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_RESERVED_3 = 3;
    public static final int TYPE_RESERVED_4 = 4;

    public VideoFeedAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case viewTypeVideo:
                view = inflater.inflate(R.layout.recyclerview_video_item, parent, false);
                holder = new VideoHolder(view);
                break;
            case viewTypeFooter:
                view = inflater.inflate(R.layout.foot_load_more_item, parent, false);
                footerHolder = new FooterHolder(view);
                holder = footerHolder;
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        // The footer slot sits at videos.size() and fails this check, so it is never bound here.
        if (videos != null && position < videos.size() && videos.get(position) != null) {
            final VideoItem item = videos.get(position);

            if (holder instanceof VideoHolder) {
                String id = item.getId();
                String title = item.getTitle();
                String source = item.getSource();
                String link = item.getLink();
                String coverUrl = item.getCoverUrl();
                String avatarUrl = item.getAvatarUrl();
                String watchCount = item.getWatchCount();
                String duration = item.getDuration();

                // Images are requested only for non-empty urls.
                if (!StringUtils.isEmpty(coverUrl)) {
                    GlideImageLoader.loadImage(context, ((VideoHolder) holder).coverImage, coverUrl);
                }
                if (!StringUtils.isEmpty(avatarUrl)) {
                    // The avatar goes through the transforming loader, the cover through the plain
                    // one.
                    GlideImageLoader.loadImageWithTransform(context, ((VideoHolder) holder).avatarImage, avatarUrl);
                }

                ((VideoHolder) holder).titleView.setText(StringUtils.isEmpty(title) ? "-" : title);
                ((VideoHolder) holder).durationView.setText(StringUtils.isEmpty(duration) ? "00:00" : TimeFormatter.formatDuration(duration));

                // Suffix text from the feed_views string resource, or "" when no context was
                // given.
                String views = context != null ? context.getResources().getString(R.string.feed_views) : "";
                ((VideoHolder) holder).watchCountView.setText((StringUtils.isEmpty(source) ? "-" : source) + " · " + (StringUtils.isEmpty(watchCount) ? "-" : watchCount) + views);

            }

            // Every bound video row gets a listener; the footer never reaches this point.
            if (position < videos.size()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            String url = null;
                            String videoId = null;
                            if (item != null) {
                                url = item.getLink();
                                videoId = item.getId();
                            }
                            // Passes the link before the id, the reverse of the order
                            // FeedAdapter's listener uses.
                            itemClickListener.onItemClick(position, v, url, videoId);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. Example: 8 videos give a count of 9, with the footer at
        // position 8.
        return videos == null ? 0 : videos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every slot except the last is a video row.
        return position + 1 == getItemCount() ? viewTypeFooter : viewTypeVideo;
    }

    /**
     * The first call keeps the caller's list itself; later calls clear the held list and copy the
     * new contents into it.
     */
    public void setVideos(List<VideoItem> videos) {
        if (this.videos != null) {
            this.videos.clear();
            this.videos.addAll(videos);
            notifyDataSetChanged();
        } else {

            this.videos = videos;

            notifyDataSetChanged();
        }
    }

    /**
     * Grows the held list, and does nothing before setVideos has supplied one.
     */
    public void appendVideos(List<VideoItem> videos) {
        if (this.videos != null) {
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }
    }

    class VideoHolder extends RecyclerView.ViewHolder {

        private final ImageView coverImage;
        private final TextView durationView;
        private final ImageView avatarImage;
        private final TextView titleView;
        private final TextView watchCountView;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_video);
            durationView = itemView.findViewById(R.id.tv_duration);
            avatarImage = itemView.findViewById(R.id.iv_head);
            titleView = itemView.findViewById(R.id.tv_title);
            watchCountView = itemView.findViewById(R.id.tv_watch_num);
        }
    }

    public String getVideoId(int position) {
        // Returns "" when the position lies beyond the data, such as the footer slot, or the item
        // there is null.
        return position < videos.size() && videos.get(position) != null ? videos.get(position).getId() : "";
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void updateFooterState(int state) {
        if (footerHolder != null) {
            footerHolder.showFooterState(state);
        }
    }

    /**
     * Counts data rows only, without the footer slot.
     */
    public int getDataCount() {
        return videos == null ? 0 : videos.size();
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
         * Cases 1, 2 and 4 show exactly one of the progress bar, the end message or the no-network
         * message and leave footerLayout's own visibility as it is; case 3 hides footerLayout.
         */
        private void showFooterState(int state) {
            switch (state) {
                // ----------------   开始请求，显示"加载中"  ----------------
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    endLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.GONE);
                    break;
                // 没有更多
                case 2:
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
     * Receives the adapter position, the clicked view, the video link and the video id, in that
     * order.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, String url, String videoId);
    }
}
