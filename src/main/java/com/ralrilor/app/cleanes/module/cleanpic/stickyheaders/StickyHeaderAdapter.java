package com.ralrilor.app.cleanes.module.cleanpic.stickyheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a grid with sticky headers: items with the same header id share one header.
 */
public interface StickyHeaderAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
