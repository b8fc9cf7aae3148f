/*
 * Test helpers for the ad SDK. fresh() resets the SDK's static singletons by reflection and
 * restores AdConfig's static fields. loaded() waits until a manager holds its list. serverDown()
 * makes every server unreachable by pointing the JVM's HTTP proxy port at a closed port. Tests
 * call fresh() in their setup and pair serverDown(true) with serverDown(false) in a finally block.
 */
package com.netease.ad;

import android.content.Context;

import com.netease.ad.core.AdConfig;
import com.netease.ad.core.AdStatManager;
import com.netease.fashion.host.Host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;

/** The ad SDK's side of the host for the tests: a fresh SDK per test, and the ad server out of reach. */
public final class SdkHost {
    /**
     * Set by serverDown(true) and read back by serverDown(false). Only one level is kept: a second
     * true call in a row would overwrite the saved port with the closed one.
     */
    private static String proxyPort;

    private SdkHost() {
    }

    /**
     * The SDK keeps its state in singletons, which outlive a test in Robolectric's shared class loader: each
     * test starts from new ones, as a new process of the app would.
     */
    public static void fresh() {
        try {
            set(AdSdk.class, "instance", null);
            Constructor<SpotAdManager> spot = SpotAdManager.class.getDeclaredConstructor();
            spot.setAccessible(true);
            set(SpotAdManager.class, "instance", spot.newInstance());
            set(AdStatManager.class, "instance", new AdStatManager());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The tests check these values in the request's query (channel, sdk_tag, platform), so
        // they are reset to known values each time.
        AdConfig.channel = "";
        AdConfig.sdkTag = "";
        AdConfig.platform = "android";
    }

    /** Lets time pass until the manager holds its list (at most 10 s). */
    public static AdManager loaded(Context context, AdManager manager) {
        // Waits at most 100 × 100 ms = 10 s. The manager is returned even if still empty, so a
        // failure shows up in the caller's own assertion.
        for (int i = 0; i < 100 && manager.getAd(null, 0) == null; i++) {
            Host.run(context, 100);
        }
        return manager;
    }

    /** Points the proxy at a closed port, so connections to the servers are refused; false restores it. */
    public static void serverDown(boolean down) {
        if (down) {
            proxyPort = System.getProperty("http.proxyPort");
            // Binding port 0 gets a free port from the system. The port is closed when the try
            // block ends, so afterwards nothing listens on it and connections are refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            // Must follow a true call. Otherwise proxyPort is null, and System.setProperty throws
            // NullPointerException on a null value.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    /**
     * Only static fields can be set, since the receiver passed to field.set is null.
     */
    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
