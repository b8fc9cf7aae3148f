/*
 * Application subclass that, at process start, initialises the sharing and startup SDKs,
 * configures the upload client and starts push registration, and that also holds shared ad state
 * for the app. The AdSdk instance is created lazily on the first getAdManager call, and AdSlot
 * objects are cached by a "category_location" key, so every caller asking for the same pair shares
 * one slot and its listeners. AdActivity stores the latest start-up ad result here through
 * setAdConfig.
 */
package com.netease.fashion.base;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.startup.sdk.StartupSdk;
import com.netease.ad.AdResult;
import com.netease.ad.AdSdk;
import com.netease.fashion.magazine.ad.AdSlot;
import com.netease.fashion.magazine.upload.NosUploader;
import com.netease.fashion.util.ApkUtil;
import com.netease.fashion.util.app.MyApplication;
import com.netease.pushservice.config.ConfigManager;
import com.netease.pushservice.core.ServiceManager;
import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.event.PushEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends MyApplication {
    private static final String PUSH_DOMAIN = "fashion.magazine.push.example";

    /**
     * Returns true if any of up to 100 running tasks has an activity of the magazine package at
     * its top or its base; an empty task list gives false.
     */
    public static boolean isMagazineForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity.getPackageName().equals("com.netease.fashion.magazine")
                    || task.baseActivity.getPackageName().equals("com.netease.fashion.magazine")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached slot for category and location, creating and caching one on first
     * request; an empty category or location gives null. For example, ("HOME", "1") is stored
     * under the key "HOME_1", and later calls with that pair get the same instance.
     */
    public AdSlot getAd(String category, String location, boolean forceNew) {
        AdSlot adSlot = null;
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(location)) {
            String name = category + "_" + location;
            adSlot = this.adCache.get(name);
            if (adSlot == null) {
                HashMap<String, String> capability = new HashMap<>();
                capability.put("category", category);
                capability.put("location", location);
                // The SDK manager is built from a capability map carrying both values, and
                // AdSlot's constructor registers itself as that manager's listener.
                adSlot = new AdSlot(this.getAdManager().createAdManager(capability), category, location);
                if (adSlot != null) {
                    this.adCache.put(name, adSlot);
                }
            }
        }

        return adSlot;
    }

    public void initAds() {
        // Called for its side effect of creating and initialising the SDK; the returned instance
        // is discarded.
        this.getAdManager();
    }

    public void setAdConfig(AdResult adResult) {
        this.adConfig = adResult;
    }

    public AdSdk getAdManager() {
        // Initialised at most once per application object; later calls reuse the same instance.
        if (this.adManager == null) {
            this.adManager = AdSdk.getInstance();
            this.adManager.init(this, "YOUR_AD_APP_ID");
        }

        return this.adManager;
    }

    private AdSdk adManager;
    private Map<String, AdSlot> adCache = new HashMap<>();
    private AdResult adConfig;

    /**
     * Runs once per process, before any activity is created, so the SDKs and push are set up
     * before the first screen.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        StartupSdk.init(this);
        ShareSDK.initSDK(this);
        NosUploader.configureNos();
        startPush();
    }

    /**
     * Starts the push service and registers the app's domain with the push server, once the
     * service is bound and whenever it (re)connects; pushes then reach setting.push.MessageListener.
     */
    private void startPush() {
        final ServiceManager pushManager = ServiceManager.getInstance();
        pushManager.init(this);
        // The SDK key is read from ConfigManager's properties each time an event fires, not when
        // startPush runs; event types other than bind and connect are ignored.
        EventListener register = new EventListener() {
            @Override
            public void onEvent(PushEvent event) {
                if (event.getType() == EventType.SERVICE_BIND || event.getType() == EventType.SERVICE_CONNECT) {
                    pushManager.register(ConfigManager.configProperties.getProperty("NETEASE_SDK_KEY"),
                            PUSH_DOMAIN, getPackageName(), ApkUtil.getVersionName(BaseApplication.this));
                }
            }
        };
        // The same listener is added for PUSH_DOMAIN and also handed to startService.
        pushManager.addEventListener(this, PUSH_DOMAIN, register);
        pushManager.startService(this, register);
    }
}
