/*
 * Exercises the push handler's alert logic. Each received message compares current usage with the
 * static ApiConfig.alertRates and posts a notification only when a rate is exceeded, at most once
 * a day. The test steps through no known rates, rates of 100, a memory rate of 0, a repeat after
 * cancelling, and finally opening the alert. Because alertRates is shared static state, tearDown
 * resets it.
 */
package com.ralrilor.app.cleanes.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;

import com.google.firebase.messaging.RemoteMessage;
import com.ralrilor.app.cleanes.MainActivity;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.model.net.ConfigDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoxFCMessagingServiceTest {

    @After
    public void tearDown() {
        // Replaces the shared rates with an empty model, so later tests start with no rates known.
        ApiConfig.alertRates = new ConfigDataModel();
    }

    @Test
    public void pushAlertsOnceADayWhenMemoryIsOverTheRate() throws PendingIntent.CanceledException {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        NoxFCMessagingService service = Robolectric.setupService(NoxFCMessagingService.class);
        // Before the config came, no rate is known.
        ApiConfig.alertRates = new ConfigDataModel();
        service.onMessageReceived(new RemoteMessage(null, null));
        // Each message is followed by idling the main looper so posted work runs before
        // notifications are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());
        // No usage is over 100%.
        ApiConfig.alertRates.setCpuAlertRate(100);
        ApiConfig.alertRates.setMemAlertRate(100);
        service.onMessageReceived(new RemoteMessage(null, null));
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());

        // A memory rate of 0 is exceeded by any usage, so this message posts the alert, expected
        // under id 2.
        ApiConfig.alertRates.setMemAlertRate(0);
        service.onMessageReceived(new RemoteMessage(null, null));
        ShadowLooper.idleMainLooper();
        Notification alert = shadowOf(notifications).getNotification(2);
        assertEquals("Available memory is low", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notifications.cancelAll();
        // The alert already went out today, so this message posts nothing even though the earlier
        // one was cancelled.
        service.onMessageReceived(new RemoteMessage(null, null));
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());

        // Sending the kept alert's content intent should start MainActivity.
        alert.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
