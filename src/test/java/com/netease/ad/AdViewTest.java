/*
 * Builds an AdView from real compiled layout attributes, waits until it holds an ad, and checks
 * that its image is the server's banner. A tap then shows the download shadow, and a tap on the
 * shadow's button must end in an install intent for an APK saved under the ad cache. Host.run
 * completes the system download along the way through DownloadHost and lets the app react to the
 * broadcast. The view tree is reached by position: frame, then its first child group, then that
 * group's first child, the image.
 */
package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.ad.widget.AdFrameLayout;
import com.netease.ad.widget.AdImageView;
import com.netease.ad.widget.ShadowView;
import com.netease.fashion.base.BaseApplication;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    /**
     * An AdView in a layout as aapt compiles it (src/test/data/banner_layout.bin, made once with Debian's aapt from
     * {@code <com.netease.ad.AdView xmlns:ad="http://schemas.android.com/apk/res/com.netease.fashion.magazine"
     * ad:category="FOCUS2" ad:location="2" .../>}): Robolectric's own builder writes the res-auto namespace only.
     */
    private static AttributeSet layoutAttributes() throws Exception {
        // The path is relative to the working directory, so the test must run from the module's
        // root.
        byte[] xml = Files.readAllBytes(new File("src/test/data/banner_layout.bin").toPath());
        // XmlBlock is a hidden framework class that parses compiled binary XML, so it is built by
        // reflection from the raw bytes.
        Object block = ReflectionHelpers.callConstructor(Class.forName("android.content.res.XmlBlock"),
                ReflectionHelpers.ClassParameter.from(byte[].class, xml));
        XmlResourceParser parser = ReflectionHelpers.callInstanceMethod(block, "newParser");
        // Skips the document start and any other events until the first element. Positioned there,
        // the parser answers AttributeSet queries for that tag.
        while (parser.next() != XmlPullParser.START_TAG) {
            // to the view's tag
        }
        // The parser is returned as the AttributeSet itself, because XmlResourceParser extends
        // AttributeSet. It has to stay on the tag until AdView has read it.
        return parser;
    }

    @Test
    public void bannerShowsItsImageAndATapOnItsShadowDownloadsTheApp() throws Exception {
        StandIn.server();
        SdkHost.fresh();
        Application app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ((BaseApplication) app).getAdManager();
        AdView banner = new AdView(activity, layoutAttributes());
        activity.setContentView(banner);
        // Waits at most 50 × 200 ms = 10 s for the banner's ad.
        for (int i = 0; i < 50 && banner.getAd() == null; i++) {
            Host.run(app, 200);
        }
        AdFrameLayout frame = (AdFrameLayout) banner.getChildAt(0);
        AdImageView image = (AdImageView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        // A decoded width of 320 shows that the bitmap came from the server's banner, not from a
        // placeholder drawable.
        assertEquals("the server's banner", 320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        frame.performClick();
        // The 1.5 s lets the click's handling run on the main looper.
        Host.run(app, 1500);
        ShadowView shadow = (ShadowView) frame.findViewWithTag("shadow");
        assertEquals("action 2 shows the download shadow", View.VISIBLE, shadow.getVisibility());

        Rect button = shadow.getShadowRect();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at the centre of the shadow's button is what the frame acts on here;
        // no ACTION_DOWN is sent before it.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
        Intent install = null;
        // Polls for up to 10 s, because the APK is fetched and its completion broadcast handled
        // during these runs.
        for (int i = 0; i < 50 && install == null; i++) {
            Host.run(app, 200);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getParent().endsWith("adcache/apk"));
        // Compares lengths to check that the whole file was written, not just that some file
        // exists.
        assertEquals(new File(StandIn.server().data(), "ads/apk/lookbook.apk").length(), apk.length());
    }
}
