/*
 * Keeps one running JsonMapTask per key in a static map. put cancels any task under the same key
 * before starting the new one on the thread pool. contains drops finished tasks lazily. remove
 * cancels a task and forgets it.
 */
package com.netease.fashion.util;

import android.os.AsyncTask;

import com.netease.fashion.util.request.JsonMapTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs cache reads (JsonMapTask) by key on the main thread's behalf, so a screen can cancel its
 * own reads by key.
 */
public class CacheManager {

    /**
     * A plain HashMap without locks, so every call must come from one thread.
     */
    private static final Map<String, JsonMapTask> tasks = new HashMap<String, JsonMapTask>();

    /**
     * Starts the task under key, cancelling one still held under the same key.
     */
    public static void put(String key, JsonMapTask task) {
        // Cancels the older task first, so two tasks never run under one key.
        remove(key);
        tasks.put(key, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * True while a task under key has not finished.
     */
    public static boolean contains(String key) {
        JsonMapTask task = tasks.get(key);
        // Finished tasks stay in the map until a call here, put or remove finds them; they are
        // pruned at that point.
        if (task != null && task.getStatus() == AsyncTask.Status.FINISHED) {
            tasks.remove(key);
            task = null;
        }
        return task != null;
    }

    /**
     * Cancels the task under key, so its callback is not called, and forgets it.
     */
    public static void remove(String key) {
        JsonMapTask task = tasks.remove(key);
        if (task != null) {
            // cancel(false) does not interrupt a running doInBackground; AsyncTask then calls
            // onCancelled in place of onPostExecute.
            task.cancel(false);
        }
    }
}
