/*
 * Asks for more data when a downward scroll comes to rest with the last item in view. It casts the
 * layout manager to LinearLayoutManager, and subclasses supply onLoadMore and
 * onScrollStateUpdated, the latter called on every state change.
 */
package com.ralrilor.app.feed.sdk.view.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private boolean scrolledDown = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        onScrollStateUpdated(newState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Only settling to idle is checked; scrolledDown keeps the sign of the last onScrolled
        // delta, so a scroll that ended moving up loads nothing.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && scrolledDown) {
                // Passes one less than the last visible position. Example: with 11 items and
                // position 10 visible, onLoadMore receives 9.
                onLoadMore(lastVisibleItemPosition - 1);
            }

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrolledDown = dy > 0;
    }

    public abstract void onScrollStateUpdated(int newState);

    public abstract void onLoadMore(int position);
}
