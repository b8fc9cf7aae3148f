/*
 * Loads one ad for each action type from 1 to 8 and triggers each with display(true). It records
 * the single activity each one starts, if any, and checks that activity's intent. Types 1 and 6 to
 * 8 open AdActivity with an action name and a URL; 3 sends an SMS, 4 offers a mail chooser and 5
 * opens the dialler. Type 2 starts nothing. Expected numbers, addresses and URLs are those in the
 * server's ad list.
 */
package com.netease.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.netease.ad.AdActivity;
import com.netease.ad.AdManager;
import com.netease.ad.SdkHost;
import com.netease.fashion.base.BaseApplication;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdActionHandlerTest {

    @Test
    public void eachActionTypeStartsItsIntent() {
        StandIn.server();
        SdkHost.fresh();
        Application app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        HashMap<String, String> params = new HashMap<>();
        params.put("category", "FOCUS2");
        // One location per action type; the loop below asks for location n to get action type n.
        params.put("location", "1,2,3,4,5,6,7,8");
        AdManager manager = SdkHost.loaded(app, ((BaseApplication) app).getAdManager().createAdManager(params));

        // Nine slots so the index equals the type; slot 0 stays unused.
        Intent[] started = new Intent[9];
        for (int type = 1; type <= 8; type++) {
            // getNextStartedActivity removes the intent it returns, so each slot holds only what
            // this display started, or null if it started nothing.
            manager.getAd(String.valueOf(type), 0).display(true);
            started[type] = shadowOf(app).getNextStartedActivity();
        }
        assertNull("type 2 toggles the banner's shadow", started[2]);
        assertEquals(AdActivity.class.getName(), started[1].getComponent().getClassName());
        assertEquals("com.netease.ad.web", started[1].getStringExtra("com.netease.ad.action"));
        assertEquals("http://ad.example/ad/page/spring.html", started[1].getStringExtra("url"));

        assertEquals(Intent.ACTION_SENDTO, started[3].getAction());
        assertEquals("smsto:5550100", started[3].getDataString());
        assertEquals("SPRING", started[3].getStringExtra("sms_body"));

        // The chooser carries the mail intent itself as its EXTRA_INTENT.
        Intent mail = started[4].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, started[4].getAction());
        assertEquals("looks@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Spring look", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My spring look", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(Intent.ACTION_DIAL, started[5].getAction());
        assertEquals("tel:5550123", started[5].getDataString());

        String[][] media = {{"com.netease.ad.fullpic", "http://ad.example/ad/img/poster.png"},
                {"com.netease.ad.video", "http://ad.example/ad/media/clip.mp4"},
                {"com.netease.ad.audio", "http://ad.example/ad/media/jingle.mp3"}};
        // Types 6, 7 and 8 map in order to the rows of media.
        for (int i = 0; i < 3; i++) {
            assertEquals(AdActivity.class.getName(), started[6 + i].getComponent().getClassName());
            assertEquals(media[i][0], started[6 + i].getStringExtra("com.netease.ad.action"));
            assertEquals(media[i][1], started[6 + i].getStringExtra("url"));
        }
    }
}
