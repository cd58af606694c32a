/*
 * Broadcast receiver that posts the CPU/memory alert notification. It takes the text from the
 * nox_alert_type extra and falls back to a generic message when that extra is missing or blank. It
 * then builds an auto-cancelling notification whose tap sends a broadcast to
 * ReOpenAppNotification, which brings the app forward.
 */
package com.ralrilor.app.cleanes.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralrilor.app.cleanes.R;

public class NoxNotification extends BroadcastReceiver {
    private static final String CHANNEL_ID = "nox_alert";

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context,ReOpenAppNotification.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every alert reuse the same PendingIntent
        // and update its extras instead of creating another one.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        String text = "Cpu "+" is busy " + " or  available memory is low";
        if(intent!=null){
             text = intent.getStringExtra("nox_alert_type");
            // Null, empty or whitespace-only text falls back to the generic message.
            if(text==null||text.trim().length()<=0){
                text = "Cpu "+" is busy " + " or  available memory is low";

            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From O on a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.main_alert_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID);
        mBuilder.setContentTitle("NoxCleaner");
        mBuilder.setContentText(text);
        mBuilder.setTicker(text);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification128));
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.build();
        // The notification ID is fixed at 2, so a newer alert replaces one that is still showing
        // instead of stacking beside it.
        notificationManager.notify(2, notification);
    }
}
