/*
 * Counts ad shows and clicks in memory and uploads them through batches stored in
 * SharedPreferences. addShow and addClick bump a record keyed 'slotId_flightId' and arm a
 * five-minute timer on StatHandler. When the timer fires, saveRecords writes the in-memory records
 * as one JSON batch under a timestamp key and clears them, restoreStoredStats merges all stored
 * batches into a single StatisticsRequester upload, and the timer is armed again. onResult deletes
 * the uploaded batch keys when the result's retryCount is 0. A non-null uploadTask stops a second
 * upload from starting.
 */
package com.netease.ad.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.netease.ad.AdSdk;
import com.netease.ad.request.ResultListener;
import com.netease.ad.request.StatisticsRequester;
import com.netease.ad.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdStatManager implements ResultListener{

    /**
     * Eager singleton whose constructor creates a StatHandler with no Looper argument, so the
     * class must first be loaded on a thread that has a Looper.
     */
    private static AdStatManager instance = new AdStatManager();
    /**
     * In-memory counts since the last save, keyed 'slotId_flightId'.
     */
    Hashtable<String, StatRecord> records = new Hashtable<String, StatRecord>();
    /**
     * Non-null while an upload is pending; restoreStoredStats returns early while it is set.
     */
    StatisticsRequester uploadTask = null;
    private final String statPrefsName = "ntesadstat";
    /**
     * Keys of the stored batches included in the current upload; onResult removes exactly these
     * keys.
     */
    Set<String> pendingKeys = null;
    
    public static AdStatManager getInstance() {
        return instance;
    }

    /**
     * Rebuilds StatRecords from one stored batch; on a JSON error, records parsed before the error
     * are kept and the rest of the batch is dropped.
     */
    private List<StatRecord> parseRecords(String jsonStr) {
        List<StatRecord> list = new ArrayList<StatRecord>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                String id = json.getString("id");
                String fid = json.getString("fid");
                int show = json.getInt("show");
                int click = json.getInt("click");
                
                StatRecord record = new StatRecord(this);
                record.adId = id;
                record.flightId = fid;
                record.showCount = show;
                record.clickCount = click;
                list.add(record);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private Handler handler;
    public AdStatManager() {
        handler = new StatHandler(this);
    }
    
    /**
     * Merges every stored batch into one record per ad and flight, then starts one upload. E.g.
     * the batches [{id:a,fid:f,show:2,click:0}] and [{id:a,fid:f,show:1,click:1}] become a single
     * record with show 3 and click 1.
     */
    final void restoreStoredStats() {
        if (uploadTask != null) return;
        
        SharedPreferences prefs = AdSdk.getInstance().getContext().getSharedPreferences(statPrefsName, Context.MODE_PRIVATE);
        Map<String, ?> map = prefs.getAll();
        pendingKeys = map.keySet();
        // With nothing stored, no upload starts.
        if (pendingKeys == null || pendingKeys.size() == 0) return;
        // merge all stored batches per "id_fid" key
        Map<String, StatRecord> storedStats = new HashMap<String, StatRecord>();
        Iterator<String> iter = pendingKeys.iterator();
        
        List<StatRecord> statRecords;
        while  (iter.hasNext()) {
            Object value= map.get(iter.next());
            if (value != null) {
                String json = value.toString();
                statRecords = parseRecords(json);
                for (StatRecord record : statRecords) {
                    StatRecord stat = storedStats.get(record.adId+"_"+record.flightId);
                    if (stat == null) {
                        storedStats.put(record.adId+"_"+record.flightId, record);
                    } else {
                        stat.clickCount += record.clickCount;
                        stat.showCount += record.showCount;
                    }
                }
            }
        }
        
        // If every batch is empty or unparseable, no upload starts and those keys stay stored.
        if (storedStats.size() == 0) return;
        StatRecord[] arr = new StatRecord[storedStats.size()];
        storedStats.values().toArray(arr);
        
        uploadTask = new StatisticsRequester(arr);
        uploadTask.start(this);
    }
    
    /**
     * Arms message 0 five minutes (300000 ms) ahead only if none is pending, so repeated adds do
     * not keep pushing the flush back.
     */
    final void scheduleFlush() {
        if (!handler.hasMessages(0)) {
        	handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);    		
        }
    }
    
    /**
     * Synchronized with addShow and addClick, so no count is added between serialising and
     * clearing. Each save adds a new preference entry keyed by the current millisecond, so batches
     * build up until an upload removes them.
     */
    final synchronized void saveRecords()  {
        
        if (records.size() == 0) return;
        JSONArray array = new JSONArray();
        Iterator<String> iter = records.keySet().iterator();
        try {
            while (iter.hasNext()) {
                String key = iter.next();
                StatRecord record = records.get(key);
                JSONObject json = new JSONObject();
                json.put("id", record.adId);
                json.put("fid", record.flightId);
                json.put("show", record.showCount);
                json.put("click", record.clickCount);
                array.put(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
       
        if (array.length() != 0) {
            String data = array.toString();
            SharedPreferences prefs = AdSdk.getInstance().getContext().getSharedPreferences(statPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(System.currentTimeMillis() + "", data);
            editor.commit();
        }
        // Once cleared, the counts belong to the stored batch, and later adds start again from
        // zero.
        records.clear();
    }
    
    
    @Override
    public void onResult(Result result) {
        
        if (result != null && result.retryCount == 0) {
            SharedPreferences prefs = AdSdk.getInstance().getContext().getSharedPreferences(statPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Iterator<String> iter = pendingKeys.iterator();
            while (iter.hasNext()) {
                editor.remove(iter.next());
            }
            editor.commit();
        }
        uploadTask = null;
    }
    
    /**
     * Creates the record the first time a slot and flight pair is seen, adds count to it, and
     * makes sure a flush is scheduled.
     */
    public synchronized void addShow(String slotId, String flightId, int count) {
        StatRecord record = records.get(slotId + "_" + flightId);
        if (record == null) {
            record = new StatRecord(this);
            records.put(slotId + "_" + flightId, record);
            record.adId = slotId;
            record.flightId = flightId;
        }
        record.showCount += count;
        scheduleFlush();
    }

    /**
     * Queues a flush 50 ms ahead even if one is already pending; a five-minute message may still
     * fire later.
     */
    public void flushSoon() {
        handler.sendEmptyMessageDelayed(0, 50);
    }

    public synchronized void addClick(String slotId, String flightId, int count) {
        StatRecord record = records.get(slotId + "_" + flightId);
        if (record ==null) {
            record = new StatRecord(this);
            records.put(slotId + "_" + flightId, record);
            record.adId = slotId;
            record.flightId = flightId;
        }
        record.clickCount += count;
        scheduleFlush();
    }

    /**
     * Cancels the timer and any upload, then saves and at once re-uploads everything stored,
     * including the batch just saved. The timer is not armed again here; the next addShow or
     * addClick arms it.
     */
    public void reset() {
    	handler.removeMessages(0);
    	if (uploadTask != null) uploadTask.cancel(true);
        uploadTask = null;
        saveRecords();
        restoreStoredStats();
    }
}
