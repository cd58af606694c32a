/*
 * Reports row deletes and check changes by position; WhiteListAdapter calls both.
 */
package com.ralrilor.app.cleanes.module.cleanapp.listener;

public interface PositionListener {
    void onDelete(int position);

    void onCheckedChange(int position, boolean checked);

}
