/*
 * Starts the push-message and token-refresh services directly with Robolectric and checks what
 * reaches the notification manager and the log. Host.reset runs before each test, so the
 * notification list and static counters start empty.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvatro.qman.qmanbobrweatherby.firebase.MFireBaseInstanceIdService;
import com.jalvatro.qman.qmanbobrweatherby.firebase.MFireBaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void eachPushMessagePostsANotificationTitledByTheMessageOrTheApp() {
        Intent message = new Intent().putExtra("title", "Гроза").putExtra("body", "Ожидается к вечеру")
                .putExtra("link", "news");
        // Each message gets its own service instance; the title, body and link extras are what the
        // service reads as the message.
        Robolectric.buildService(MFireBaseMessagingService.class, message).create().startCommand(0, 1);
        Intent untitled = new Intent().putExtra("body", "Без заголовка");
        Robolectric.buildService(MFireBaseMessagingService.class, untitled).create().startCommand(0, 1);
        Intent dataOnly = new Intent().putExtra("link", "news");
        Robolectric.buildService(MFireBaseMessagingService.class, dataOnly).create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager) Host.app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Three messages give three notifications in the order they were posted, including the one
        // that has only a link.
        assertEquals(3, posted.size());
        assertEquals("Гроза", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ожидается к вечеру", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Without a title extra, the notification falls back to the app's generic title.
        assertEquals("Уведомление", posted.get(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Без заголовка", posted.get(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Уведомление", posted.get(2).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aTokenRefreshLogsTheToken() {
        // No token exists under the test runtime, so the refresh has only null to log.
        Robolectric.buildService(MFireBaseInstanceIdService.class).create().startCommand(0, 1);

        // The first entry under the app's log tag carries the token, printed here as "null".
        assertEquals("Refreshed firebase token: null", ShadowLog.getLogsForTag("BOBR.BY.LOG").get(0).msg);
    }
}
