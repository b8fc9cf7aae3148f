/*
 * Returns one StandInServer per JVM and starts it on the first call. It is synchronized, so two
 * first calls cannot start two servers. Setting the proxy properties sends the JVM's default HTTP
 * and HTTPS connections to the server.
 */
package com.netease.fashion.host;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.StandInServer;

/** Starts the stand-in server once, in-process on a free port, and points the JVM's proxy settings at it. */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                // Port 0 takes any free port; the one chosen is read back from port().
                server = StandInServer.start(0, StandInServer.defaultData());
            } catch (IOException e) {
                // Unchecked, so callers need no throws clause. server stays null, so the next call
                // tries again.
                throw new UncheckedIOException(e);
            }
            String port = String.valueOf(server.port());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
        }
        return server;
    }
}
