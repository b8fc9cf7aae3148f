/*
 * Keeps a content-provider table of magazine downloads in step with the system download queue and
 * with the files on external cache storage. The offline table is "magazine_download" and the
 * online one is "magazine_online_download", and the online flag picks one in every method that
 * takes it. startDownload uses getDownloadId to check for an existing row, enqueues the file
 * through DownloadHelper, and then inserts a row that stores the download id as text.
 * getDownloadId and listDownloads remove rows whose download DownloadHelper no longer reports.
 * Deletion runs in a fixed order: database rows first, then queued downloads, then files.
 */
package com.netease.fashion.magazine.magazine.download;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.magazine.detail.MagazineFileHelper;
import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.FileUtils;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.util.db.SelectionBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MagazineDownloadManager {
    private static int sCounter = 1;

    /**
     * 获取指定杂志的下载请求的ID
     *
     * @param magazine  杂志ID
     * @return 若该杂志有下载任务进行则返回下载ID，若没有下载任务进行则返回0
     */
    public static long getDownloadId(Context context, final String magazine, boolean online) {
        // A null or empty mid returns 0 at once, without querying the provider.
        if (TextUtils.isEmpty(magazine)) {
            return 0;
        }

        final Uri uri;
        if (online) {
            uri = BaseContentProvider.buildUri("magazine_online_download");
        } else {
            uri = BaseContentProvider.buildUri("magazine_download");
        }
        long id = 0;
        long downloadId = 0;

        // Search from database
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { "_id", "download_id" },
                new SelectionBuilder().whereEquals("mid").toString(),
                new String[] { magazine }, null);
        // Only the first row matching the mid is read. download_id is stored as text, so it is
        // parsed here. A null or non-numeric value throws, and the catch swallows it, which leaves
        // downloadId at 0 even though id may already hold the row's _id.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);

                    // Get download id
                    downloadId = Long.valueOf(cursor.getString(1));
                }
            }
            catch (Exception e) {
                // Ignore
            }
            finally {
                cursor.close();
            }
        }

        // Check if the download still exists
        if (!DownloadHelper.queryDownload(context, downloadId, 0, null)) {
            // When DownloadHelper does not report the download, the caller gets 0 and the row
            // found above is deleted by _id, so a dead id is not returned on later calls.
            downloadId = 0;

            // Delete database record
            if (id != 0) {
                deleteDownloadRecords(context, new long[] { id }, online);
            }
        }

        return downloadId;
    }

    /**
     * 获取下载目录
     *
     * @return 存放下载文件的目录
     */
    public static String getDownloadDir(Context ctx, boolean online) {
        // Builds the path as the app's external cache dir plus a fixed folder name. The online and
        // offline folders are separate, so the two kinds of download never share file names.
        if (online) {
            return ctx.getExternalCacheDir() + "/magazine_online_download_dir";
        }
        else {
            return ctx.getExternalCacheDir() + "/magazine_download_dir";
        }
    }

    /**
     * Reads only the offline table, newest download_id first. It returns the rows whose download
     * DownloadHelper still knows, or whose files show it completed. Every other row is passed to
     * deleteDownloads, which clears its row, queue entry and files.
     */
    public static List<Map<String, Object>> listDownloads(Context context) {
        List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> deleteList = new ArrayList<Map<String, Object>>();

        // Get download list from db
        Uri downloadUri = BaseContentProvider.buildUri("magazine_download");
        Cursor cursor = context.getContentResolver().query(downloadUri, null,  null,
                null, "download_id DESC");
        if (cursor != null) {
            List<Map<String, Object>> list = MapUtils.cursorToList(cursor, null);

            for (Map<String, Object> map : list) {
                String magazine = MapUtils.getString(map, "mid");
                // Rows without a mid cannot be looked up or matched to files, so they are dropped.
                if (TextUtils.isEmpty(magazine)) {
                    deleteList.add(map);
                    continue;
                }

                // Get download id
                long downloadId = 0;
                try {
                    downloadId = Long.valueOf(MapUtils.getString(map, "download_id"));
                }
                catch (Exception e) {
                    // Ignore
                }

                // Look up the download id when the record has none
                if (downloadId == 0) {
                    // getDownloadId re-reads the same table by mid and may itself delete the row
                    // if its download is gone.
                    downloadId = getDownloadId(context, magazine, false);
                }
                // A row is kept if loadDownloadInfo finds the download in the queue, or if
                // isDownloadComplete finds its files. A row with no usable id is always dropped.
                if (downloadId == 0
                        || (!loadDownloadInfo(context, magazine, downloadId, null)
                        && !isDownloadComplete(context, magazine, downloadId, false))) {
                    deleteList.add(map);
                }
                else {
                    retList.add(map);
                }
            }
            cursor.close();
        }

        // Delete invalid database records
        deleteDownloads(context, deleteList);

        return retList;
    }

    /**
     * Removes every row for one mid from the chosen table, cancels its queued download, and
     * deletes its unpacked folder and raw file.
     */
    public static void deleteDownload(Context context, final String magazine, Boolean online) {
        if (TextUtils.isEmpty(magazine)) {
            return;
        }

        final String[] magazines = new String[] { magazine };
        // The download id must be read before the delete below, because it comes from the row
        // being removed. If no live download is found, the array holds 0.
        final long[] idArr = new long[] { getDownloadId(context, magazine, online) };

        // Delete database records: the magazine's own rows, by mid (idArr holds download ids)
        context.getContentResolver().delete(BaseContentProvider.buildUri(online ? "magazine_online_download" : "magazine_download"),
                new SelectionBuilder().whereEquals("mid").toString(), magazines);

        // Cancel downloads if necessary
        cancelDownloadIds(context, idArr);

        // Delete downloaded files
        deleteFilesOfType(context, magazines, online);
    }

    /**
     * Each map is a table row as returned by MapUtils.cursorToList. The three arrays run in
     * parallel by list index, and all of them are applied to the offline table and offline
     * directories only.
     */
    public static void deleteDownloads(Context context, List<Map<String, Object>> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        final int size = list.size();
        final long[] idArr = new long[size];
        final long[] downloadIdArr = new long[size];
        final String[] magazines = new String[size];

        for (int i = 0; i < size; i++) {
            Map<String, Object> map = list.get(i);

            // Database id
            idArr[i] = MapUtils.getLong(map, "_id", 0);

            // Download id
            try {
                // An unparseable download_id leaves 0 at that index, and that 0 is still passed to
                // cancelDownloadIds.
                downloadIdArr[i] = Long.valueOf(MapUtils.getString(map, "download_id"));
            }
            catch (Exception e) {
                // Ignore
            }

            // Magazine id
            magazines[i] = MapUtils.getString(map, "mid");
        }

        // Delete database records
        deleteDownloadRecords(context, idArr, false);

        // Delete download manager record
        cancelDownloadIds(context, downloadIdArr);

        // Delete downloaded file
        deleteFilesOfType(context, magazines, false);
    }

    /**
     * Deletes rows by primary key in one call. It builds the selection straight into the
     * SelectionBuilder's StringBuilder, calling builder.or() between terms. For example, {4, 9}
     * appends _id=4, then the or() connector, then _id=9. The ids are appended as numbers, so no
     * selection args are passed.
     */
    private static void deleteDownloadRecords(Context context, long[] idArr, boolean online) {
        if (idArr == null || idArr.length <= 0) {
            return;
        }
        final Uri uri;
        if (online) {
            uri = BaseContentProvider.buildUri("magazine_online_download");
        } else {
            uri = BaseContentProvider.buildUri("magazine_download");
        }
        final SelectionBuilder builder = new SelectionBuilder();
        final StringBuilder sb = builder.getBuilder();
        sb.append("_id").append("=").append(idArr[0]);
        for (int i = 1; i < idArr.length; i++) {
            builder.or();
            sb.append("_id").append("=").append(idArr[i]);
        }

        context.getContentResolver().delete(uri, builder.toString(), null);
    }

    /**
     * Deletes only the unpacked folder of each mid under the offline open base dir and leaves the
     * raw download file in place, unlike deleteFilesOfType.
     */
    public static void deleteFiles(Context context, String[] magazines) {
        for(String magazine : magazines){
            String baseDir = MagazineFileHelper.getOpenBaseDir(context, false);
            File file = new File(baseDir, magazine);
            if(file.exists()){
                FileUtils.deleteFile(file);
            }
        }

    }
    /**
     * For each mid it deletes two things: the unpacked folder under MagazineFileHelper's open base
     * dir, and the raw downloaded file under getDownloadDir. Both are chosen by the online flag.
     */
    private static void deleteFilesOfType(Context context, String[] magazines, boolean online) {
        if (magazines == null || magazines.length <= 0) {
            return;
        }
        // Delete downloaded files
        for (String magazine : magazines) {
            // A row without a mid has no files; an empty name would be the base folder itself.
            if (TextUtils.isEmpty(magazine)) {
                continue;
            }
            // Delete magazine file
            String baseDir = MagazineFileHelper.getOpenBaseDir(context, online);
            File file = new File(baseDir, magazine);
            if (file != null && file.exists()) {
                FileUtils.deleteFile(file);
            }
            // Delete downloaded file
            file = getDownloadFile(context, magazine, online);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * True only when DownloadHelper reports the download id with DownloadManager.STATUS_FAILED.
     */
    public static boolean isDownloadFailed(Context context, long id) {
        return DownloadHelper.queryDownload(context, id, DownloadManager.STATUS_FAILED, null);
    }

    /**
     * Clears the map first, so a miss leaves it empty. Id 0 returns false without a query. The
     * method returns true whenever an offline row has this download_id, and copies "name" only
     * when that column exists.
     */
    public static boolean queryDownloadRecord(Context context, long id, Map<String, Object> map) {
        boolean ret = false;

        if (map != null) {
            map.clear();
        }
        if (id != 0) {
            Uri uri = BaseContentProvider.buildUri("magazine_download");
            SelectionBuilder builder = new SelectionBuilder();
            builder.whereEquals("download_id");
            Cursor cursor = context.getContentResolver().query(uri, null, builder.toString(),
                    new String[] { String.valueOf(id) }, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int i = cursor.getColumnIndex("name");
                    if (i > -1) {
                        MapUtils.put(map, "name", cursor.getString(i));
                    }
                    ret = true;
                }

                cursor.close();
            }
        }

        return ret;
    }

    /**
     * The magazine argument is not used. The lookup is by download id alone, and any details
     * DownloadHelper finds are written into output.
     */
    public static boolean loadDownloadInfo(Context context, String magazine, long id,
                                           Map<String, Object> output) {
        return DownloadHelper.queryDownload(context, id, 7, output);
    }

    /**
     * The download counts as complete as soon as the unpacked folder exists. Otherwise the raw
     * file must exist and DownloadHelper must report STATUS_SUCCESSFUL for the id.
     */
    public static boolean isDownloadComplete(Context context, String magazine, long id,
                                             boolean online) {
        String baseDir = MagazineFileHelper.getOpenBaseDir(context, online);
        return new File(baseDir, magazine).exists()
                || (hasDownloadedFile(context, magazine, online)
                && DownloadHelper.queryDownload(context, id, DownloadManager.STATUS_SUCCESSFUL, null));
    }

    /**
     * Returns false in four cases: url, mid or name is empty; the magazine is already queued or
     * complete; there is no network; or DownloadHelper returns id 0. A failed earlier download is
     * removed and a new one is enqueued. True means a new download id was stored in the table.
     */
    public static boolean startDownload(Context ctx, Map<String, Object> info, boolean inNotification,
                                        boolean online) {
        String url;
        if (online) {
            url = MapUtils.getString(info, "onlineUrl");
        }
        else {
            url = MapUtils.getString(info, "url");
        }
        String magazine = MapUtils.getString(info, "mid");
        String name = MapUtils.getString(info, "name");

        // Check url and magazine id
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(magazine) || TextUtils.isEmpty(name)) {
            return false;
        }

        // Check if downloading or downloaded
        long id = getDownloadId(ctx, magazine, online);
        if (id != 0) {
            // If the earlier download failed, it is cancelled and the method falls through to
            // enqueue again. The stale row stays until the next getDownloadId call prunes it.
            if (isDownloadFailed(ctx, id)) {
                // delete failed download and append a new one
                cancelDownloads(ctx, id);
            }
            else if (loadDownloadInfo(ctx, magazine, id, null)
                    || isDownloadComplete(ctx, magazine, id, online)) {
                // The magazine is downloading or downloaded
                return false;
            }
        }

        // Check network connection
        if (!NetworkUtil.isNetworkConnected(ctx)) {
            return false;
        }

        String baseDir = getDownloadDir(ctx, online);
        if (!TextUtils.isEmpty(baseDir)) {
            // Strips the external storage root from the front of the path, so the queue gets a
            // path relative to it. For example,
            // "<root>/Android/data/app/cache/magazine_download_dir" becomes
            // "/Android/data/app/cache/magazine_download_dir". replaceFirst treats rootDir as a
            // regular expression.
            String rootDir = Environment.getExternalStorageDirectory().toString();
            if (!TextUtils.isEmpty(rootDir)) {
                // Make the directory relative to external storage
                baseDir = baseDir.replaceFirst(rootDir, "");
            }
        }
        id = DownloadHelper.startDownload(ctx, name, url, baseDir, magazine, inNotification);
        // Id 0 from DownloadHelper means nothing was enqueued, so no row is inserted.
        if (id == 0) {
            return false;
        }
        // Insert row to db
        ContentValues values = new ContentValues();
        // The id is stored as text to match the Long.valueOf parsing in the readers above.
        values.put("download_id", String.valueOf(id));
        values.put("mid", magazine);
        values.put("name", name);
        values.put("url", url);
        values.put("cover", MapUtils.getString(info, "cover"));

        if (online) {
            ctx.getContentResolver()
                    .insert(BaseContentProvider.buildUri("magazine_online_download"),
                            values);
        }
        else {
            ctx.getContentResolver()
                    .insert(BaseContentProvider.buildUri("magazine_download"),
                            values);
        }

        return true;
    }

    public static boolean cancelDownloads(Context ctx, long... id) {
        return DownloadHelper.removeDownloads(ctx, id);
    }

    /**
     * Returns null for an empty mid. Otherwise it returns the file named by the mid inside
     * getDownloadDir, which may not exist yet.
     */
    public static File getDownloadFile(Context context, String magazine, boolean online) {
        File file;

        if (TextUtils.isEmpty(magazine)) {
            file = null;
        }
        else{
           String baseDir = getDownloadDir(context, online);
            file = new File(baseDir, magazine);
        }

        return file;
    }

    public static Map<String, Object> getDownloadDetails(Context context, long... idArr) {
        return DownloadHelper.queryDownloads(context, 7, idArr);
    }

    /**
     * Skips the call for a null or empty array. Ids of 0 are passed through unchanged.
     */
    private static void cancelDownloadIds(Context ctx, long[] idArr) {
        if (idArr == null || idArr.length <= 0) {
            return;
        }
        DownloadHelper.removeDownloads(ctx, idArr);
    }

    private static boolean hasDownloadedFile(Context context, String magazine, boolean online) {
        boolean ret = false;

        if (!TextUtils.isEmpty(magazine)) {
            File file = getDownloadFile(context, magazine, online);
            ret = (file != null && file.exists());
        }

        return ret;
    }
}
