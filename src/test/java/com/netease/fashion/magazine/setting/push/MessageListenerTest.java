/*
 * Starts a PushServer on port 6002 and runs PushMessageService_V1 in 100 ms slices. It stops once
 * the service has registered domains and the server has received "reconnect2", or after 100 tries.
 * Each test pushes through the server and calls shown, which keeps the service running until
 * enough notifications appear. tearDown destroys the last service instance and stops the server,
 * so every test starts with a fresh connection.
 */
package com.netease.fashion.magazine.setting.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.ServiceHost;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.phone.MainActivity;
import com.netease.pushservice.config.PushUtils;
import com.netease.pushservice.core.PushMessageService_V1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.push.PushServer;

/** Pushes from the push server, through the app's running push service, to the notifications it shows. */
@RunWith(RobolectricTestRunner.class)
public class MessageListenerTest {
    /**
     * The domain every test pushes to; the acknowledgement path is this domain plus "/ack".
     */
    private static final String DOMAIN = "fashion.magazine.push.example";

    /**
     * JUnit makes a new instance per test, so these fields are set up again for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private PushServer server;
    private PushMessageService_V1 service;

    @Before
    public void connect() throws Exception {
        Host.useWifi(app);
        server = PushServer.start(6002, false);
        // Both conditions must hold to stop early; 100 tries is about 10 s of service time.
        for (int i = 0; i < 100 && (PushUtils.getAllRegisterDomains() == null || server.received("reconnect2") == null); i++) {
            service = ServiceHost.run(app, PushMessageService_V1.class, 100);
        }
        // Another 300 ms of service time runs after connecting, before any test pushes.
        ServiceHost.run(app, PushMessageService_V1.class, 300);
    }

    @After
    public void tearDown() {
        if (service != null) {
            // Only the service returned by the last run call is destroyed.
            service.onDestroy();
        }
        server.stop();
    }

    /** Lets the push travel until the given number of notifications show (or two seconds pass). */
    private List<Notification> shown(int count) {
        // At most 20 slices of 100 ms; whatever shows by then is returned, so callers assert the
        // count themselves.
        for (int i = 0; i < 20 && shadowOf(notifications).size() < count; i++) {
            ServiceHost.run(app, PushMessageService_V1.class, 100);
        }
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void aBroadcastBecomesANotificationThatOpensTheMainScreen() {
        server.broadcast(DOMAIN, "The spring issue is out");

        List<Notification> shown = shown(1);
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("The spring issue is out", shadowOf(notification).getContentText());
        assertEquals(R.drawable.push_logo, notification.icon);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMessageForTheReaderIsShownAndAcknowledged() {
        String id = server.specify(DOMAIN, "reader", "Your subscription is renewed");

        List<Notification> shown = shown(1);
        assertEquals(1, shown.size());
        assertEquals("Your subscription is renewed", shadowOf(shown.get(0)).getContentText());
        // The acknowledgement is polled for up to 30 more slices after the notification shows.
        for (int i = 0; i < 30 && server.received(DOMAIN + "/ack") == null; i++) {
            ServiceHost.run(app, PushMessageService_V1.class, 100);
        }
        String ack = server.received(DOMAIN + "/ack");
        assertNotNull(ack);
        // The ack body must carry this message's id under msgIds and the user "reader"; both are
        // checked as substrings.
        assertTrue(ack, ack.contains("\"msgIds\":\"" + id + "\"") && ack.contains("\"user\":\"reader\""));
    }

    @Test
    public void withPushOffInTheSettingsNothingIsShown() {
        // commit() writes synchronously, so push is already off when the broadcast is sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("spPush", false).commit();
        server.broadcast(DOMAIN, "Not for this reader");
        // The first broadcast arrives during these 500 ms with push off and must be dropped.
        ServiceHost.run(app, PushMessageService_V1.class, 500);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("spPush", true).commit();
        server.broadcast(DOMAIN, "Push is on again");

        // shown(2) waits the full two seconds for a second notification; finding only one shows
        // the first broadcast was dropped, not delayed.
        shown(1);
        List<Notification> shown = shown(2);
        assertEquals(1, shown.size());
        assertEquals("Push is on again", shadowOf(shown.get(0)).getContentText());
    }
}
