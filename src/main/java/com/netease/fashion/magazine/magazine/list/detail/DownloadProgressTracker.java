/*
 * Polls download progress for the grid cells that show a progress bar. While drawing a row, the
 * adapter binds each such cell view to an entry for its magazine id. Each run cancels any task
 * still running, collects the download ids of every bound entry and starts a background task for
 * their details. applyDownloadData pushes fetched maps into the bound cells and reposts the poll
 * one second later. The Handler is created on the constructing thread, so posted runs execute
 * there.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.netease.fashion.util.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

class DownloadProgressTracker implements Runnable {
    Context context;
    /**
     * Keyed weakly by cell view, so cells the list drops release their entries without an explicit
     * unbind.
     */
    WeakHashMap<View, DownloadEntry> viewEntries = new WeakHashMap<View, DownloadEntry>();
    /**
     * Index from magazine id to entry, rebuilt from viewEntries; bindEntry reuses an indexed entry
     * so a recycled cell keeps its previous progress data for the animation.
     */
    Map<String, DownloadEntry> midEntries = new HashMap<String, DownloadEntry>();
    Handler handler = new Handler();
    DownloadDetailsTask loadTask;

    DownloadProgressTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null and binds nothing when mid is empty; otherwise reuses or creates the entry,
     * updates its ids and attaches it to the view.
     */
    DownloadEntry bindEntry(View view, String mid, long downloadId) {
        DownloadEntry entry = null;
        if (!TextUtils.isEmpty(mid)) {
            entry = midEntries.get(mid);
            if (entry == null) {
                entry = new DownloadEntry();
            }
            entry.downloadId = downloadId;
            entry.mid = mid;
            viewEntries.put(view, entry);
        }
        return entry;
    }

    void rebuildIndex() {
        midEntries.clear();
        for (DownloadEntry entry : viewEntries.values()) {
            if (entry != null && !TextUtils.isEmpty(entry.mid)) {
                midEntries.put(entry.mid, entry);
            }
        }

        // Stops the pending poll and any running fetch so the redraw starts from the new bindings.
        handler.removeCallbacks(this);
        cancelLoad();
    }

    void unbindView(View view) {
        viewEntries.remove(view);
    }
    
    void applyDownloadData(Map<String, Object> recentDownloads) {
        if (recentDownloads != null && !recentDownloads.isEmpty()) {
        	Set<Entry<View, DownloadEntry>> entries = viewEntries.entrySet();
            Iterator<Entry<View, DownloadEntry>> iterator = entries.iterator();
            Entry<View, DownloadEntry> entry = null;
            while (iterator.hasNext()) {
            	entry = iterator.next();
            	View view = entry.getKey();
            	DownloadEntry downloadEntry = entry.getValue();
                if (downloadEntry != null && downloadEntry.downloadId > 0) {
                    // Each download's data is looked up with its id as a string key; the old map
                    // is kept as the previous value so the bar animates from it.
                    Map<String, Object> downloads = MapUtils.getMap(recentDownloads, String.valueOf(downloadEntry.downloadId));
                    Map<String, Object> previous = downloadEntry.data;
                    downloadEntry.data = downloads;
                    MagazineGridAdapter.updateProgress(view, downloads, previous);
                }
            }
            handler.postDelayed(this, 1000);
        }
    }

    void schedulePolling() {
        midEntries.clear();
        if (!viewEntries.isEmpty()) {
            handler.postDelayed(this, 1000);
        }
    }

    void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void run() {
        cancelLoad();
        List<Long> downloadIds = new ArrayList<Long>();
        //收集viewEntries中所有有效的下载id
        Set<Entry<View, DownloadEntry>> entries = viewEntries.entrySet();
        Iterator<Entry<View, DownloadEntry>> iterator = entries.iterator();
        Entry<View, DownloadEntry> entry = null;//分别代表单元格View 和 对应下载信息
        while (iterator.hasNext()) {
        	entry = iterator.next();
        	DownloadEntry downloadEntry = entry.getValue();
            if (downloadEntry != null && downloadEntry.downloadId > 0) {
                downloadIds.add(downloadEntry.downloadId);//把对应下载任务放入ids中
                continue;
            }
        }
        loadTask = new DownloadDetailsTask(this, downloadIds);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
