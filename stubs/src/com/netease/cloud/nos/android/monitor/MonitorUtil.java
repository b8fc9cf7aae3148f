package com.netease.cloud.nos.android.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloud.nos.android.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud upload SDK's statistics (the SDK is not available). Each upload leaves a
 * line "object,status,bytes,millis"; report POSTs the lines gathered so far as text to the
 * monitor address and drops them once it answers 200.
 */
public class MonitorUtil {
    private static final String TAG = Logger.getTag(MonitorUtil.class);
    private static final List<String> records = new ArrayList<String>();

    public static void record(String line) {
        synchronized (records) {
            records.add(line);
        }
    }

    public static void report(Context context, String monitorUrl) {
        List<String> sent;
        synchronized (records) {
            if (records.isEmpty()) {
                return;
            }
            sent = new ArrayList<String>(records);
        }
        HttpURLConnection conn = null;
        try {
            byte[] body = TextUtils.join("\n", sent).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(monitorUrl).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                synchronized (records) {
                    records.removeAll(sent);
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, "monitor report failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
