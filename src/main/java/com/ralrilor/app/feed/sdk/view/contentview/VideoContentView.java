/*
 * Builds and runs a paged video list. createView inflates the layout, attaches a VideoFeedAdapter
 * to the RecyclerView, shows the loading image and sends the first request. Every list request
 * goes through loadData, and its result comes back to this object's onSuccess or onError. The
 * shared loading flag blocks overlapping requests, and loadMode records the kind of request in
 * flight so the callback knows whether to replace the list, append to it or show an empty or
 * no-network overlay. createView must run before any request completes, because the callbacks use
 * the views it assigns.
 */
package com.ralrilor.app.feed.sdk.view.contentview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrilor.app.feed.sdk.R;
import com.ralrilor.app.feed.sdk.model.ContentResponse;
import com.ralrilor.app.feed.sdk.util.ApiRequestBuilder;
import com.ralrilor.app.feed.sdk.util.ResponseParser;
import com.ralrilor.app.feed.sdk.util.StringUtils;
import com.ralrilor.app.feed.sdk.util.ToastUtils;
import com.ralrilor.app.feed.sdk.net.HttpCallback;
import com.ralrilor.app.feed.sdk.net.HttpRequest;
import com.ralrilor.app.feed.sdk.ui.FeedPageView;
import com.ralrilor.app.feed.sdk.view.adapter.LoadMoreScrollListener;
import com.ralrilor.app.feed.sdk.view.adapter.VideoFeedAdapter;

public class VideoContentView implements HttpCallback {
    private Context context;
    private Button reloadButton;
    private ImageView loadingImage;
    private LinearLayout noNetworkLayout;
    private ImageView noDataImage;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VideoFeedAdapter adapter;
    private String channelId;
    private FeedPageView.OnTypeSelectedListener feedListener;
    /**
     * Set from the moment a request is sent until onSuccess or onError clears it; while it is set,
     * loadData drops every call.
     */
    private boolean loading;
    /**
     * Set only when a TYPE_LOAD_NEW response has no items; it stops onLoadMore from paging until
     * the next sent request resets it.
     */
    private boolean noMoreData;
    private final int TYPE_REFRESH = 0;
    private final int TYPE_LOAD_MORE = 1;
    private final int TYPE_LOAD_NEW = 2;
    private final int TYPE_LOAD_OTHER = 3;
    /**
     * Overlay states for setViewState; the value STATE_LOADING + 1, which is 3, hides all three
     * overlays.
     */
    private static final int STATE_NO_DATA = 0;
    private static final int STATE_NO_NETWORK = 1;
    private static final int STATE_LOADING = 2;
    /**
     * Kind of the request in flight, taken from loadData's loadType and read by both callbacks.
     */
    private int loadMode = 0;
    private long lastClickTime = 0;

    public VideoContentView(Context context, String channelId, FeedPageView.OnTypeSelectedListener feedListener) {
        this.context = context;
        this.channelId = channelId;
        this.feedListener = feedListener;
    }

    /**
     * Inflates without a parent, caches the overlay and list views, and starts the first load
     * before returning the view.
     */
    public View createView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.recyclerview_video_content, null, false);
        reloadButton = (Button) view.findViewById(R.id.bt_reload);
        loadingImage = (ImageView) view.findViewById(R.id.iv_default_load);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.ll_nonetwork);
        noDataImage = (ImageView) view.findViewById(R.id.iv_no_data);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipelayout_video);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_show);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new VideoFeedAdapter(context);
        recyclerView.setAdapter(adapter);
        setViewState(STATE_LOADING);
        setListeners();
        // The first request uses an empty last id and offset 0, in TYPE_REFRESH mode, so an empty
        // answer shows the no-data image.
        loadData("", 0, TYPE_REFRESH);
        // Tags the returned view with this object, so code holding only the View can reach it.
        view.setTag(this);
        return view;
    }

    /**
     * Builds the request JSON with a page size of 20 and the given last id and offset, then posts
     * it with this object as the callback.
     */
    public void loadData(String lastid, int offset, int loadType) {
        if (!loading) {
            String json = ApiRequestBuilder.buildDataJson(context, channelId, lastid, 20, "", offset);
            HttpRequest request = new HttpRequest("http://feed.example/api/videos/list", json, 2, this);
            request.execute();
            loadMode = loadType;
            loading = true;
            // Each sent request clears the end-of-data mark, so a refresh lets paging start again.
            noMoreData = false;
        }
    }

    /**
     * Sends offset 0 with no last id in TYPE_LOAD_MORE mode, so items replace the list through
     * setVideos, while an empty answer leaves the list and overlays as they are.
     */
    public void refresh() {
        loadData("", 0, TYPE_LOAD_MORE);
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData("", 0, TYPE_LOAD_MORE);
            }
        });
        // Pages from the item at currentPosition: its video id becomes the last id and the
        // adapter's count becomes the offset, so with 20 items loaded the next request asks from
        // offset 20.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(int currentPosition) {
                if (!loading && !noMoreData && adapter != null) {
                    adapter.updateFooterState(1);
                    String videoId = adapter.getVideoId(currentPosition);
                    int videosCount = adapter.getDataCount();
                    loadData(videoId, videosCount, TYPE_LOAD_NEW);
                }
            }

            @Override
            public void onScrollStateUpdated(int currentPosition) {

            }
        });
        adapter.setOnItemClickListener(new VideoFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, String url, String videoId) {
                // Throttles taps: after a tap at 4500 ms, a tap at 5000 ms (a gap of 500) is
                // ignored and lastClickTime stays 4500, so a tap at 5600 ms goes through.
                long cTime = System.currentTimeMillis();
                // Ignore clicks that follow the previous one within a second
                if (cTime - lastClickTime > 1000) {
                    lastClickTime = cTime;
                    // Sends a click log with no callback, so its outcome is never seen here, then
                    // hands the item's url to the listener.
                    String json = ApiRequestBuilder.buildActionJson(context, 6, channelId, videoId);
                    HttpRequest request = new HttpRequest("http://feed.example/api/feeds/log", json, 2, null);
                    request.execute();
                    if (feedListener != null) {
                        feedListener.onTypeSelected(url);
                    }
                }
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData("", 0, TYPE_REFRESH);
                // The button stays disabled until onSuccess or onError turns it back on.
                reloadButton.setEnabled(false);
            }
        });
    }

    @Override
    public void onSuccess(String json) {
        reloadButton.setEnabled(true);
        // Hides every overlay first; the empty-result branch below may then show the no-data
        // image.
        setViewState(STATE_LOADING + 1);
        if (StringUtils.isEmpty(json)) {
            // An empty body clears the loading flag and stops the refresh spinner. The list is left
            // as it is.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            loading = false;
        } else {
            ContentResponse videos = ResponseParser.parseVideoList(json);
            // A response counts as empty when it is null, its status is not "0", or it has no item
            // list or no items.
            if (videos == null || !"0".equals(videos.getStatus()) ||
                    videos.getData() == null || videos.getData().getItems() == null ||
                    videos.getData().getItems().size() == 0) {
                // Only the first-load mode shows the no-data image, and only TYPE_LOAD_NEW marks
                // the end of the data; an empty TYPE_LOAD_MORE answer changes nothing.
                if (loadMode == TYPE_REFRESH) {
                    setViewState(STATE_NO_DATA);
                } else if (loadMode == TYPE_LOAD_NEW && adapter != null) {
                    noMoreData = true;
                    adapter.updateFooterState(2);
                }
            } else {
                if (adapter != null) {
                    // Refresh and pull-down both replace the adapter's items, and paging appends
                    // to them.
                    switch (loadMode) {
                        case TYPE_REFRESH:
                            adapter.setVideos(videos.getData().getItems());
                            break;
                        case TYPE_LOAD_MORE:
                            adapter.setVideos(videos.getData().getItems());
                            break;
                        case TYPE_LOAD_NEW:
                            adapter.appendVideos(videos.getData().getItems());
                            break;
                        default:
                            break;
                    }
                }
            }
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            loading = false;
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        reloadButton.setEnabled(true);
        // Only a failed first load shows the no-network layout with its reload button; in the
        // other modes the list already on screen stays.
        switch (loadMode) {
            case TYPE_REFRESH:
                setViewState(STATE_NO_NETWORK);
                break;
            default:
                break;
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.updateFooterState(4);
        }
        // Clears the flag so that the reload button, pull-to-refresh or paging can send again.
        loading = false;
        String tip = context.getResources().getString(R.string.feed_netwoek_failed);
        ToastUtils.show(context.getApplicationContext(), tip);
    }

    /**
     * Shows at most one of the three overlays; any value without a case leaves the visibility
     * unchanged.
     */
    private void setViewState(int viewState) {
        switch (viewState) {
            case STATE_NO_DATA:
                loadingImage.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
                break;
            case STATE_NO_NETWORK:
                loadingImage.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
                noDataImage.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                loadingImage.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                noDataImage.setVisibility(View.GONE);
                break;
            case STATE_LOADING + 1:
                loadingImage.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                noDataImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
