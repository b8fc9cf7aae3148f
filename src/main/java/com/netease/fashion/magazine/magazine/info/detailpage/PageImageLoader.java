/*
 * Queues and runs image downloads for the media items of a detail page and writes each finished
 * image into the host fragment's WebView through JavaScript. Public calls such as requestRange and
 * requestLoad only post messages to this Handler. handleMessage then builds PendingImage entries
 * and queues them in pendingLoads, and drainQueue starts at most CONCURRENT_LOADS of them, moving
 * each into activeLoads. Finished downloads arrive as MSG_LOAD_BACK with an ImageResult, which is
 * matched to an active entry by source URL; the result sets the media map's load flags and frees a
 * slot for the next queued entry. The media list, both queues and the host reference are guarded
 * by lock, and once release clears the host the loading steps return early.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.fashion.magazine.web.WebViewUtils;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageImageLoader extends Handler {
    /**
     * Carries a finished download, with an ImageResult as msg.obj, to handleMessage; it alone
     * among the message codes is package-visible.
     */
    static final int MSG_LOAD_BACK = 0;

    /**
     * Queues one index at the tail of pendingLoads.
     */
    private static final int MSG_LOAD_FRONT = 1;

    /**
     * Queues one index at the head of pendingLoads, so it starts before entries requested earlier.
     */
    private static final int MSG_LOAD_INSERT_FRONT = 2;

    /**
     * Queues every eligible index in an inclusive range; requestRange keeps at most one such
     * message waiting.
     */
    private static final int MSG_LOAD_RANGE = 3;
    
    /**
     * Cap on activeLoads; with 1, downloads run one after another in queue order.
     */
    private static final int CONCURRENT_LOADS = 1;

    /**
     * Fragment whose WebView receives the scripts; null after release, which the loading steps
     * check before doing any work.
     */
    InfoDetailFragment host;
    
    /**
     * Built but not yet started entries, taken from the head by drainQueue.
     */
    private List<PendingImage> pendingLoads = new ArrayList<PendingImage>();
    /**
     * Started entries waiting for MSG_LOAD_BACK; an index is queued at most once across both
     * lists, because both are searched before an entry is added.
     */
    private List<PendingImage> activeLoads = new ArrayList<PendingImage>();

    /**
     * Media maps in page order; per-item load state is stored in the maps themselves under the
     * newspageimghelper keys.
     */
    List<Map<String, Object>> mediaList;
    
    /**
     * When true, media that are not of picture type are requested at the big size.
     */
    private boolean bigPicEnabled;

    /**
     * When true, resolveBigFlag renders index 0 small whatever its big flag.
     */
    private boolean skipFirstItem = false;

    /**
     * Passed unchanged to ImageScriptBuilder.buildImgContentScript.
     */
    private boolean loadOnDemand;

    /**
     * Monitor guarding mediaList, both queues, host and bigPicEnabled; because Java monitors are
     * reentrant, locked methods such as loadRange can call isLoaded and drainQueue, which lock it
     * again.
     */
    Object lock = new Object();

    /**
     * Application context used for network checks, toasts and creating load tasks.
     */
    Context context;

    /**
     * The fragment must be attached when this runs, since getActivity() is dereferenced here.
     */
    public PageImageLoader(InfoDetailFragment parent) {
        host = parent;
        context = parent.getActivity().getApplicationContext();
    }

    /**
     * False for a null list or an out-of-range index; otherwise the map's pic_type flag,
     * defaulting to false.
     */
    private boolean isPicType(List<Map<String, Object>> list, int index) {
        boolean isPic = false;
        if (list != null && index >= 0 && index < list.size()) {
            isPic = MapUtils.getBoolean(list.get(index), "pic_type", false);
        }
        return isPic;
    }

    private boolean resolveBigFlag(boolean isBig, int index) {
        if (index == 0 && this.skipFirstItem) {
            isBig = false;
        }
        return isBig;
    }

    /**
     * Chooses the URL to download by media_type: a video's cover, an app's Android icon, otherwise
     * src. An out-of-range index gives an empty string, which both callers treat as nothing to
     * load.
     */
    private String getMediaSrc(int index) {
        String src = "";
        if (this.mediaList != null && index >= 0 && index < this.mediaList.size()) {
            Map<String, Object> mediaData = this.mediaList.get(index);
            String type = MapUtils.getString(mediaData, "media_type");
            if ("media_video".equals(type)) {
                src = MapUtils.getString(mediaData, "cover");
            } else if ("media_app".equals(type)) {
                src = MapUtils.getString(mediaData, "icon_android");
            } else {
                src = MapUtils.getString(mediaData, "src");
            }
        }
        return src;
    }

    /**
     * Handles MSG_LOAD_RANGE. For each index from start to end inclusive it skips items already
     * loaded, not flagged for loading, already queued or active, or with no source; the rest are
     * prepared and appended, and drainQueue then starts as many as the cap allows. Example: for
     * range 2..4 with item 3 active, item 4 loaded and item 2 flagged, only item 2 is queued.
     */
    private void loadRange(int start, int end) {
        synchronized (lock) {
            if (!isHostAttached()) {
                return;
            }
            for (int i = start; i <= end; i++) {
                if (!isLoaded(i) && needsLoad(i)) {
                    boolean isRedundant = false;
                    for (PendingImage pendingLoad: pendingLoads) {
                        if (pendingLoad.index == i) {
                            isRedundant = true;
                            break;
                        }
                    }
                    if (!isRedundant) {
                        for (PendingImage activeTask: activeLoads) {
                            if (activeTask.index == i) {
                                isRedundant = true;
                                break;
                            }
                        }
                    }
                    if (isRedundant) {
                        continue;
                    }
                    String pendingSrc = getMediaSrc(i);
                    if (TextUtils.isEmpty(pendingSrc)) {
                        continue;
                    }
                    PendingImage pendingImage = new PendingImage();
                    pendingImage.src = pendingSrc;
                    pendingImage.pixel = getPixel(i);
                    // Big only when big pictures are enabled and the item is not of picture type,
                    // so an item with pic_type true always loads small.
                    pendingImage.big = bigPicEnabled && !isPicType(mediaList, i);
                    pendingImage.index = i;
                    ImageLoadTask task = new ImageLoadTask(this, context, pendingImage);
                    pendingImage.loader = task;
                    // Prepared now but started only when drainQueue moves the entry into
                    // activeLoads.
                    task.prepare();
                    pendingLoads.add(pendingImage);
                }
            }
            drainQueue();
        }
    }

    /**
     * Single-index counterpart of loadRange. Unlike loadRange it ignores the need-load flag, and
     * requestLoad has already checked the loaded flag before posting; front decides whether the
     * entry goes to the head or the tail.
     */
    private void enqueueLoad(int index, boolean front) {
        synchronized (lock) {
            if (!isHostAttached()) {
                return;
            }
            for (PendingImage activeTask: activeLoads) {
                if (activeTask.index == index) {
                    return;
                }
            }
            for (PendingImage pendingLoad: pendingLoads) {
                if (pendingLoad.index == index) {
                    return;
                }
            }
            String pendingSrc = getMediaSrc(index);
            if (TextUtils.isEmpty(pendingSrc)) {
                return;
            }
            PendingImage pendingImage = new PendingImage();
            pendingImage.pixel = getPixel(index);
            pendingImage.src = pendingSrc;
            pendingImage.big = bigPicEnabled && !isPicType(mediaList, index);
            pendingImage.front = front;
            pendingImage.index = index;
            ImageLoadTask task = new ImageLoadTask(this, context, pendingImage);
            pendingImage.loader = task;
            task.prepare();
            // A front entry jumps the queue; with a cap of 1 it starts as soon as the current
            // download finishes.
            if (front) {
                pendingLoads.add(0, pendingImage);
            } else {
                pendingLoads.add(pendingImage);
            }
            drainQueue();
        }
    }

    private String getPixel(int index) {
        if (this.mediaList != null && index >= 0 && index < this.mediaList.size()) {
            return MapUtils.getString(this.mediaList.get(index), "pixel");
        }
        return "";
    }

    /**
     * Out-of-range indexes count as loaded, so requestLoad and loadRange skip them.
     */
    private boolean isLoaded(int index) {
        synchronized (lock) {
            if (this.mediaList != null && index >= 0 && index < this.mediaList.size()) {
                Map loadedData = this.mediaList.get(index);
                return MapUtils.getBoolean(loadedData, "newspageimghelper_load_success_tag", false);
            }
            return true;
        }
    }

    /**
     * Out-of-range indexes never need loading; the flag is set by markNeedLoad or reloadAll and
     * cleared when a download comes back.
     */
    private boolean needsLoad(int index) {
        synchronized (lock) {
            if (this.mediaList != null && index >= 0 && index < this.mediaList.size()) {
                return MapUtils.getBoolean(this.mediaList.get(index), "newspageimghelper_need_load_tag", false);
            }
            return false;
        }
    }

    /**
     * Moves entries from the head of pendingLoads into activeLoads and starts them until the queue
     * is empty or the cap is reached. Example: with 3 pending, 0 active and a cap of 1, it starts
     * one entry and leaves 2 waiting.
     */
    private void drainQueue() {
        synchronized (lock) {
            if (!isHostAttached()) {
                return;
            }
            while ((pendingLoads.size() > 0) && (activeLoads.size() < CONCURRENT_LOADS)) {
                PendingImage task = pendingLoads.remove(0);
                task.loader.start();
                activeLoads.add(task);
            }
        }
    }

    /**
     * Interactive types are drawn with the image-show script, and a failed download gets no
     * fallback image.
     */
    private boolean isInteractiveMedia(int index) {
        if (index >= 0 && index < this.mediaList.size()) {
            Map<String,Object> data = this.mediaList.get(index);
            String type = (String) data.get("media_type");
            boolean result = "media_app".equals(type)
                    || "media_topic".equals(type)
                    || "media_reward".equals(type)
                    || "media_love".equals(type)
                    || "media_ad".equals(type)
                    || "media_avatar".equals(type)
                    || "media_link_card".equals(type);
            return result;
        }
        return false;
    }

    /**
     * Adds the media to the list of loader
     * 
     * @param mediaInfo
     *            that contains information of the media like src of the media etc..
     * @return index of the media in the list of loaders or -1 if nothing was added
     * */
    public int addMedia(Map<String, Object> mediaInfo) {
        // Appends under the lock and posts an ImageCountUpdater so the page count is refreshed on
        // the handler's thread; a null or empty map returns -1. Example: adding to a list of 4
        // items returns 4.
        synchronized (this.lock) {
            int key = -1;
            if (mediaInfo == null || mediaInfo.isEmpty()) {
                return key;
            }
            if (this.mediaList == null) {
                this.mediaList = new ArrayList();
            }
            this.mediaList.add(mediaInfo);
            post(new ImageCountUpdater(this));
            key = this.mediaList.size() - 1;
            return key;
        }
    }

    /**
     * Clears the host before cancelling, so no message handled afterwards can start or deliver a
     * load.
     */
    public void release() {
        synchronized (this.lock) {
            this.host = null;
            cancelAll();
        }
    }

    /**
     * Only flags the item; nothing loads until a later range request covers it.
     */
    public void markNeedLoad(int index) {
        synchronized (this.lock) {
            if (this.mediaList != null && index >= 0 && index < this.mediaList.size()) {
                Map mediaData = this.mediaList.get(index);
                MapUtils.put(mediaData, "newspageimghelper_need_load_tag", true);
            }
        }
    }

    public void requestRange(int start, int end) {
        synchronized (this.lock) {
            if (this.mediaList == null) {
                return;
            }
            // Ranges outside the list, or with start after end, are dropped without posting.
            // Example on Wi-Fi: a request for 3..5 in a list of 10 items becomes 0..9.
            if ((start >= 0) && (start < this.mediaList.size()) && (end >= 0) && (end < this.mediaList.size()) && (start <= end)) {
                if (NetworkUtil.isWifiConnected(this.context)) {
                    // WiFi下请求全部图片
                    start = 0;
                    end = this.mediaList.size() - 1;
                }
                // 如果已存在MSG_LOAD_RANGE，移除
                removeMessages(PageImageLoader.MSG_LOAD_RANGE);
                Message msg = obtainMessage(PageImageLoader.MSG_LOAD_RANGE);
                msg.arg1 = start;
                msg.arg2 = end;
                sendMessage(msg);
            }
        }
    }

    /**
     * Checks connectivity before posting; when offline it shows a toast and queues nothing.
     * isFront selects the head-of-queue message.
     */
    public void requestLoad(int index, boolean isFront) {
        if (!isHostAttached()) {
            return;
        }
        if (isLoaded(index)) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            int messageType = isFront ? MSG_LOAD_INSERT_FRONT : MSG_LOAD_FRONT;
            Message msg = obtainMessage(messageType);
            msg.arg1 = index;
            sendMessage(msg);
        } else {
            Toast.makeText(context, "网络异常,请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new list holding the same maps, so later additions to or removals from the caller's
     * list have no effect here; null gives an empty list.
     */
    public void setMediaList(List<Map<String, Object>> list) {
        synchronized (lock) {
            mediaList = new ArrayList<Map<String, Object>>();
            if(list != null){
                mediaList.addAll(list);
            }
        }
    }

    public void setBigPicEnabled(boolean loadBigPic) {
        synchronized (lock) {
            bigPicEnabled = loadBigPic;
        }
    }

    /**
     * Drops every waiting message, including results already posted back, discards queued tasks,
     * calls cancel(true) on running ones, then empties both queues.
     */
    public void cancelAll() {
        synchronized (lock) {
            removeMessages(MSG_LOAD_FRONT);
            removeMessages(MSG_LOAD_RANGE);
            removeMessages(MSG_LOAD_INSERT_FRONT);
            removeMessages(MSG_LOAD_BACK);
            for (PendingImage pendingLoad : pendingLoads) {
                if (pendingLoad.loader != null) {
                    pendingLoad.loader.discard();
                }
            }
            pendingLoads.clear();
            for (PendingImage activeTask : activeLoads) {
                if (activeTask.loader != null) {
                    activeTask.loader.cancel(true);
                }
            }
            activeLoads.clear();
        }
    }

    public int getCount() {
        synchronized (lock) {
            return mediaList == null ? 0 : mediaList.size();
        }
    }

    public boolean isHostAttached() {
        synchronized (lock) {
        	return this.host != null;
        }
    }
    
    /**
     * Flags every item for loading and requests the full range. The success flag is left set, so
     * items that already loaded are still skipped by loadRange.
     */
    public void reloadAll(){
    	synchronized (lock) {
    		if(this.mediaList != null && !this.mediaList.isEmpty()){
    			for(int i = 0, s = this.mediaList.size(); i < s; i++){
    				MapUtils.put(mediaList.get(i), "newspageimghelper_need_load_tag", true);
    			}
    			this.requestRange(0, this.mediaList.size()-1);
    		}
    	}
    }

    /**
     * Runs on the handler's looper: the three request codes become queue entries, and
     * MSG_LOAD_BACK delivers a finished download.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_LOAD_RANGE:
            loadRange(msg.arg1, msg.arg2);
            break;
        case MSG_LOAD_FRONT:
            enqueueLoad(msg.arg1, false);
            break;
        case MSG_LOAD_INSERT_FRONT:
            enqueueLoad(msg.arg1, true);
            break;
        case MSG_LOAD_BACK:
            if (!isHostAttached()) {
                break;
            }
            NeteaseWebView view = host.getWebView();
            if (view != null) {
                ImageResult data = (ImageResult) msg.obj;
                if (data != null) {
                    String srcUrl = data.url;
                    String localPath = data.content;
                    synchronized (lock) {
                        PendingImage matchedTask = null;
                        // Results are matched by source URL, so the first active entry with that
                        // src takes the result.
                        for (PendingImage activeTask : activeLoads) {
                            if (!activeTask.src.equals(srcUrl)) {
                                continue;
                            }
                            matchedTask = activeTask;
                            break;
                        }
                        if (matchedTask != null) {
                            Map mediaData = null;
                            // The need-load flag is cleared whether the download succeeded or
                            // failed, so range requests do not retry this item until it is flagged
                            // again.
                            if (mediaList != null && matchedTask.index >= 0 && matchedTask.index < mediaList
                                    .size()) {
                                mediaData = mediaList.get(matchedTask.index);
                                MapUtils.put(mediaData, "newspageimghelper_need_load_tag", false);
                            }
                            boolean isInteractive = isInteractiveMedia(matchedTask.index);
                            // A non-empty local path means success: the item is marked loaded and
                            // the script shows the downloaded file.
                            if (!TextUtils.isEmpty(localPath)) {
                                MapUtils.put(mediaData, "newspageimghelper_load_success_tag", true);
                                if (isInteractive) {
                                    WebViewUtils.loadUrl(view, ImageScriptBuilder.buildImgShowScript(context, matchedTask.index, matchedTask.src,
                                            localPath));
                                } else {
                                    WebViewUtils.loadUrl(view, ImageScriptBuilder.buildImgContentScript(
                                            context,
                                            resolveBigFlag(matchedTask.big, matchedTask.index),
                                            matchedTask.index, matchedTask.src, localPath, mediaList,
                                            loadOnDemand));
                                }
                            } else if (!isInteractive) {
                                String fallback = matchedTask.big ? "big_reload_img.png" : "small_reload_img.png";
                                WebViewUtils.loadUrl(view, ImageScriptBuilder.buildImgContentScript(
                                        context,
                                        resolveBigFlag(matchedTask.big, matchedTask.index),
                                        matchedTask.index, matchedTask.src, fallback, mediaList,
                                        loadOnDemand));
                            }
                            // Removing the entry frees the slot that drainQueue fills below.
                            activeLoads.remove(matchedTask);
                        }
                    }
                }
                drainQueue();
            }
            break;
        }
    }
}
