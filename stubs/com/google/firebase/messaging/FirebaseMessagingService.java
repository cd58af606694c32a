/* Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), not served by Maven Central:
 * only the members this app overrides. There is no push connection here; the start command's push tap delivers a message. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }
}
