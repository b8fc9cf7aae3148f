/*
 * Drives the SDK's demo activity. It checks that the preset FOCUS2 slot at location 1 loads, then
 * types a city and location 5 into the form and presses load and then show. The request's query
 * must then carry the typed city as channel, along with the platform and app key.
 */
package com.netease.ad.context;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.netease.ad.SdkHost;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdSite;

/** The SDK's demo screen. */
@RunWith(RobolectricTestRunner.class)
public class NTESAdTestTest {

    @Test
    public void loadRequestsTheTypedSlotForTheTypedCity() {
        StandIn.server();
        SdkHost.fresh();
        Application app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        NTESAdTest demo = Robolectric.buildActivity(NTESAdTest.class).setup().get();
        // adLoader is the demo's own manager field, read directly so the test can wait on it and
        // inspect it.
        SdkHost.loaded(app, demo.adLoader);
        assertEquals("FOCUS2 at 1 is preset", "focus-1", demo.adLoader.getAd().getItem().getSlotId());
        // Waits up to 10 s for the IP lookup to store a city, so that lookup has finished before
        // the form is filled in.
        for (int i = 0; i < 50 && app.getSharedPreferences("ntesaddata", 0).getString("city", "").isEmpty(); i++) {
            Host.run(app, 200);
        }

        ((EditText) demo.findViewById(R.id.category)).setText("Ningbo");
        ((EditText) demo.findViewById(R.id.adLocation)).setText("5");
        demo.findViewById(R.id.loadAd).performClick();
        // The load button starts a new request, and this waits for its list before show is
        // pressed.
        SdkHost.loaded(app, demo.adLoader);
        demo.findViewById(R.id.showAd).performClick();
        assertEquals("focus-5", demo.adLoader.getAd().getItem().getSlotId());
        assertEquals("Ningbo", AdSite.lastQuery("FOCUS2", "channel"));
        assertEquals("android", AdSite.lastQuery("FOCUS2", "platform"));
        assertEquals("YOUR_APP_ID", AdSite.lastQuery("FOCUS2", "app_key"));
    }
}
