/*
 * Tests the startup ad. Each test launches the splash twice. The first launch has no cached ad and
 * moves on while the fetched list is saved to preferences. The second launch shows the cached ad,
 * either for its time or until tapped. Hit counts on AdSite are read before and compared after, so
 * hits from earlier tests do not matter.
 */
package com.netease.fashion.magazine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.netease.ad.SdkHost;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.magazine.phone.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdSite;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        SdkHost.fresh();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    /** The first launch has no cached ad and moves on at once, saving the fresh list; the second shows it. */
    private AdActivity launchTwice() {
        Robolectric.buildActivity(AdActivity.class).setup();
        // Having no cached ad, the first launch must have started MainActivity within 1100 ms.
        Host.run(app, 1100);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Polls in 200 ms steps, at most 50 times (10 s), until the "spotad" entry of "ntesaddata"
        // is not empty. If it never fills, the second launch still runs and its assertions fail.
        for (int i = 0; i < 50 && app.getSharedPreferences("ntesaddata", 0).getString("spotad", "").isEmpty(); i++) {
            Host.run(app, 200);
        }
        // The second launch reads the list the first one saved.
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        Host.run(app, 1500);
        return splash;
    }

    @Test
    public void cachedStartupAdIsShownForItsTimeThenTheMainScreen() {
        int shows = AdSite.hits("monitor.example/mz/show");
        AdActivity splash = launchTwice();
        // Together with the 1500 ms in launchTwice, 5400 ms have passed since the second launch,
        // and the main screen must not have started yet. The next 200 ms must start it.
        Host.run(app, 3900);
        assertNull("show_time 5 keeps the ad 4500 ms", shadowOf(app).getNextStartedActivity());
        ImageView ad = (ImageView) splash.findViewById(R.id.ad);
        // The server's image is told apart by its decoded width, 90.
        assertEquals("the server's startup image", 90, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        // One show report for the whole display, not one per frame or step.
        assertEquals(shows + 1, AdSite.hits("monitor.example/mz/show"));
        Host.run(app, 200);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapOnWebAdOpensItsPageAboveTheMainScreen() {
        int clicks = AdSite.hits("monitor.example/mz/click");
        AdActivity splash = launchTwice();

        // The click is handled at once: both activities are recorded as started before
        // performClick returns.
        splash.findViewById(R.id.ad).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(HeadAdWebview.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ad.example/ad/page/spring.html", page.getStringExtra("PARAM_URL"));
        // The page is read first, so MainActivity was started after it and ends up beneath it.
        assertEquals("started below the page", MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // 6000 ms is past the display time, so a second MainActivity here would mean the timer
        // kept running after the tap.
        Host.run(app, 6000);
        assertNull("the main screen starts once", shadowOf(app).getNextStartedActivity());
        assertEquals(clicks + 1, AdSite.hits("monitor.example/mz/click"));
    }
}
