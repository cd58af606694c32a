/*
 * Generic callback for an action on an item's view, carrying that item's value of type T.
 */
package com.ralrilor.app.cleanes.common.listener;

import android.view.View;

public interface ItemActionListener <T>{

    void onItemAction(View view, T mode);

}
