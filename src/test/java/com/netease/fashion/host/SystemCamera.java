/*
 * takePicture lets Robolectric's shadow handle the shutter and raw callbacks. It then makes a
 * bitmap of the configured picture size filled with SHOT, compresses it to a JPEG at quality 90,
 * and hands the bytes to the JPEG callback before returning. isShot lets tests check a pixel of
 * whatever the app built from those bytes.
 */
package com.netease.fashion.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Robolectric's camera as a phone's takes a picture: takePicture hands its JPEG callback a real JPEG, at the
 * picture size of the camera's parameters (Robolectric's hands it no bytes, which decode to no picture under real
 * graphics). The picture is a plain one the host makes, all of one colour, SHOT. Set for every test and the
 * start in robolectric.properties.
 */
@Implements(Camera.class)
public class SystemCamera extends ShadowCamera {
    /** The colour of every picture the camera takes. */
    public static final int SHOT = Color.rgb(60, 180, 75);

    /**
     * The camera being shadowed. Its parameters give the picture size, and it is passed back to
     * the callback.
     */
    @RealObject private Camera camera;

    /** Whether a pixel of a picture the app made from the shot shows the shot's colour (JPEG changes it a little). */
    public static boolean isShot(int pixel) {
        // Each channel may differ from SHOT by at most 4. Red 63 passes (|63 − 60| = 3); red 65
        // fails (5).
        return Math.abs(Color.red(pixel) - Color.red(SHOT)) <= 4 && Math.abs(Color.green(pixel) - Color.green(SHOT)) <= 4
                && Math.abs(Color.blue(pixel) - Color.blue(SHOT)) <= 4;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The JPEG callback is withheld from super, so it is called only once, with real bytes,
        // below.
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            Camera.Size size = camera.getParameters().getPictureSize();
            // A picture size with a zero side makes createBitmap throw, so no callback is made.
            Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            picture.eraseColor(SHOT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
