package com.netease.fashion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The system's download service reports a download as pending, of unknown size (-1), as soon as it is
 * enqueued; Robolectric's leaves status and size at 0 until DownloadHost completes it. Tests of running downloads use this shadow
 * through {@code @Config(shadows = PendingDownloads.class)}.
 */
@Implements(DownloadManager.class)
public class PendingDownloads extends ShadowDownloadManager {
    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
        shadowOf(request).setTotalSize(-1);
        return id;
    }
}
