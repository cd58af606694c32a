package com.ralrilor.app.cleanes.common.notification;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.utils.MemoryUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Firebase messaging entry point: a push message posts the CPU/memory alert when a usage is over its
 * rate, at most once a day.
 */
public class NoxFCMessagingService extends FirebaseMessagingService {

    /**
     * The pattern gives fourteen digits, from year through seconds, with no separators.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    public void onNewToken(String s) {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage.getData().size() >0){

        }
        if(remoteMessage.getNotification() != null){

        }
        // The rates come with the server's config at the app's start; before that there is nothing to compare with.
        if(ApiConfig.alertRates.getCpuAlertRate() == 0 && ApiConfig.alertRates.getMemAlertRate() == 0){
            return;
        }
        // The last alert's day (its first eight digits) against today's.
        String now = dateFormat.format(new Date());
        if(NoxApplication.getInstance().getLastAlertTime().startsWith(now.substring(0, 8))){
            return;
        }
        String text = MemoryUtils.getInstance().getCpuUsage() * 100 > ApiConfig.alertRates.getCpuAlertRate() ? "Cpu is busy"
                : MemoryUtils.getInstance().getMemoryUsageRatio() * 100 > ApiConfig.alertRates.getMemAlertRate() ? "Available memory is low" : null;
        if(text != null){
            sendBroadcast(new Intent(this, NoxNotification.class).putExtra("nox_alert_type", text));
            NoxApplication.getInstance().setLastAlertTime(now);
        }

    }

    @Override
    public void onDeletedMessages() {

    }
}
