/*
 * Robolectric tests that drive the ad SDK end to end. Each test builds a FOCUS2 ad manager for a
 * location, displays its ad as a tap would, starts the AdActivity that tap launched and inspects
 * its content view. setUp prepares the shared state with StandIn, SdkHost and Host before every
 * test so each starts alike. The helpers find views by type with a depth-first search and send a
 * complete back key press.
 */
package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.netease.fashion.base.BaseApplication;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

/** The SDK's own screen for the ads' actions: the in-app browser, the full picture, video and audio. */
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

    /** Runs the action of the FOCUS2 ad at the location, as a tap would, and opens what it starts. */
    private AdActivity open(String location) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", "FOCUS2");
        params.put("location", location);
        AdManager manager = ((BaseApplication) app).getAdManager().createAdManager(params);
        // display(true) starts an activity; its recorded intent is then used to build AdActivity,
        // and setup runs it through its start-up steps.
        SdkHost.loaded(app, manager).getAd().display(true);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        Host.run(app, 200);
        return activity;
    }

    private static View content(AdActivity activity) {
        // The first child of the content frame is the root the activity set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order, the view itself first; returns the first match or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void back(AdActivity activity) {
        // A full press, down then up, as a real key would give.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void browserLoadsThePageDownloadsItsAppAndClosesOnTheSecondBack() {
        AdActivity browser = open("1");
        WebView web = find(content(browser), WebView.class);
        assertEquals("http://ad.example/ad/page/spring.html", shadowOf(web).getLastLoadedUrl());

        String apk = "http://ad.example/ad/apk/lookbook.apk";
        // The expected size comes from the source file in the server's data, to compare with the
        // download.
        long size = new File(StandIn.server().data(), "ads/apk/lookbook.apk").length();
        // Calling the WebView's DownloadListener directly starts the download as a tapped link
        // would.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", size);
        Intent install = null;
        // Polls up to 50 rounds for the install intent; if none comes, install stays null and the
        // next line fails.
        for (int i = 0; i < 50 && install == null; i++) {
            Host.run(app, 200);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The downloaded file, found through the intent's data path, must have the source's
        // length.
        assertEquals(size, new File(install.getData().getPath()).length());

        back(browser);
        // The first back only shows the toast and keeps the activity open; the second one finishes
        // it.
        assertFalse(browser.isFinishing());
        assertEquals("再次按键返回", ShadowToast.getTextOfLatestToast());
        back(browser);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void pictureVideoAndAudioAdsShowFullScreen() {
        AdActivity picture = open("6");
        // Polls up to 50 rounds until the picture has a drawable.
        for (int i = 0; i < 50 && find(content(picture), ImageView.class).getDrawable() == null; i++) {
            Host.run(app, 200);
        }
        ImageView image = find(content(picture), ImageView.class);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The bitmap's width shows the picture came from the server, not a placeholder.
        assertEquals("the server's poster", 120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Pairs of location and the media address its player must load.
        String[][] media = {{"7", "http://ad.example/ad/media/clip.mp4"}, {"8", "http://ad.example/ad/media/jingle.mp3"}};
        for (String[] item : media) {
            // Both video and audio ads make a VideoView the content root, and it must already be
            // playing.
            VideoView player = (VideoView) content(open(item[0]));
            assertEquals(item[1], shadowOf(player).getVideoURIString());
            assertTrue(player.isPlaying());
        }
    }
}
