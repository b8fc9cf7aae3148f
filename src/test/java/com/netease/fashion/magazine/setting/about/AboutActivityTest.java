/*
 * Checks AboutActivity's update check against the server's release; the activity fetches update
 * info on start, and tests poll until its updateInfo field is set. When the installed version code
 * is lower, a badge shows and the check row opens a ConfirmDialog. Confirming starts an APK
 * download that shows one notification and ends in an install intent for the downloaded file. When
 * the builds match, there is no badge and the row only toasts toast_version_newest.
 */
package com.netease.fashion.magazine.setting.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.view.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    /** The server's release (data/update) is build 1; here an earlier build is installed. */
    @Test
    public void newerReleaseShowsBadgeAndDialogThenItsApkIsDownloadedAndInstalled() throws IOException {
        // Version code 0 is set before the activity is built, so the release's build 1 counts as
        // newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(0);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The update check is asynchronous, so updateInfo is polled for up to 20000 ms.
        Host.runUntil(app, 20000, () -> about.updateInfo != null);
        assertEquals(View.VISIBLE, about.findViewById(R.id.version_update_notice).getVisibility());

        about.findViewById(R.id.check_update_row).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_notice), text(dialog.findViewById(R.id.dialog_title)));
        dialog.findViewById(R.id.dialog_ok).performClick();
        // The download is finished once an activity start appears; peek leaves that intent in
        // place for getNextStartedActivity below.
        Host.runUntil(app, 20000, () -> shadowOf(app).peekNextStartedActivity() != null);

        List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected, titled with the app name followed by ".apk".
        assertEquals(1, notes.size());
        assertEquals(app.getString(R.string.app_name) + ".apk",
                shadowOf(notes.get(0)).getContentTitle().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's file must equal the server's update/fashion_magazine.apk byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(new File(StandIn.server().data(), "update/fashion_magazine.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void sameBuildAsTheReleaseShowsNoBadgeAndTheNewestToast() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label is already filled right after setup, before the update check
        // completes.
        assertEquals("V1.0 Build1 netease", text(about.findViewById(R.id.apk_version_view)));
        Host.runUntil(app, 20000, () -> about.updateInfo != null);
        assertEquals(View.GONE, about.findViewById(R.id.version_update_notice).getVisibility());

        about.findViewById(R.id.check_update_row).performClick();
        assertEquals(app.getString(R.string.toast_version_newest), ShadowToast.getTextOfLatestToast());
        // On this path no dialog is created at all, not even one that was later dismissed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
