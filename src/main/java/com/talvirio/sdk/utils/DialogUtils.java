/*
 * Shows and hides the SDK's loading screen, an activity started by intent and closed through the
 * static instance it exposes.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.common.log.Logger;

import java.lang.ref.WeakReference;

public class DialogUtils {


    /**
     * Does nothing unless the SDK config enables loading. NEW_TASK lets a non-Activity Context,
     * such as the application context, start the activity.
     */
    public static void showLoadingDialog(Context context) {


        WeakReference<Context> contextRef = new WeakReference<Context>(context);
        if (SdkManager.getInstance().getConfig().isLoadingEnabled()) {
            Logger.logError("DialogUtils", "showDialog");
            Context context1 = contextRef.get();
            if (context1 != null) {
                Intent intent = new Intent(context1, LoadingDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context1.startActivity(intent);
            }
        }
    }


    /**
     * Clearing the static reference after finish makes repeated calls no-ops.
     */
    public static void dismissLoadingDialog() {
        if (LoadingDialog.instance != null) {
            LoadingDialog.instance.finish();
            LoadingDialog.instance = null;
        }
    }
}
