/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived takes the title and body from the message's notification part and hands them
 * to sendNotification. That method builds a notification with the launcher icon and the default
 * notification sound, then posts it under an id taken from a static counter shared by all
 * instances of the service.
 */
package com.jalvatro.qman.qmanbobrweatherby.firebase;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.jalvatro.qman.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MFireBaseMessagingService extends FirebaseMessagingService {

    /**
     * Source of notification ids: each posted message takes the next value, so notifications stack
     * instead of replacing one another. Being static, it lasts as long as the process and starts
     * again at 0 with a new one.
     */
    private static int count = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Fallback title for messages whose notification part has no title, or that carry data
        // alone and have no notification part.
        String title = getString(R.string.notification);
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        if (notification != null && notification.getTitle() != null) {
            title = notification.getTitle();
        }

        // The body is null for data-only messages, which leaves the notification with a title
        // alone.
        sendNotification(title,
                notification != null ? notification.getBody() : null, remoteMessage.getData());
    }

    private void sendNotification(String title, String messageBody, Map<String, String> data) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round))
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(null);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(count, builder.build());
        }
        // Incremented even when no manager was obtained, so the next message still gets an id not
        // used before.
        count++;
    }

}
