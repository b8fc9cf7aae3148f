package cn.ad.tracking.mobile.sdk.api;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the third-party ad-monitoring SDK (MMA-style impression and click tracking) that
 * the app calls through AdUtils. It sends each tracking URL as an HTTP GET on a background thread
 * and drops the answer.
 */
public class TrackingAgent {
    private static final TrackingAgent instance = new TrackingAgent();

    public static TrackingAgent getInstance() {
        return instance;
    }

    public void reportImpression(String url) {
        send(url);
    }

    public void reportClick(String url) {
        send(url);
    }

    private void send(final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    InputStream in = conn.getInputStream();
                    while (in.read() != -1) {
                    }
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    System.err.println("TrackingAgent: " + url + ": " + e);
                }
            }
        }.start();
    }
}
