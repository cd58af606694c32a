package com.ralrilor.app.cleanes.common.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Firebase messaging entry point.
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

    }

    @Override
    public void onDeletedMessages() {

    }
}
