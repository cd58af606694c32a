/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem attaches the view at
 * a position to the container and returns that same view as the page key, so isViewFromObject is
 * an identity check. destroyItem detaches the page and, when a context exists, clears Glide's
 * memory cache. setPrimaryItem records the page the pager reports as current, and getCurrentView
 * exposes it.
 */
package com.ralrilor.app.feed.sdk.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralrilor.app.feed.sdk.ui.FeedPageView.OnTypeSelectedListener;

import java.util.List;

public class AdPagerAdapter extends PagerAdapter {
    private final Context context;
    private List<View> views;
    private OnTypeSelectedListener pagerCallback;
    private View currentView;

    public AdPagerAdapter(Context context, List<View> views, OnTypeSelectedListener callback) {
        this.views = views;
        this.pagerCallback = callback;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never asks for one.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = null;
        if (views != null && views.get(position) != null) {
            view = views.get(position);
            // The list's view is added itself, so each entry is one page and is reattached
            // whenever its position is instantiated again.
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The Glide call runs only when a context was supplied.
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Stored for getCurrentView, which returns null until setPrimaryItem has been called.
        currentView = (View) object;
    }

    public View getCurrentView() {
        return currentView;
    }
}
