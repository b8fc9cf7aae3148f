/*
 * Checks the app's start and exit events against the feedback service. A start is counted by the
 * service, an exit made while the service is unreachable is kept in the "netease_agent"
 * preferences, and on the next start the kept exit is sent and the cache emptied. Counts come from
 * the test server's count endpoint and are compared with those read at the beginning. The proxy is
 * pointed at a closed port and restored in a finally block, the same way SdkHost.serverDown does
 * it.
 */
package com.netease.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.phone.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSenderTest {

    @Test
    public void startAndExitReachTheServiceAndEventsKeptWhileItIsDownAreSentOnTheNextStart() throws Exception {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        // An hour is far more than any gap since a start reported by an earlier test, so this
        // start is not suppressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1)); // the app's start is reported once in 10 s
        JSONObject before = counts();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 20 s, returning as soon as the service has counted the start.
        Host.runUntil(app, 20000, () -> count("start") > before.optInt("start"));
        assertEquals(before.optInt("start") + 1, count("start"));

        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            main.pause().stop().destroy();
            // Waits until the exit event has been written to the cache, since it cannot be sent.
            Host.runUntil(app, 20000, () -> kept(app).contains("\"exit\""));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(kept(app), kept(app).contains("\"exit\""));
        // While the service was down, the exit was not counted.
        assertEquals(before.optInt("exit"), count("exit"));

        // 11 s goes past the 10 s window, so the second start is reported as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for both conditions, because the kept exit is sent and the cache cleared on
        // background threads.
        Host.runUntil(app, 20000, () -> count("exit") > before.optInt("exit") && kept(app).isEmpty());
        assertEquals(before.optInt("start") + 2, count("start"));
        assertEquals(before.optInt("exit") + 1, count("exit"));
        assertEquals("", kept(app));
    }

    private static String kept(Context context) {
        // Returns "" when nothing is kept, so callers can test contains or isEmpty without a null
        // check.
        return context.getSharedPreferences("netease_agent", Context.MODE_PRIVATE).getString("cached_message", "");
    }

    private static int count(String name) {
        try {
            return counts().optInt(name);
        } catch (IOException | org.json.JSONException e) {
            // Turns checked exceptions into AssertionError, since the BooleanSupplier lambdas
            // passed to runUntil cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** What the stand-in service has counted so far. */
    private static JSONObject counts() throws IOException, org.json.JSONException {
        // The request goes through the JVM's proxy to the test server. The returned JSON maps
        // event names to counts, and optInt gives 0 for a name not yet counted.
        try (InputStream in = new URL("http://feedback.magazine.example/agent/event/counts").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
