/*
 * Covers the clothing try-on. The first test walks the whole path: the menu, the launcher splash,
 * the index page, a camera link from the served page, and the front camera with the clothing laid
 * over the preview. It then takes the shot through SystemCamera and reaches the result, where it
 * checks the handed-on matrix, the shot used as the head, the garment texts, and the save and help
 * buttons. The other tests start single screens from hand-made intents. start() joins the steps by
 * building each activity from the intent the previous one started.
 */
package com.netease.fashion.magazine.clothing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.host.SystemCamera;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.phone.MainActivity;
import com.netease.fashion.magazine.web.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ClothingTryOnTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        Host.useCameras(app);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void indexLinkOpensCameraWhosePhotoEndsInTheResult() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(app, 300);
        // The menu click starts the launcher; start() below picks up that intent.
        shadowOf(main).clickMenuItem(R.id.menu_item_magazine_clothing);
        ClothingLauncherActivity launcher = start(ClothingLauncherActivity.class);
        // The launcher must have hidden its logo and finished within 2100 ms.
        Host.run(app, 2100);
        assertEquals(View.GONE, launcher.findViewById(R.id.hz_logo).getVisibility());
        assertTrue(launcher.isFinishing());

        // ClothingWebFragment is started here as an activity; the WebFragment inside it is found
        // by container id.
        ClothingWebFragment index = start(ClothingWebFragment.class);
        WebFragment page = (WebFragment) index.getSupportFragmentManager().findFragmentById(R.id.clothing_web_fragment);
        WebView webView = page.getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://help.magazine.example/special/index/", url);
        // Robolectric's WebView follows no links itself, so the link is handed to its client as a
        // tap would. The boolean answer is not used.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, firstCameraLink(url));

        ClothingCameraActivity camera = start(ClothingCameraActivity.class);
        Host.showSurface((SurfaceView) camera.findViewById(R.id.preview));
        Host.run(app, 1000);
        assertEquals("the front camera", 1, ShadowCamera.getLastOpenedCameraId());
        ImageView clothing = (ImageView) camera.findViewById(R.id.cover_image);
        assertNotNull(clothing.getDrawable());
        assertNotNull(((ImageView) camera.findViewById(R.id.small_head)).getDrawable());

        // The first press of done takes the picture, and the retry button then shows. The second
        // press accepts it and moves on to the result.
        camera.findViewById(R.id.done_btn).performClick();
        Host.run(app, 300);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.retry_btn).getVisibility());
        camera.findViewById(R.id.done_btn).performClick();
        Host.run(app, 1000);

        // Peeked, not taken, so start() below still finds the same intent.
        Intent next = shadowOf(app).peekNextStartedActivity();
        float[] handedOn = next.getFloatArrayExtra("MATRIX");
        float[] shown = new float[9];
        clothing.getImageMatrix().getValues(shown);
        // The nine values in "MATRIX" must equal the overlay's image matrix on the camera screen,
        // each within 0.001.
        assertArrayEquals(shown, handedOn, 0.001f);
        ClothingResultActivity result = start(ClothingResultActivity.class);
        Host.run(app, 500);
        assertNotNull(((ImageView) result.findViewById(R.id.cover_image)).getDrawable());
        Bitmap head = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.small_head)).getDrawable()).getBitmap();
        // Tested at the centre pixel of the head bitmap, against SHOT within the tolerance of
        // isShot.
        assertTrue("the shot as the head", SystemCamera.isShot(head.getPixel(head.getWidth() / 2, head.getHeight() / 2)));
        assertEquals("衬衫", ((TextView) result.findViewById(R.id.top_cloth)).getText().toString());
        // The link's garment text fills top and half; with no bottom garment, bottom_cloth is
        // hidden.
        assertEquals("a skirt is half length", "百褶裙", ((TextView) result.findViewById(R.id.half_cloth)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.bottom_cloth).getVisibility());

        result.findViewById(R.id.save_btn).performClick();
        // The toast is shown during the click, so it is readable without letting time pass.
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        result.findViewById(R.id.help_btn).performClick();
        // Help opens the index page again, its address passed as PARAM_URL, and the result
        // finishes.
        assertEquals("http://help.magazine.example/special/index/", start(ClothingWebFragment.class).getIntent().getStringExtra("PARAM_URL"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void retryKeepsFlashHiddenForTheFrontCamera() {
        // A camera intent built by hand, with the extras the index link would carry, so the test
        // needs no web page.
        Intent intent = new Intent(app, ClothingCameraActivity.class)
                .putExtra("BIG_PIC", "http://img.magazine.example/lady/rwhz/suit.png")
                .putExtra("SMALL_PIC", "http://img.magazine.example/lady/rwhz/suit_head.png").putExtra("PIC_TXT", "西装+长裤");
        ClothingCameraActivity camera = Robolectric.buildActivity(ClothingCameraActivity.class, intent).setup().get();
        camera.findViewById(R.id.done_btn).performClick();
        // 300 ms after the first done press, before retry is pressed.
        Host.run(app, 300);
        camera.findViewById(R.id.retry_btn).performClick();
        // After retry, flash stays hidden and swap shows, as the front camera needs.
        assertEquals(View.GONE, camera.findViewById(R.id.flash_btn).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.swap_btn).getVisibility());
    }

    @Test
    public void resultPlacesHeadByInverseOfTheMatrixTheCameraUsed() {
        // Two clearly different matrices, so the result's choice between them shows in its output.
        Matrix overlay = new Matrix();
        overlay.setScale(0.83f, 0.83f);
        overlay.postTranslate(-433, 33);
        Matrix half = new Matrix();
        half.setScale(1.6f, 1.6f);
        half.postTranslate(-420, 20);
        // IS_OOM false must place the head by "MATRIX", true by "HALF_MATRIX".
        assertHeadPlacedBy(overlay, false, overlay, half);
        assertHeadPlacedBy(half, true, overlay, half);
    }

    /**
     * Expects small_head's image matrix to be cover_image's matrix times the inverse of used.
     * preConcat multiplies on the right, so a point is mapped first by the inverse, then by the
     * cover. With used = overlay (x' = 0.83x − 433, y' = 0.83y + 33), the inverse is x = 1.2048x'
     * + 521.69 and y = 1.2048y' − 39.76, which the cover's matrix then maps.
     */
    private void assertHeadPlacedBy(Matrix used, boolean oom, Matrix overlay, Matrix half) {
        float[] overlayValues = new float[9];
        overlay.getValues(overlayValues);
        float[] halfValues = new float[9];
        half.getValues(halfValues);
        Intent intent = new Intent(app, ClothingResultActivity.class)
                .putExtra("MATRIX", overlayValues).putExtra("HALF_MATRIX", halfValues).putExtra("IS_OOM", oom)
                .putExtra("BITMAP", "").putExtra("CLOTHING", "http://img.magazine.example/lady/rwhz/suit.png")
                .putExtra("CLOTHING_TEXT", "西装+长裤");
        ClothingResultActivity result = Robolectric.buildActivity(ClothingResultActivity.class, intent).setup().get();
        Host.run(app, 500);
        // bottom_cloth shows the part of CLOTHING_TEXT after the plus sign.
        assertEquals("长裤", ((TextView) result.findViewById(R.id.bottom_cloth)).getText().toString());
        Matrix inverse = new Matrix();
        used.invert(inverse);
        // Copied, so preConcat changes the copy and not the matrix the view holds.
        Matrix expected = new Matrix(((ImageView) result.findViewById(R.id.cover_image)).getImageMatrix());
        expected.preConcat(inverse);
        float[] want = new float[9];
        expected.getValues(want);
        float[] got = new float[9];
        ((ImageView) result.findViewById(R.id.small_head)).getImageMatrix().getValues(got);
        assertArrayEquals("oom " + oom, want, got, 0.001f);
    }

    /**
     * Lets 100 ms pass, takes the next started intent, checks that it names type, and builds and
     * sets up that activity from it. If nothing was started, the test fails here.
     */
    private <T extends Activity> T start(Class<T> type) {
        Host.run(app, 100);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first showcamera:// link of the page the stand-in serves, as the web view would follow it. */
    private static String firstCameraLink(String pageUrl) throws Exception {
        String html;
        // Fetched through the JVM proxy settings, which StandIn.server pointed at its server, so
        // the same page the web view was given is read.
        try (InputStream in = new URL(pageUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"(showcamera://[^\"]+)\"").matcher(html);
        assertTrue(link.find());
        return link.group(1).replace("&amp;", "&");
    }
}
