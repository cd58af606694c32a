/*
 * Builds and drives the news list of one channel. createView inflates the list, wires
 * pull-to-refresh, load-more scrolling and item taps, and starts the first load. Each load posts a
 * list request through HttpRequest with this object as its callback, so results come back to
 * onSuccess or onError on the main thread. The loading flag allows one request at a time, loadMore
 * decides whether the answer replaces or extends the adapter's rows, and noMoreData stops further
 * load-more calls after an empty page.
 */
package com.ralrilor.app.feed.sdk.view.contentview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrilor.app.feed.sdk.R;
import com.ralrilor.app.feed.sdk.model.TabResponse;
import com.ralrilor.app.feed.sdk.net.HttpCallback;
import com.ralrilor.app.feed.sdk.net.HttpRequest;
import com.ralrilor.app.feed.sdk.util.ApiRequestBuilder;
import com.ralrilor.app.feed.sdk.util.ResponseParser;
import com.ralrilor.app.feed.sdk.util.StringUtils;
import com.ralrilor.app.feed.sdk.view.adapter.FeedAdapter;
import com.ralrilor.app.feed.sdk.view.adapter.LoadMoreScrollListener;

import java.util.List;

/**
 * The news page of one channel: a list of news rows (and ad rows) that loads 20 more when it is
 * scrolled to the end and reloads on a pull. A tap opens the news link.
 */
public class NewsListView implements HttpCallback {

    private final Context context;
    private final String channelId;
    private FeedAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private OnLoadedListener onLoadedListener;
    /**
     * Set when a request starts and cleared in both callbacks; while it is set, load ignores new
     * calls.
     */
    private boolean loading;
    /**
     * Remembers the kind of request in flight, because the callback cannot otherwise tell a
     * refresh from a load-more.
     */
    private boolean loadMore;
    /**
     * Only an empty load-more answer sets this, and any new load clears it again.
     */
    private boolean noMoreData;

    /**
     * The second argument is stored as the channel id and sent as the list request's channel.
     */
    public NewsListView(Context context, String url) {
        this.context = context;
        this.channelId = url;
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_news_content, null, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipelayout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_show);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FeedAdapter(context);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(int position) {
                if (!loading && !noMoreData) {
                    adapter.updateFooterState(1);
                    // The last row's link is sent as lastId and the data row count as offset: with
                    // 20 rows shown, the request asks for 20 more from offset 20, after the link
                    // of row 19.
                    load(adapter.getItemLink(adapter.getDataCount() - 1), adapter.getDataCount(), true);
                }
            }

            @Override
            public void onScrollStateUpdated(int newState) {
            }
        });
        adapter.setOnItemClickListener(new FeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, String id, String url) {
                // Rows with no link, or a link of only whitespace, do nothing on a tap.
                if (!StringUtils.isEmpty(url)) {
                    // The NEW_TASK flag lets this start an activity even when the context is not
                    // an Activity.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        load("", 0, false);
        // Lets code that holds only the returned view reach this object through getTag.
        view.setTag(this);
        return view;
    }

    public void refresh() {
        load("", 0, false);
    }

    private void load(String lastId, int offset, boolean more) {
        // A pull or scroll while a request is in flight is dropped, not queued; a refresh spinner
        // started meanwhile stops when the earlier request answers.
        if (loading) {
            return;
        }
        loading = true;
        loadMore = more;
        // Clearing the flag here means a pull-to-refresh allows load-more again.
        noMoreData = false;
        String json = ApiRequestBuilder.buildDataJson(context, channelId, lastId, 20, "", offset);
        new HttpRequest("https://service.example/api/feeds/list", json, 2, this).execute();
    }

    @Override
    public void onSuccess(String body) {
        loading = false;
        refreshLayout.setRefreshing(false);
        TabResponse response = ResponseParser.parseFeeds(body);
        List<TabResponse.FeedData.FeedItem> feeds = response == null || response.getData() == null ? null : response.getData().getFeeds();
        if (feeds == null || feeds.isEmpty()) {
            // An empty refresh keeps the rows already shown and still allows load-more; only an
            // empty load-more marks the end of the list.
            noMoreData = loadMore;
            adapter.updateFooterState(2);
            return;
        }
        if (loadMore) {
            adapter.appendItems(feeds);
        } else {
            adapter.setItems(feeds);
        }
        // Fires only when rows arrived, never on an empty page or an error.
        if (onLoadedListener != null) {
            onLoadedListener.onLoaded();
        }
    }

    @Override
    public void onError(Exception e) {
        loading = false;
        refreshLayout.setRefreshing(false);
        adapter.updateFooterState(4);
    }

    public void setOnLoadedListener(OnLoadedListener listener) {
        this.onLoadedListener = listener;
    }

    public void clearOnLoadedListener() {
        this.onLoadedListener = null;
    }

    public interface OnLoadedListener {
        void onLoaded();
    }
}
