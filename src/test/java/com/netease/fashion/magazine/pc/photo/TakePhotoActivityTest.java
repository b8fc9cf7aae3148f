/*
 * Drives the head-photo flow from start to finish. A logged-in user opens PersonalCenterMain and
 * taps the photo, which starts TakePhotoActivity. The user picks an image through the chooser and
 * saves it, and UploadService runs until the activity finishes. The test then downloads the stored
 * head image URL and requires its bytes to equal the head_photo.jpg the activity left in its
 * external cache.
 */
package com.netease.fashion.magazine.pc.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.ServiceHost;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.pc.PersonalCenterMain;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.magazine.upload.UploadService;
import com.netease.fashion.util.ResultUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    @Test
    public void pickedPhotoIsUploadedAndBecomesTheHeadImage() throws Exception {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        Map<?, ?> account = (Map<?, ?>) ResultUtil.getResultData(AccountManager.loginWithPassword(app, "reader@mail.example", "reader-pass"));
        AccountManager.saveLoginInfo(app, (String) account.get("account"), (String) account.get("token"), null);
        PersonalCenterMain centre = Robolectric.buildActivity(PersonalCenterMain.class).setup().get();
        // 500 ms of host time lets the personal centre settle before the photo is tapped.
        Host.run(app, 500);
        centre.findViewById(R.id.ao_main_photo).performClick();
        // Robolectric only records the started intent, so the activity is built from that intent
        // here.
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        take.findViewById(R.id.take_photo_bar).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The picked picture is a blank 640 by 480 RGB PNG in the app cache, and its file URI is
        // returned as the chooser's data.
        File picked = new File(app.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The result is delivered against the chooser request; after it the save/submit bar must
        // replace the take-photo bar.
        shadowOf(take).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, take.findViewById(R.id.save_submit_bar).getVisibility());
        assertEquals(View.GONE, take.findViewById(R.id.take_photo_bar).getVisibility());

        take.findViewById(R.id.save).performClick();
        // UploadService is run explicitly here, and the activity then gets up to 10000 ms to
        // finish.
        ServiceHost.run(app, UploadService.class);
        Host.runUntil(app, 10000, take::isFinishing);

        assertTrue(take.isFinishing());
        String head = AccountManager.getHeadImage(app);
        assertTrue(head, head.startsWith("http://"));
        try (InputStream in = new URL(head).openStream()) {
            // The downloaded head image must match the activity's head_photo.jpg byte for byte,
            // not the picked PNG.
            assertArrayEquals(Files.readAllBytes(new File(take.getExternalCacheDir(), "head_photo.jpg").toPath()), in.readAllBytes());
        }
    }
}
