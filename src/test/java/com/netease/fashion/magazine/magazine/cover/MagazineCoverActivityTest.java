/*
 * Drives the magazine-cover screen through Robolectric the way a user reaches it, from the main
 * screen's menu. The test then checks the camera preview, the cover gallery and the photo that is
 * saved and shared. The private open() helper is the only path into the activity. It runs the main
 * activity, clicks the menu item, picks the cover activity's intent out of the started ones,
 * builds that activity, and puts its preview surface on screen before the covers load. setUp must
 * run before each test so that the StandIn server and Host.useCameras are in place when open()
 * builds the activity.
 */
package com.netease.fashion.magazine.magazine.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.host.SystemCamera;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.phone.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

/**
 * The first test needs native graphics mode because it decodes the saved JPEG and reads real pixel
 * colours; the offline test only counts gallery entries.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineCoverActivityTest {
    private Application app;

    /**
     * StandIn.server() runs before the application is fetched, and Host.useCameras before any
     * activity opens, so the cover activity finds its cameras when open() builds it.
     */
    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useCameras(app);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuOpensCameraThatTakesPhotoAndSharesItUnderTheCover() {
        Host.useWifi(app);
        MagazineCoverActivity cover = open();
        // Camera id 0 must be the one opened, and its preview must already be running by the time
        // open() returns.
        assertTrue(ShadowCamera.getLastOpenedCameraId() == 0 && shadowOf(cover.camera).isPreviewing());
        Gallery gallery = (Gallery) cover.findViewById(R.id.cover_gallery);
        // Three entries: the two covers the served list names, plus the cover built into the app.
        assertEquals("the two served covers and the built-in one", 3, gallery.getAdapter().getCount());
        assertNotNull(cover.coverBitmap);

        // The first tap on done_btn takes the photo and shows it in place of the preview; the
        // flash button is hidden while the photo is shown.
        cover.findViewById(R.id.done_btn).performClick();
        assertTrue(cover.photoShown);
        assertEquals(View.VISIBLE, cover.findViewById(R.id.photo_image).getVisibility());
        assertEquals(View.GONE, cover.findViewById(R.id.flash_btn).getVisibility());

        // A second tap on the same button shares instead: the started intent is a chooser that
        // wraps the send intent carrying the file's Uri.
        cover.findViewById(R.id.done_btn).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(cover.getExternalCacheDir(), "magazine_cover.jpg"), saved);
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        // The camera delivers 1280x960, and the saved file is rotated upright, so width and height
        // swap to 960x1280.
        assertEquals("the camera's 1280x960 picture turned upright", 960, photo.getWidth());
        assertEquals(1280, photo.getHeight());
        // Pixel (480, 640) is the centre of the 960x1280 image, where the shot shows through;
        // pixel (480, 1270) lies 10 rows from the bottom, inside the band the cover draws over it.
        assertTrue("the shot where the cover is clear", SystemCamera.isShot(photo.getPixel(480, 640)));
        assertFalse("the cover's band over it", SystemCamera.isShot(photo.getPixel(480, 1270)));
    }

    @Test
    public void offlineTheCoversComeFromTheLastListReadOnline() {
        Host.useWifi(app);
        // The first online visit lets the app read and keep the cover list; finishing it leaves
        // that list for the offline visit.
        open().finish();
        Host.offline(app);
        MagazineCoverActivity cover = open();
        // After going offline, the second open gets an extra 500 ms so the kept list can fill the
        // gallery with the same three entries.
        Host.run(app, 500);
        assertEquals(3, ((Gallery) cover.findViewById(R.id.cover_gallery)).getAdapter().getCount());
    }

    /** From the main screen's menu, as the user opens it; the surface comes on screen and the covers load. */
    private MagazineCoverActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the main screen time to settle before its menu item is clicked.
        Host.run(app, 300);
        shadowOf(main).clickMenuItem(R.id.menu_item_magazine_cover);
        Host.run(app, 300);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started before the cover one, so intents are drained
        // until one names MagazineCoverActivity; reaching null fails the next assert.
        while (intent != null && !intent.getComponent().getClassName().equals(MagazineCoverActivity.class.getName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        MagazineCoverActivity cover = Robolectric.buildActivity(MagazineCoverActivity.class, intent).setup().get();
        // The preview surface is put on screen before the run, so the camera preview can start and
        // the covers can load within it.
        Host.showSurface((SurfaceView) cover.findViewById(R.id.preview));
        Host.run(app, 1000);
        return cover;
    }
}
