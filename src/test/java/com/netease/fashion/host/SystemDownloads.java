/*
 * enqueue gets its id from Robolectric but never returns 0, and marks the request pending with an
 * unknown size. query wraps Robolectric's cursor, so number columns read through getInt as well.
 */
package com.netease.fashion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's DownloadManager as the system's behaves where apps can tell: ids start at 1 (Robolectric's
 * at 0, which the app reads as "no download"), a download is pending, of unknown size (-1), as soon as it
 * is enqueued (Robolectric leaves 0 until DownloadHost completes it), and the query cursor reads its number
 * columns with getInt as well as getLong (Robolectric's answers getInt for the status only). Set for every
 * test and the start in robolectric.properties.
 */
@Implements(DownloadManager.class)
public class SystemDownloads extends ShadowDownloadManager {
    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        // Robolectric's first id is 0. It is removed and the request enqueued again, which gets
        // the next id, 1. Later calls never see 0, so they return directly.
        if (id == 0) {
            super.remove(id);
            id = super.enqueue(request);
        }
        // Set on the request's shadow, so a query right after enqueue already reports pending and
        // a total size of -1.
        shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
        shadowOf(request).setTotalSize(-1);
        return id;
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public int getInt(int column) {
                // Only the status column keeps Robolectric's getInt. Every other column is read as
                // a long and narrowed, so a size of -1 reads back as -1.
                return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
            }
        };
    }
}
