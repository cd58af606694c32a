/*
 * Acts as the HttpCallback for the type-list request that load() sends. load() must run first
 * because it inflates the views that onSuccess and onError then touch. onSuccess stores the parsed
 * items, has buildViews turn them into pages, hands those pages to an AdPagerAdapter and styles
 * one custom tab per page. pageItem maps a page index back to its item for tab labels and
 * page-switch logging. onError shows the no-network layout, whose reload button resends the same
 * request, and scrollToTop, refresh and getCurrentView act on the page the adapter reports as
 * current.
 */
package com.ralrilor.app.feed.sdk.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilor.app.feed.sdk.R;
import com.ralrilor.app.feed.sdk.model.FeedConfig;
import com.ralrilor.app.feed.sdk.model.FeedResponse;
import com.ralrilor.app.feed.sdk.net.HttpCallback;
import com.ralrilor.app.feed.sdk.net.HttpRequest;
import com.ralrilor.app.feed.sdk.util.ApiRequestBuilder;
import com.ralrilor.app.feed.sdk.util.ConfigLoader;
import com.ralrilor.app.feed.sdk.util.ResponseParser;
import com.ralrilor.app.feed.sdk.util.StringUtils;
import com.ralrilor.app.feed.sdk.view.adapter.AdPagerAdapter;
import com.ralrilor.app.feed.sdk.view.contentview.NewsListView;
import com.ralrilor.app.feed.sdk.view.contentview.VideoContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the tab page. It inflates the layout, requests the type list and makes one page per known
 * type. rootView reaches the ConfigCallback either straight from load() or, with waitForFirstLoad,
 * once the first news list has loaded (at once when the first page is a video).
 */
public class FeedPageView implements HttpCallback {

    /**
     * Null until load() inflates it; handed to the ConfigCallback as the view to show.
     */
    private View rootView;
    private View line;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Context context;
    private Button reloadButton;
    private ImageView noDataImage;
    private LinearLayout noNetworkLayout;
    /**
     * Set from the parsed type list in onSuccess. It may include types that get no page, which is
     * why pageItem is needed.
     */
    private List<FeedResponse.Data.Item> items;
    private AdPagerAdapter adapter;
    /**
     * Type 1 yields a NewsListView page and type 2 a VideoContentView page in buildViews.
     */
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    /**
     * One list reused across builds: buildViews clears and refills it and passes this same
     * instance to the adapter.
     */
    private List<View> views = new ArrayList<View>();
    private ConfigLoader.ConfigCallback callback;
    /**
     * Read when pages are built, so setListener must be called before the type list arrives for
     * the listener to reach the adapter and the video pages.
     */
    private OnTypeSelectedListener listener;


    public FeedPageView(Context context, ConfigLoader.ConfigCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load() {

        // Returning here leaves rootView null, sends no request and never calls the callback.
        if (!FeedConfig.enabled || context == null) return;

        rootView = View.inflate(context,R.layout.sdk_activity_main,null);

        tabLayout = (TabLayout) rootView.findViewById(R.id.title_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.show_content_vp);
        line = rootView.findViewById(R.id.line);
        noDataImage = (ImageView) rootView.findViewById(R.id.iv_no_data);
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.ll_nonetwork);
        reloadButton = (Button) rootView.findViewById(R.id.bt_reload);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot send another request; onSuccess and onError both
                // turn it back on.
                reloadButton.setEnabled(false);
                String params = ApiRequestBuilder.buildBaseJson(context);
                new HttpRequest("https://service.example/api/feeds/typeList", params, 2, FeedPageView.this).execute();
            }
        });
        // Starts in the no-data state, which either response path then replaces.
        noDataImage.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);

        String params = ApiRequestBuilder.buildBaseJson(context);
        new HttpRequest("https://service.example/api/feeds/typeList", params, 2, this).execute();

        // When waiting for the first load, the callback fires from buildViews() instead
        if (callback != null && !FeedConfig.waitForFirstLoad) {
            callback.onResult(FeedConfig.enabled, rootView, this);
        }
    }

    @Override
    public void onSuccess(String str) {
        // Both state views are hidden before parsing, so an empty or unusable body leaves a blank
        // page with neither the no-data image nor the reload layout.
        reloadButton.setEnabled(true);
        noDataImage.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(str)) {
            FeedResponse tabResponse = ResponseParser.parseTypes(str);
            if (tabResponse != null && tabResponse.getData() != null &&
                    tabResponse.getData().getItems() != null &&
                    tabResponse.getData().getItems().size() > 0) {
                items = tabResponse.getData().getItems();
                // Logs action 1 for the first item's url. The request has no callback, so its
                // result is ignored.
                if (items.get(0)!= null) {
                    FeedResponse.Data.Item firstItem = items.get(0);
                    String paramData = ApiRequestBuilder.buildActionJson(context, 1, firstItem.getUrl(), "");
                    new HttpRequest("https://service.example/api/feeds/log", paramData, 2, null).execute();
                }

                // Must run before the adapter is built. With waitForFirstLoad and a video first
                // page, it calls onResult from inside this method.
                List listContent = buildViews();

                // Counts items, not pages. For types [1, 3] only one page exists but the tab strip
                // stays visible, while a single item of any type hides it.
                if (items.size() <= 1) {
                    tabLayout.setVisibility(View.GONE);
                }
                adapter = new AdPagerAdapter(context, listContent, listener);
                viewPager.setAdapter(adapter);
                // setupWithViewPager makes one tab per adapter page, so tab i and page i share the
                // index that pageItem maps.
                tabLayout.setupWithViewPager(viewPager);

                // Each label is taken from the item behind page i, skipping types that get no page.
                for (int i = 0; i < adapter.getCount() ; i++) {
                    TabLayout.Tab tabItem = tabLayout.getTabAt(i);
                    tabItem.setCustomView(R.layout.tab_item);
                    TextView tvTabItem = (TextView)tabItem.getCustomView().findViewById(R.id.tv_tab);
                    // Example: for types [1, 3, 2], tab 1 is labelled with the third item's id.
                    tvTabItem.setText(pageItem(i).getId());
                    View bottomView = tabItem.getCustomView().findViewById(R.id.bottom_indicator);
                    if (i == 0) {
                        tvTabItem.setSelected(true);
                        bottomView.setVisibility(View.VISIBLE);
                    } else {
                        tvTabItem.setSelected(false);
                        bottomView.setVisibility(View.GONE);
                    }
                }

                // Keeps each custom tab view in step: selecting turns the label and indicator on,
                // unselecting turns them off, and reselecting does nothing.
                TabLayout.OnTabSelectedListener callback = new TabLayout.OnTabSelectedListener(){

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        View v = tab.getCustomView();
                        if (v != null) {
                            v.findViewById(R.id.tv_tab).setSelected(true);
                            v.findViewById(R.id.bottom_indicator).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        View v = tab.getCustomView();
                        if (v != null) {
                            v.findViewById(R.id.tv_tab).setSelected(false);
                            v.findViewById(R.id.bottom_indicator).setVisibility(View.GONE);
                        }
                    }
                };
                tabLayout.addOnTabSelectedListener(callback);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }
                    @Override
                    public void onPageSelected(int arg0) {
                        // Report the page switch
                        try {
                            // Logs action 4 with the url of the item behind the new page. The try
                            // keeps any failure from escaping into the pager.
                            FeedResponse.Data.Item item = pageItem(arg0);
                            String paramData = ApiRequestBuilder.buildActionJson(context, 4, item.getUrl(), "");
                            new HttpRequest("https://service.example/api/feeds/log", paramData, 2, null).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
                // The divider appears only after a successful, non-empty type list.
                line.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onError(Exception e) {
        // The callback hears every failure, including failures from reload taps after the first
        // load.
        if (callback != null) {
            callback.onError(e);
        }
        reloadButton.setEnabled(true);
        noDataImage.setVisibility(View.GONE);
        // Swaps the no-data image for the reload layout so the user can retry.
        noNetworkLayout.setVisibility(View.VISIBLE);
        e.printStackTrace();
    }

    public void scrollToTop() {
        // Acts only when the current page root is a RelativeLayout holding recycleview_show; any
        // other page is left as is.
        if (adapter != null && adapter.getCurrentView() != null) {
            if (adapter.getCurrentView() instanceof RelativeLayout) {
                View v = ((RelativeLayout) adapter.getCurrentView()).findViewById(R.id.recycleview_show);
                if (v != null) {
                    ((RecyclerView) v).scrollToPosition(0);
                }
            }
        }
    }

    public void refresh() {
        if (adapter != null && adapter.getCurrentView() != null) {
            try {
                View view = adapter.getCurrentView();
                // The page kind is told by the root view's tag. The spinner is turned on before
                // the page's own refresh starts, and any exception is printed and dropped.
                if (view.getTag() instanceof NewsListView) {
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipelayout);
                    swipeRefreshLayout.setRefreshing(true);
                    ((NewsListView) view.getTag()).refresh();
                } else if (view.getTag() instanceof VideoContentView) {
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipelayout_video);
                    swipeRefreshLayout.setRefreshing(true);
                    ((VideoContentView) view.getTag()).refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Walks items counting only types 1 and 2, so page indexes skip other types; for example, page
     * 1 over types [1, 3, 2] returns the third item. Returns null when page is past the last such
     * item.
     */
    private FeedResponse.Data.Item pageItem(int page) {
        for (FeedResponse.Data.Item item : items) {
            if (item.getType() == TYPE_ONE || item.getType() == TYPE_TWO) {
                if (page-- == 0) return item;
            }
        }
        return null;
    }

    public interface OnTypeSelectedListener {
        public void onTypeSelected(String typeName);
    }

    /**
     * Returns the list only for a news page; a video page, a missing adapter or a failed lookup
     * all give null.
     */
    public RecyclerView getCurrentView() {
        if (adapter != null && adapter.getCurrentView() != null) {
            try {
                View view = adapter.getCurrentView();
                if (view.getTag() instanceof NewsListView) {
                    return (RecyclerView) view.findViewById(R.id.recycleview_show);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public List buildViews() {
        // Does nothing when items is empty or unset, returning views as it was.
        if (views != null && items != null && items.size() > 0) {
            views.clear();
            // Pages are added in item order, which matches the counting in pageItem, so page i's
            // view and item line up.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == TYPE_ONE) {
                    final NewsListView newsView = new NewsListView(context, items.get(i).getUrl());
                    // Deliver the page to the callback once the first news list has loaded
                    if (views.isEmpty() && FeedConfig.waitForFirstLoad) {
                        // Only the first page is checked. A video first page gets onResult from
                        // the branch below.
                        newsView.setOnLoadedListener(new NewsListView.OnLoadedListener() {
                            @Override
                            public void onLoaded() {
                                if (callback != null) {
                                    callback.onResult(FeedConfig.enabled, rootView, FeedPageView.this);
                                    newsView.clearOnLoadedListener();
                                }
                            }
                        });
                    }
                    View view = newsView.createView();
                    views.add(view);
                } else if (items.get(i).getType() == TYPE_TWO) {
                    // A video first page gets onResult at once, during onSuccess and before the
                    // adapter and tabs are set up.
                    if (views.isEmpty() && FeedConfig.waitForFirstLoad && callback != null) {
                        callback.onResult(FeedConfig.enabled, rootView, FeedPageView.this);
                    }
                    VideoContentView videoContentView = new VideoContentView(context, items.get(i).getUrl(), listener);
                    View view = videoContentView.createView();
                    views.add(view);
                }
            }
        }
        // Returns the shared views field, not a copy.
        return views;
    }
}
