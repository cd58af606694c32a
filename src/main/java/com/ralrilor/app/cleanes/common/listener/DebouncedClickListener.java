/*
 * Click listener that drops clicks arriving within CLICK_INTERVAL_MS of the last accepted one and
 * passes the rest to onDebouncedClick.
 */
package com.ralrilor.app.cleanes.common.listener;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final int CLICK_INTERVAL_MS = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        // With clicks at t, t+600 and t+1200 ms, the second is dropped and the third passes.
        if(now - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
