/*
 * Exercises PushMessageService_V1 against a PushServer. connectAndRegister starts the server and
 * runs the service until PushUtils reports registered domains. tearDown destroys the service and
 * stops the server so that neither outlives a test. Other tests drive internals directly:
 * HeartBeatTask against the static heartBeatInterval and the service's successfulHeartBeats,
 * tryToReconnect on its own thread with reconnectCount and reconnectDelay read by reflection, and
 * publishArrived with hand-built message arrays. heartBeatInterval is static, so its value carries
 * over between tests unless a test sets it first.
 */
package com.netease.pushservice.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.ServiceHost;
import com.netease.pushservice.config.ConfigManager;
import com.netease.pushservice.config.PushUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import standin.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {
    private static final String DOMAIN = "fashion.magazine.push.example";

    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;
    private PushMessageService_V1 service;

    @After
    public void tearDown() {
        if (service != null) {
            service.onDestroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** The app's start runs the push service, which connects to the push server and registers the app's domain. */
    private void connectAndRegister() throws Exception {
        Host.useWifi(app);
        server = PushServer.start(6002, false);
        // Runs the service again, up to 100 times, until a domain shows as registered; service
        // keeps the last instance run.
        for (int i = 0; i < 100 && PushUtils.getAllRegisterDomains() == null; i++) {
            service = ServiceHost.run(app, PushMessageService_V1.class, 100);
        }
    }

    @Test
    public void appStartConnectsWithItsKeyAndRegistersItsDomain() throws Exception {
        connectAndRegister();

        assertEquals("verify {\"key\":\"YOUR_NETEASE_SDK_KEY\",\"platform\":\"6002\"}", server.wills().get(0));
        assertTrue(server.received(DOMAIN + "/register").contains("\"productKey\":\"" + app.getPackageName() + "\""));
        assertEquals(Set.of(DOMAIN), PushUtils.getAllRegisterDomains());
        // another process asks through the binder's transactions
        IMessageService remote = new MessageServiceProxy(service.onBind(new Intent()));
        assertTrue(remote.isConnected());
        assertTrue(remote.isRegistered(DOMAIN));
        assertFalse(remote.isRegistered("other.example"));
    }

    @Test
    public void heartbeatDoublesAfterFiveGoodPingsUpToSixteenMinutesAndResetsWhenAPingFails() throws Exception {
        connectAndRegister();
        // Both start from known values, since the interval is static and the counter may hold
        // counts from the connection.
        PushMessageService_V1.heartBeatInterval = 60000L;
        service.successfulHeartBeats = 0;
        HeartBeatTask heartbeat = new HeartBeatTask(service);
        // Five good pings leave 60000 as it was; the sixth doubles it to 120000 and resets the
        // count to 0.
        for (int ping = 0; ping < 5; ping++) {
            heartbeat.run();
        }
        assertEquals(60000L, PushMessageService_V1.heartBeatInterval);
        heartbeat.run();
        assertEquals(120000L, PushMessageService_V1.heartBeatInterval);
        assertEquals(0, service.successfulHeartBeats);

        // From 480000 one doubling gives 960000, sixteen minutes; with the count at 5 again, a
        // further doubling is refused and the interval stays at 960000.
        PushMessageService_V1.heartBeatInterval = 480000L;
        service.successfulHeartBeats = 5;
        heartbeat.run();
        assertEquals(960000L, PushMessageService_V1.heartBeatInterval);
        service.successfulHeartBeats = 5;
        heartbeat.run();
        assertEquals(960000L, PushMessageService_V1.heartBeatInterval);

        server.stop();
        // Waits up to 5 s for the service to notice that the server is gone.
        for (int i = 0; i < 50 && service.isConnected(); i++) {
            Thread.sleep(100);
        }
        service.reconnectPending = true; // a reconnect is already under way
        heartbeat.run();
        // A failed ping puts the interval back to 60000, whatever it was.
        assertEquals(60000L, PushMessageService_V1.heartBeatInterval);
        // Idling the main looper runs what is queued there before the sent broadcasts are
        // searched; the last one with the failed topic is kept.
        shadowOf(Looper.getMainLooper()).idle();
        Intent failed = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("service_heartbeat_failed".equals(intent.getStringExtra("topic"))) {
                failed = intent;
            }
        }
        assertNotNull(failed);
        assertEquals("com.netease.pushservice.core.PushMessageService_V_G3", failed.getAction());
        assertEquals("{\"code\":\"570\"}", failed.getStringExtra("message"));
    }

    @Test
    public void reconnectWaitsGrowWithEachRetryWithinBoundsThenStayAtFiveMinutes() throws Exception {
        service = Robolectric.buildService(PushMessageService_V1.class).create().get();
        service.mqttClient = null; // each retry then ends without connecting
        Field retries = PushMessageService_V1.class.getDeclaredField("reconnectCount");
        Field delay = PushMessageService_V1.class.getDeclaredField("reconnectDelay");
        retries.setAccessible(true);
        delay.setAccessible(true);
        // Each row is the range, low included and high excluded, that the delay must fall in for
        // that retry count; from retry 6 on it must be exactly 300000.
        int[][] bounds = {{15000, 30000}, {30000, 60000}, {60000, 120000}, {90000, 180000}, {120000, 240000},
                {150000, 300000}, {300000, 300001}, {300000, 300001}};
        for (int retry = 0; retry < bounds.length; retry++) {
            retries.setInt(service, retry);
            // tryToReconnect goes into a timed wait on the service's monitor, so it runs on its
            // own thread and is woken below by notifyAll on that monitor.
            Thread waiting = new Thread(service::tryToReconnect);
            waiting.start();
            // Polls up to 5 s for the thread to reach its wait; reconnectDelay is read only after
            // that.
            for (int i = 0; i < 1000 && waiting.getState() != Thread.State.TIMED_WAITING; i++) {
                Thread.sleep(5);
            }
            assertEquals(Thread.State.TIMED_WAITING, waiting.getState());
            int wait = delay.getInt(service);
            assertTrue(retry + ": " + wait, wait >= bounds[retry][0] && wait < bounds[retry][1]);
            synchronized (service) {
                service.notifyAll();
            }
            waiting.join();
            // Each attempt counts itself, so reconnectCount ends one above the value set.
            assertEquals(retry + 1, retries.getInt(service));
        }
    }

    @Test
    public void aMessageIdSeenAmongTheLastHundredIsDroppedAndAnOlderOneShownAgain() {
        Host.useWifi(app);
        service = Robolectric.buildService(PushMessageService_V1.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
        arrive(1, 1);
        arrive(1, 1);
        assertEquals(1, shadowOf(notifications).size());
        // The ids seen are now 1 to 102, so the last hundred are 3 to 102: 102 again is dropped,
        // while 1 has fallen out and shows again.
        arrive(2, 102);
        assertEquals(2, shadowOf(notifications).size());
        arrive(102, 102);
        assertEquals(2, shadowOf(notifications).size());
        arrive(1, 1);
        assertEquals(3, shadowOf(notifications).size());
    }

    @Test
    public void aMessageIdAlreadyInAHashSetIsFoundThere() throws Exception {
        // Equality must rest on content: a second instance with the same topic and msgId is not
        // added.
        Set<PushMessage> seen = new HashSet<>();
        seen.add(new PushMessage(DOMAIN + "/broadcast", new JSONObject("{\"msgId\":\"7\"}")));
        assertFalse(seen.add(new PushMessage(DOMAIN + "/broadcast", new JSONObject("{\"msgId\":\"7\"}"))));
    }

    @Test
    public void anAppWithNoMetaDataIsSetUp() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        // The preferences are cleared first, so the host read below can only have been written by
        // the constructor.
        app.getSharedPreferences("NetEasePushService", 0).edit().clear().commit();
        new ConfigManager(app);
        assertEquals("android.push.example", app.getSharedPreferences("NetEasePushService", 0).getString("NETEASE_POMELO_HOST", null));
    }

    /** A broadcast holding the messages with ids from..to arrives from the server. */
    private void arrive(int from, int to) {
        // One object per id, with a comma before every object but the first: arrive(1, 2) gives
        // [{"msgId":"1","timestamp":1,"message":{"content":"news 1"}},{"msgId":"2",...}].
        StringBuilder messages = new StringBuilder("[");
        for (int id = from; id <= to; id++) {
            messages.append(id > from ? "," : "").append("{\"msgId\":\"").append(id)
                    .append("\",\"timestamp\":").append(id).append(",\"message\":{\"content\":\"news ").append(id).append("\"}}");
        }
        // Idling the main looper lets the notifications that publishArrived posts be in place
        // before the caller counts them.
        service.publishArrived(DOMAIN + "/broadcast", messages.append("]").toString().getBytes(), 1, false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
