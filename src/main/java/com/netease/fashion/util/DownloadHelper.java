/*
 * Wraps the system DownloadManager for enqueuing, finding, querying and removing downloads, and
 * for listening for completion. startDownload returns the id the manager assigns, or 0 when it
 * refuses or fails. An id of 0 means "no download" throughout: queries return false or null for
 * it, and ids of 0 or less are filtered out of id lists. queryDownload and queryDownloads both
 * copy row data into maps through fillRecord, which also applies an optional status bitmask.
 * unregisterCompleteReceiver undoes registerCompleteReceiver for the same receiver and Context.
 */
package com.netease.fashion.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.fashion.magazine.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InlinedApi")
public class DownloadHelper {
    /**
     * Returns the id of the first download, optionally limited by status, whose local URI string
     * equals localData. It returns 0 for empty localData, a null cursor or no match. A status of 0
     * disables the status filter.
     */
    public static long findDownloadId(Context ctx, String localData, int status) {
        long downloadId = 0;
        if (!TextUtils.isEmpty(localData)) {
            Query query = new Query();
            if (status != 0) {
                query.setFilterByStatus(status);
            }
            Cursor cursor = getDownloadManager(ctx).query(query);
            if (cursor != null) {
                int indexLocalUri = -1;
                while (cursor.moveToNext()) {
                    // The column index is looked up on the first row and reused for the rest.
                    if (indexLocalUri == -1) {
                        indexLocalUri = cursor
                                .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    }
                    if (indexLocalUri != -1
                            && localData.equals(cursor.getString(indexLocalUri))) {
                        int indexId = cursor
                                .getColumnIndex(DownloadManager.COLUMN_ID);
                        if (indexId != -1) {
                            downloadId = cursor.getLong(indexId);
                        }
                        // The scan stops at the first match even when the id column is missing,
                        // which leaves 0.
                        break;
                    }
                }
                cursor.close();
            }
        }

        return downloadId;
    }

    public static long startDownload(Context ctx, String title,
            String downloadUrl, String containerFolder, String fileName,
            boolean inNotification) {
        // Storage is checked before the arguments, so a missing card shows the toast even for
        // calls that are otherwise invalid.
        if (!StorageUtil.isExternalStorageWritable()) {
            Toast.makeText(ctx, ctx.getString(R.string.sdcard_unavailable),
                    Toast.LENGTH_LONG).show();
            return 0;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(downloadUrl)
                || TextUtils.isEmpty(containerFolder)
                || TextUtils.isEmpty(fileName)) {
            return 0;
        }

        Request request = null;
        try {
            // The URL is percent-decoded before parsing. A decoding error, or a scheme that
            // Request rejects (it takes only http and https), returns 0.
            request = new Request(Uri.parse(URLDecoder.decode(downloadUrl,
                    "utf-8")));
        } catch (Exception ex) {
            return 0;
        }

        // Mobile data and Wi-Fi are allowed but roaming is not, and the entry stays out of the
        // system Downloads app.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle(title);
        request.setNotificationVisibility(inNotification ? Request.VISIBILITY_VISIBLE
                : Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(false);
        try {
            // The file goes to containerFolder/fileName under the external storage root (the folder
            // need not be a standard public one). An IllegalArgumentException here is treated as
            // the download provider being unavailable, and its settings page is opened.
            File folder = new File(Environment.getExternalStorageDirectory(), containerFolder);
            // The result of mkdirs is ignored, so a folder that already exists is fine.
            folder.mkdirs();
            request.setDestinationUri(Uri.fromFile(new File(folder, fileName)));
            return getDownloadManager(ctx).enqueue(request);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            openDownloadSettings(ctx);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public static DownloadManager getDownloadManager(Context ctx) {
        return (DownloadManager) ctx
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * A null receiver is a no-op.
     */
    public static void registerCompleteReceiver(Context ctx,
            BroadcastReceiver recv) {
        if (recv == null) {
            return;
        }
        IntentFilter completeFilter = new IntentFilter();
        completeFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver stays tied to this Context until unregisterCompleteReceiver is called with
        // the same one.
        ctx.registerReceiver(recv, completeFilter);
    }

    /**
     * Copies one download's record into outMap and returns true only if the row exists and passes
     * the status filter. On false, outMap is always empty, because it is cleared first and
     * fillRecord writes only on a match.
     */
    public static boolean queryDownload(Context ctx, long downloadId,
            int status, Map<String, Object> outMap) {
        if (outMap != null) {
            outMap.clear();
        }
        if (downloadId == 0) {
            return false;
        }

        boolean querySucc = false;
        Query query = new Query();
        query.setFilterById(downloadId);
        Cursor cursor = getDownloadManager(ctx).query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    querySucc = fillRecord(cursor, status, outMap);
                }
            } finally {
                cursor.close();
            }
        }

        return querySucc;
    }

    /**
     * Maps each matching id, as a decimal string, to its own record map. Ids of 0 or less are
     * dropped, and null is returned if none remain. Rows that fail the filter are left out.
     * Example: ids (0, 12, 15) with a STATUS_SUCCESSFUL filter query 12 and 15; if only 15 has
     * succeeded, the result is {"15": {...}}.
     */
    public static Map<String, Object> queryDownloads(Context ctx, int status,
            long... downloadIds) {
        downloadIds = filterValidIds(downloadIds);
        if (downloadIds == null || downloadIds.length <= 0) {
            return null;
        }

        Map<String, Object> values = new HashMap<String, Object>();
        Query query = new Query();
        query.setFilterById(downloadIds);
        Cursor cursor = getDownloadManager(ctx).query(query);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int indexId = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                if (indexId >= 0) {
                    long id = cursor.getLong(indexId);
                    Map<String, Object> recordMap = new HashMap<String, Object>();
                    if (fillRecord(cursor, status, recordMap)) {
                        values.put(String.valueOf(id), recordMap);
                    }
                }
            }
            cursor.close();
        }

        return values;
    }

    /**
     * Drops ids of 0 or less and removes the rest from the manager, which also deletes their
     * files. Returns false if no valid id was given.
     */
    public static boolean removeDownloads(Context ctx, long... downloadIds) {
        if (downloadIds != null && downloadIds.length != 0) {
            if (downloadIds.length > 0) {
                downloadIds = filterValidIds(downloadIds);
                if (downloadIds == null || downloadIds.length == 0) {
                    return false;
                }
            } else {
                if (downloadIds[0] <= 0) {
                    return false;
                }
            }

            getDownloadManager(ctx).remove(downloadIds);
            return true;
        }

        return false;
    }

    /**
     * The status argument is a bitmask over DownloadManager's single-bit status constants. For
     * example, STATUS_RUNNING | STATUS_PAUSED (2 | 4 = 6) matches a row in either state, and a
     * status of 0 or less matches every row. A missing status column reads as 0, which matches
     * only when no filter is set. With a null outMap, only the match result is returned.
     */
    private static boolean fillRecord(Cursor cursor, int status,
            Map<String, Object> outMap) {
        int indexStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int downloadStatus = indexStatus >= 0 ? cursor.getInt(indexStatus) : 0;
        if (status <= 0 || (downloadStatus & status) != 0) {
            if (outMap != null) {
                int indexLocalUri = 0;
                int indexTitle = 0;
                int indexId = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                if (indexId >= 0) {
                    // Values are stored under DownloadManager's own column names, so callers read
                    // them back with the same constants.
                    MapUtils.put(outMap, DownloadManager.COLUMN_ID, cursor.getLong(indexId));
                }

                indexId = cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                if (indexId >= 0) {
                    MapUtils.put(outMap,
                            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                            cursor.getLong(indexId));
                }

                indexId = cursor
                        .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                if (indexId >= 0) {
                    MapUtils.put(outMap,
                            DownloadManager.COLUMN_TOTAL_SIZE_BYTES, cursor.getLong(indexId));
                }

                indexLocalUri = cursor
                        .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                if (indexLocalUri >= 0) {
                    MapUtils.put(outMap, DownloadManager.COLUMN_LOCAL_URI,
                            cursor.getString(indexLocalUri));
                }

                indexTitle = cursor
                        .getColumnIndex(DownloadManager.COLUMN_TITLE);
                if (indexTitle >= 0) {
                    MapUtils.put(outMap, DownloadManager.COLUMN_TITLE, cursor.getString(indexTitle));
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a new array of the positive ids in their original order, for example (-1, 0, 7, 3)
     * gives (7, 3). It returns null for null or empty input, or when no id is positive.
     */
    private static long[] filterValidIds(long[] downloadIds) {
        if (downloadIds == null || downloadIds.length <= 0) {
            return null;
        }

        List<Long> validIds = new ArrayList<Long>();
        for (long id : downloadIds) {
            if (id > 0) {
                validIds.add(id);
            }
        }

        int validCount = validIds.size();
        if (validCount == 0) {
            return null;
        }

        long[] ids = new long[validCount];
        for (int i = 0; i < validCount; i++) {
            ids[i] = validIds.get(i);
        }

        return ids;
    }

    /**
     * Tells the user the download manager is disabled and opens the downloads provider's app
     * details page in system settings. If no activity handles that screen, the error is only
     * logged.
     */
    private static void openDownloadSettings(Context ctx) {
        Toast.makeText(ctx, R.string.download_manager_disabled,
                Toast.LENGTH_SHORT).show();
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package",
                    "com.android.providers.downloads", null);
            intent.setData(uri);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A null receiver is ignored. For a receiver not registered on this Context, the platform
     * throws IllegalArgumentException.
     */
    public static void unregisterCompleteReceiver(Context ctx,
            BroadcastReceiver recv) {
        if (recv == null) {
            return;
        }

        ctx.unregisterReceiver(recv);
    }
}
