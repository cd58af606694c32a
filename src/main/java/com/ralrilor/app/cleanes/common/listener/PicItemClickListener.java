/*
 * Callback that reports an action on a view and its item position.
 */
package com.ralrilor.app.cleanes.common.listener;

import android.view.View;

public interface PicItemClickListener {

    void onItemAction(View view, int position);
}
