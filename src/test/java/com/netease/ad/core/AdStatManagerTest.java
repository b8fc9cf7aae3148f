/*
 * Checks how shows and clicks for one ad are batched. Recorded events stay in memory until a
 * five-minute timer on the main looper writes them as a JSON batch to the "ntesadstat"
 * preferences. A background send then delivers the batch to the server and removes it on success.
 * If the send fails, the batch stays and goes out with the next one. Server-side counts are
 * compared against values read before each test, since the server is shared between tests.
 */
package com.netease.ad.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.netease.ad.AdManager;
import com.netease.ad.AdResult;
import com.netease.ad.SdkHost;
import com.netease.fashion.base.BaseApplication;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import standin.AdSite;

@RunWith(RobolectricTestRunner.class)
public class AdStatManagerTest {
    private Application app;
    /**
     * Holds the batches that are waiting to be sent, one entry per batch.
     */
    private SharedPreferences saved;
    private AdResult ad;

    @Before
    public void setUp() {
        StandIn.server();
        SdkHost.fresh();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        saved = app.getSharedPreferences("ntesadstat", 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("category", "FOCUS2");
        params.put("location", "5");
        AdManager manager = ((BaseApplication) app).getAdManager().createAdManager(params);
        // Index 0 of location 5, which the server lists as slot focus-5 with id f-tel.
        ad = SdkHost.loaded(app, manager).getAd("5", 0);
    }

    /**
     * Index 0 holds shows and index 1 holds clicks, matching the order AdSite.received returns.
     */
    private static int[] plus(int[] counts, int shows, int clicks) {
        return new int[] {counts[0] + shows, counts[1] + clicks};
    }

    /**
     * Moves only the looper clock, so the timer writes its batch, but the send, which needs real
     * time, does not run yet.
     */
    private static void fiveMinutes() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    }

    @Test
    public void showsAndClicksAreSavedEveryFiveMinutesThenSentAndRemoved() {
        int[] before = AdSite.received("focus-5", "f-tel");
        ad.recordImpression();
        ad.recordImpression();
        // display counts as a click whichever flag it gets; the JSON below shows click 1 after
        // display(false).
        ad.display(false);
        // Nothing is written before the five-minute timer fires.
        assertTrue(saved.getAll().isEmpty());

        fiveMinutes();
        assertEquals(1, saved.getAll().size());
        assertEquals("[{\"id\":\"focus-5\",\"fid\":\"f-tel\",\"show\":2,\"click\":1}]", saved.getAll().values().iterator().next());
        // Real time for the background send; it removes the entry once the server accepts it.
        Host.run(app, 1000);
        assertArrayEquals(plus(before, 2, 1), AdSite.received("focus-5", "f-tel"));
        assertTrue("removed once sent", saved.getAll().isEmpty());
    }

    @Test
    public void batchesStayWhileTheServerIsDownAndGoTogetherLater() {
        int[] before = AdSite.received("focus-5", "f-tel");
        ad.recordImpression();
        try {
            SdkHost.serverDown(true);
            fiveMinutes();
            Host.run(app, 1000);
        } finally {
            SdkHost.serverDown(false);
        }
        // With the server unreachable, the first batch (one show) is not removed.
        assertEquals("kept", 1, saved.getAll().size());
        assertArrayEquals(before, AdSite.received("focus-5", "f-tel"));

        ad.recordImpression();
        ad.display(true);
        fiveMinutes();
        Host.run(app, 1000);
        // Both batches arrive together: one show from the first batch plus one show and one click
        // from the second, giving two shows and one click.
        assertArrayEquals(plus(before, 2, 1), AdSite.received("focus-5", "f-tel"));
        assertTrue(saved.getAll().isEmpty());
    }
}
