/*
 * Listens for the system's close-system-dialogs broadcast. When the reason extra is the home key
 * or the recent-apps key, it posts DeepCleanFinishEvent(1) on the default EventBus. Every other
 * reason, or a missing one, is only logged.
 */
package com.ralrilor.app.cleanes.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.model.eventbus.DeepCleanFinishEvent;

import org.greenrobot.eventbus.EventBus;

public class NoxCloseWindowBroadcastReceiver extends BroadcastReceiver {
    /**
     * These are the extra name and the two reason values carried by ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is dereferenced without a check, so the intent and its action must be
        // non-null.
        String action = intent.getAction();
        LogUtils.debug("action = " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            LogUtils.debug("reason = " + reason);
            // A missing reason extra yields null, and then no event is posted.
            if (reason != null) {
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)
                        || reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    // 按Home键 或者 最近应用键
                    EventBus.getDefault().post(new DeepCleanFinishEvent(1));
                }
            }
        }
    }
}
