package com.netease.cloud.nos.android.lbs;

import android.content.Context;

import com.netease.cloud.nos.android.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the cloud upload SDK's LBS client (the SDK is not available). A synchronous GET of
 * the LBS address, answered with {"upload":"http://host","monitor":"http://host/path"} (either
 * may be left out); the addresses go to LbsManager. Returns the HTTP status, or -1 when the
 * request fails.
 */
public class LbsClient {
    private static final String TAG = Logger.getTag(LbsClient.class);

    public static int request(Context context, String lbsUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(lbsUrl).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                JSONObject json = new JSONObject(read(conn.getInputStream()));
                LbsManager.getInstance().setAddresses(json.optString("upload", null), json.optString("monitor", null));
            }
            return code;
        } catch (Exception e) {
            Logger.log(TAG, "lbs request failed: " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
