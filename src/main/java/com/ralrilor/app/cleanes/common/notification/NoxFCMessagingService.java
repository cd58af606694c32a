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
    public void b(String s) {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage.c().size() >0){

        }
        if(remoteMessage.k() != null){

        }

    }

    @Override
    public void a() {

    }
}
