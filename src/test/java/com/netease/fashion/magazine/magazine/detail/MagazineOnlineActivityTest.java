/*
 * Tests the online reader, which is opened from a cover tap with both the mid and the release map.
 * The reader first downloads a small online zip, then builds its pages, fetching and unpacking
 * later pages ahead of the one shown. It can also start the full issue download and report its
 * progress. open() returns the ActivityController rather than the activity, so one test can drive
 * the pause, stop and destroy steps itself. Network state is set through Host before open(),
 * because the reader decides at creation whether it can download.
 */
package com.netease.fashion.magazine.magazine.detail;

import static com.netease.fashion.magazine.magazine.detail.MagazineFramentActivityTest.page;
import static com.netease.fashion.magazine.magazine.detail.MagazineFramentActivityTest.pager;
import static com.netease.fashion.magazine.magazine.download.MagazineDownloadManagerTest.downloads;
import static com.netease.fashion.magazine.magazine.download.MagazineDownloadManagerTest.release;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class MagazineOnlineActivityTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the online reader as a cover tap does. */
    private ActivityController<MagazineOnlineActivity> open() {
        // The release map is a HashMap, so the cast to Serializable picks the Serializable
        // overload of putExtra; the reader reads the zip URLs from it.
        Intent intent = new Intent(app, MagazineOnlineActivity.class).putExtra("mid", "1001")
                .putExtra("MAP", (Serializable) release("1001", "iGirl No.3", "mag-v2.zip"));
        ActivityController<MagazineOnlineActivity> reader = Robolectric.buildActivity(MagazineOnlineActivity.class, intent).setup();
        // A short idle lets the download request be queued without letting it finish, so tests can
        // look at the initial cover and the pending request.
        Host.idle(200);
        return reader;
    }

    @Test
    public void onlineReaderOpensWhenItsDownloadCompletesFetchesPagesAheadAndDownloadsTheIssue() {
        Host.useWifi(app);
        MagazineOnlineActivity reader = open().get();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ll_initial_cover).getVisibility());
        // Request id 1 is the online zip, which is the release's onlineUrl and not its url.
        assertEquals("http://img.magazine.example/mag/online-v2.zip", shadowOf(shadowOf(downloads(app)).getRequest(1)).getUri().toString());

        Host.run(app, 1000);
        // After the online zip completes, the pager holds seven pages and the initial cover
        // overlay is hidden.
        assertEquals(7, pager(reader).getAdapter().getCount());
        assertEquals(View.GONE, reader.findViewById(R.id.ll_initial_cover).getVisibility());
        assertNotNull(((ImageView) page(reader, 0).findViewById(R.id.magazine_page_image)).getDrawable());
        File open = new File(MagazineFileHelper.getOpenBaseDir(app, true), "1001");
        // Page 6 is on disk while page 0 is still shown, because the reader fetches pages ahead.
        assertTrue("page 6 fetched ahead", new File(open, "6.jpg").exists());

        pager(reader).setCurrentItem(1);
        Host.run(app, 1000);
        // Moving to page 1 fetches further ahead: a positive mypage6 time is stored in the
        // magazine's own preferences, and page 7's zip is unpacked into img/.
        assertTrue(app.getSharedPreferences("1001", 0).getLong("mypage6", 0) > 0);
        assertTrue("the page zip of page 7 is unpacked", new File(open, "img/7.jpg").exists());

        shadowOf(reader).clickMenuItem(R.id.item_download);
        assertEquals(app.getString(R.string.msg_download_started),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // The full-issue request is found through the id the manager stored for mid 1001, and it
        // uses the release's url.
        assertEquals("http://img.magazine.example/mag/mag-v2.zip",
                shadowOf(shadowOf(downloads(app)).getRequest(MagazineDownloadManager.getDownloadId(app, "1001", false))).getUri().toString());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.download_progress).getVisibility());
        long id = MagazineDownloadManager.getDownloadId(app, "1001", false);
        // Only the bytes so far are set, with no total, so after 2.5 s of idling the progress view
        // must still show while the size is unknown.
        shadowOf(shadowOf(downloads(app)).getRequest(id)).setBytesSoFar(1000);
        Host.idle(2500);
        assertEquals("size not known yet", View.VISIBLE, reader.findViewById(R.id.download_progress).getVisibility());

        // The longer run lets the download complete; the progress view hides and the message
        // switches to complete.
        Host.run(app, 1500);
        assertEquals(View.GONE, reader.findViewById(R.id.download_progress).getVisibility());
        assertEquals(app.getString(R.string.msg_download_complete), ((TextView) reader.findViewById(R.id.download_msg)).getText().toString());
        assertFalse(reader.isDownloadNeeded());
    }

    @Test
    public void readerThatCannotDownloadOffersRetryWhichDownloadsOnTap() {
        // Offline at creation, the reader shows the network-unreachable toast and a retry button.
        Host.offline(app);
        MagazineOnlineActivity reader = open().get();
        assertEquals(app.getString(R.string.error_network_unreachable), ShadowToast.getTextOfLatestToast());
        View retry = reader.findViewById(R.id.bt_try_again);
        assertEquals(View.VISIBLE, retry.getVisibility());

        Host.useWifi(app);
        // Tapping retry once online starts the same download; after the run the button hides and
        // the seven pages appear.
        retry.performClick();
        Host.run(app, 1000);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(7, pager(reader).getAdapter().getCount());
    }

    @Test
    public void closingTheReaderCancelsItsUnfinishedDownload() {
        Host.useWifi(app);
        ActivityController<MagazineOnlineActivity> reader = open();
        assertNotNull(shadowOf(downloads(app)).getRequest(1));

        // Destroying the reader while request 1 is unfinished removes that request from the
        // DownloadManager.
        reader.pause().stop().destroy();
        assertNull(shadowOf(downloads(app)).getRequest(1));
    }

    @Test
    public void downloadThatCannotStartOnMobileDataIsNotToldAsStarted() {
        Host.useMobile(app);
        // The first-click preference is set beforehand, and external storage is unmounted after
        // opening, so the menu's download on mobile data cannot start.
        PreferenceUtil.putBoolean(app, "first_click_download_no_wifi", true);
        MagazineOnlineActivity reader = open().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        shadowOf(reader).clickMenuItem(R.id.item_download);
        // No download row is stored, so the id stays 0, and the last toast must be the text of the
        // resource id the test names rather than a started message.
        assertEquals(0, MagazineDownloadManager.getDownloadId(app, "1001", false));
        assertEquals(app.getString(2131099803), ShadowToast.getTextOfLatestToast());
    }
}
