/*
 * Broadcast receiver behind the alert's tap that brings the app to the front and records how it
 * did so. If some running task both starts and ends in the hard-coded package, it checks the front
 * task: when that task is already the app it only records the wake-up, and otherwise it starts
 * MainActivity in a new task. When no such task exists it fires the package's launch intent and
 * records a reopen.
 */
package com.ralrilor.app.cleanes.common.notification;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralrilor.app.cleanes.MainActivity;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;

import java.util.List;

public class ReOpenAppNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (isAppOnTop(context,"com.ralrilor.app.cleanes")) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The list returned by getRunningTasks is ordered most recent first, so this is the
            // task in front.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
            ComponentName componentName = taskInfo.topActivity;
            String packageName = componentName.getPackageName();
            if ("com.ralrilor.app.cleanes".equals(packageName)) {
                AnalyticsManager.getInstance().trackWakeUp("Common");
            } else {
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                AnalyticsManager.getInstance().trackWakeUp("WakeUp");
            }

        }
        else {
                Context appContext = context.getApplicationContext();
                Intent launchIntent = appContext.getPackageManager()
                        .getLaunchIntentForPackage("com.ralrilor.app.cleanes");
                // A receiver's context is not an activity, so NEW_TASK is required; adding
                // RESET_TASK_IF_NEEDED makes this act like a launch from the home screen and bring
                // an existing task forward.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntent);
                AnalyticsManager.getInstance().trackWakeUp("ReOpen");
            }

        }

        /**
         *
         * @param context context
         * @param packageName  detected package name
         * @return  true if a running task has both its top and base activity in the given package
         */
        private  boolean isAppOnTop(Context context,String packageName) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Up to 100 tasks are checked. A task whose bottom activity belongs to another package
            // does not count, even when this package's activity sits on top of it.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                if (runningTaskInfo.topActivity.getPackageName().equals(packageName) &&
                        runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

}
