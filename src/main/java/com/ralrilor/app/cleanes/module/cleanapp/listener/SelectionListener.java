/*
 * Reports a check change for a list position along with an integer status.
 */
package com.ralrilor.app.cleanes.module.cleanapp.listener;

public interface SelectionListener {
    void onCheckedChanged(int position, int status, boolean isChecked);
}
