/*
 * Exercises an ad manager for the FOCUS2 category on four points: picking among ads by their
 * ratio, refreshing the list on the server's interval with the looked-up location, counting cached
 * files when the cache folder cannot be listed, and retrying after a failed request. Each test
 * starts with the test server up, fresh SDK singletons and a Wi-Fi network. Time is moved on with
 * Host.run, which also gives background threads real time, or with the main looper alone when only
 * timers should fire. Expected slot ids come from the server's ad list for each location.
 */
package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.ad.core.AdCacheDir;
import com.netease.fashion.base.BaseApplication;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;

import standin.AdSite;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Application app;

    @Before
    public void setUp() {
        // The server comes up and the singletons are reset before any manager is created, so no
        // state from an earlier test leaks into this one.
        StandIn.server();
        SdkHost.fresh();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    /**
     * Returns a manager whose list is not yet loaded; callers wait for it with SdkHost.loaded or
     * Host.run.
     */
    private AdManager manager(String location) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", "FOCUS2");
        params.put("location", location);
        return ((BaseApplication) app).getAdManager().createAdManager(params);
    }

    @Test
    public void ratioPickNeverShowsAPausedAdAndKeepsTheShare() {
        AdManager manager = SdkHost.loaded(app, manager("9"));
        int picked = 0;
        // With 2000 draws and a 60 in 100 share, about 1200 should come back non-null. The
        // standard deviation is sqrt(2000 × 0.6 × 0.4) ≈ 22, so the window 1050 to 1350 is about
        // seven deviations wide on each side.
        for (int i = 0; i < 2000; i++) {
            AdResult ad = manager.getAd();
            // A null result means the draw fell into the share no ad fills.
            if (ad != null) {
                assertEquals("the ad with ratio 0 is paused", "focus-9b", ad.getItem().getSlotId());
                picked++;
            }
        }
        assertTrue("ratio 60 of 100: " + picked, picked > 1050 && picked < 1350);
        // Asking for index 2 must return the first entry again instead of failing.
        assertEquals("an index past the end wraps", "focus-9a", manager.getAd(null, 2).getItem().getSlotId());
    }

    @Test
    public void listIsRefreshedAtTheServersIntervalWithTheIpLocation() {
        // Hits are counted relative to this starting value, because the server and its counters
        // are shared with earlier tests.
        int requests = AdSite.hits("FOCUS2");
        AdManager manager = SdkHost.loaded(app, manager("1"));
        Host.run(app, 500);
        assertEquals(requests + 1, AdSite.hits("FOCUS2"));
        // The first load also stores the city found for the device's IP in the "ntesaddata"
        // preferences.
        assertEquals("Hangzhou", app.getSharedPreferences("ntesaddata", 0).getString("city", null));

        // 58 s is just under the 60 s interval, so this getAd must not start a new request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        manager.getAd();
        Host.run(app, 1000);
        assertEquals("not before the 60 s the server gave", requests + 1, AdSite.hits("FOCUS2"));
        // These 2 s reach the interval. The getAd below still returns the old list while the new
        // request is in flight.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull("the old list serves meanwhile", manager.getAd());
        Host.run(app, 1000);
        assertEquals(requests + 2, AdSite.hits("FOCUS2"));
        // The stored city goes out as channel, and the province goes out as sdk_tag.
        assertEquals("Hangzhou", AdSite.lastQuery("FOCUS2", "channel"));
        assertEquals("Zhejiang", AdSite.lastQuery("FOCUS2", "sdk_tag"));
    }

    @Test
    public void aCacheFolderThatCannotBeListedCountsNoFiles() throws Exception {
        ((BaseApplication) app).getAdManager();
        File ads = new File(AdCacheDir.getCacheDir(0));
        // Replaces the folder with a plain file of the same name. File.listFiles returns null for
        // a non-directory, so the method has to treat that null as zero files.
        assertTrue(ads.delete() && ads.createNewFile()); // there, but listing it gives nothing
        // The method is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        Method count = AdCacheDir.class.getDeclaredMethod("countCachedFiles");
        count.setAccessible(true);
        assertEquals(0, count.invoke(null));
        // Removes the plain file so the cache folder can be made again later.
        ads.delete();
    }

    @Test
    public void failedRequestIsRetriedAfterFiveSeconds() {
        AdManager manager;
        try {
            // The finally block restores the proxy even if an assertion fails, so later tests can
            // reach the server again.
            SdkHost.serverDown(true);
            manager = manager("1");
            Host.run(app, 1000);
            assertNull(manager.getAd());
        } finally {
            SdkHost.serverDown(false);
        }
        // The failure happened in the first 1000 ms. Another 3500 ms brings the total to 4.5 s,
        // still short of the retry, and a further 1500 ms makes 6 s, past it.
        Host.run(app, 3500);
        assertNull(manager.getAd());
        Host.run(app, 1500);
        assertEquals("focus-1", manager.getAd().getItem().getSlotId());
    }
}
