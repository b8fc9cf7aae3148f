/*
 * Blocking GET and POST over HttpURLConnection. All public methods go through execute, where a
 * null body means GET and any other body means POST. The Context parameters are not read. Each
 * call opens and disconnects its own connection. Errors and non-2xx statuses become null instead
 * of exceptions.
 */
package com.netease.fashion.util.http;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls for worker threads. Each gives the response body, lines joined by "\n", or
 * null on any failure or a status other than 2xx.
 */
public class HttpUtil {

    /**
     * 30 seconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 30 * 1000;

    public static String get(Context context, String url) {
        // A null body leaves the default method, GET.
        return execute(url, null, null);
    }

    /**
     * The same GET as get.
     */
    public static String request(Context context, String url) {
        return get(context, url);
    }

    public static String post(Context context, String url, String body) {
        return post(context, url, body, "text/plain; charset=UTF-8");
    }

    public static String post(Context context, String url, String body, String contentType) {
        // A null body becomes "", so the request is still a POST, with an empty body.
        return execute(url, body == null ? "" : body, contentType);
    }

    private static String execute(String url, String body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // The presence of a body decides the method.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                // The body is always encoded as UTF-8, whatever charset contentType names.
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // A 404 or 304, for example, returns null; the response body is not read.
            if (status < 200 || status >= 300) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            boolean first = true;
            // readLine drops the line terminators, so "a\r\nb\n" becomes "a\nb", with no trailing
            // break.
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
            reader.close();
            return sb.toString();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return for a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
