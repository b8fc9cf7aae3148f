/*
 * Finishes downloads queued on Robolectric's DownloadManager. It scans download ids from 1 and
 * completes each request that has not yet succeeded or failed. Each one is fetched over HTTP into
 * its destination file, then its size and status are set and ACTION_DOWNLOAD_COMPLETE is broadcast
 * with its id. Host.run calls completeAll every 50 ms step, so downloads finish during the time a
 * test lets pass.
 */
package com.netease.fashion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The system download service's part, which Robolectric's DownloadManager leaves out: for each enqueued
 * download it fetches the URI (through the JVM's proxy, that is the stand-in server), writes the destination
 * file, marks the download successful (or failed) and sends ACTION_DOWNLOAD_COMPLETE, as the service would.
 */
public final class DownloadHost {
    private DownloadHost() {
    }

    /** Completes every download that is still pending; returns how many it completed. */
    public static int completeAll(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        int completed = 0;
        // The scan ends after 20 ids in a row have no request, so gaps of fewer than 20 are
        // tolerated. With requests at ids 1 to 3, the loop checks ids 4 to 23 and then stops.
        for (long id = 1, missing = 0; missing < 20; id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null) {
                missing++;
                continue;
            }
            missing = 0;
            ShadowDownloadManager.ShadowRequest state = shadowOf(request);
            // Finished downloads are skipped, so each download is fetched and broadcast only once
            // across repeated calls.
            if (state.getStatus() == DownloadManager.STATUS_SUCCESSFUL
                    || state.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            try {
                long size = fetch(state.getUri(), state.getDestination());
                state.setTotalSize(size);
                state.setBytesSoFar(size);
                state.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                state.setStatus(DownloadManager.STATUS_FAILED);
            }
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Counts failed downloads as well as successful ones.
            completed++;
        }
        return completed;
    }

    private static long fetch(Uri source, Uri destination) throws IOException {
        File file = new File(destination.getPath());
        File folder = file.getParentFile();
        // Creates missing parent folders and gives up with an IOException if that fails.
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        // HttpURLConnection uses the JVM's http.proxyHost and http.proxyPort settings, which route
        // the request to the test server.
        HttpURLConnection connection = (HttpURLConnection) new URL(source.toString()).openConnection();
        try {
            // Any status other than 200 fails the download. Redirects are followed first by
            // default, so a 3xx only shows up when it cannot be followed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(source + ": HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // transferTo returns the number of bytes copied, which becomes both the total size
                // and the bytes so far.
                return in.transferTo(out);
            }
        } finally {
            // Disconnects whether the copy succeeded or threw.
            connection.disconnect();
        }
    }
}
