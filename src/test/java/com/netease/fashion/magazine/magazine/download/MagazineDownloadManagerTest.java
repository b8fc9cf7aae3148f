/*
 * Tests MagazineDownloadManager from the shelf, the main screen and direct calls. It checks the
 * requests handed to the DownloadManager, the provider rows keyed by mid, the completion
 * notifications, and the mobile-data prompts. The static helpers release(), downloads() and
 * singlesNo1Cover() build the test data and read back results, and the other download and reader
 * tests share them. Request ids are assigned 1, 2, 3 in the order downloads start within a test,
 * and several assertions depend on that order.
 */
package com.netease.fashion.magazine.magazine.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.netease.fashion.magazine.magazine.list.MagazineListFragmentTest.confirm;
import static com.netease.fashion.magazine.magazine.list.MagazineListFragmentTest.groupRow;
import static com.netease.fashion.magazine.magazine.list.MagazineListFragmentTest.list;
import static com.netease.fashion.magazine.magazine.list.MagazineListFragmentTest.openShelf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.view.View;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.magazine.detail.MagazineFileHelper;
import com.netease.fashion.magazine.magazine.list.MagazineListFragment;
import com.netease.fashion.magazine.phone.MainActivity;
import com.netease.fashion.util.VolleyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MagazineDownloadManagerTest {
    /**
     * Every release zip URL is this prefix plus a zip file name.
     */
    static final String ZIPS = "http://img.magazine.example/mag/";
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        VolleyHelper.getRequestQueue(app).getCache().clear();
    }

    /** A release as the content server lists it. */
    public static Map<String, Object> release(String mid, String name, String zip) {
        Map<String, Object> release = new HashMap<>();
        release.put("mid", mid);
        release.put("name", name);
        release.put("url", ZIPS + zip);
        // Every release shares the same online zip, whatever its full zip is.
        release.put("onlineUrl", ZIPS + "online-v2.zip");
        return release;
    }

    public static DownloadManager downloads(Application app) {
        return (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
    }

    static View singlesNo1Cover(MagazineListFragment shelf) {
        // In the Singles row, the second grid item is Singles No.1, with mid 2002.
        return groupRow(list(shelf), "Singles").findViewById(R.id.grid_item_2);
    }

    @Test
    public void downloadFromTheShelfCompletesMarksTheCoverAndNotifies() {
        Host.useWifi(app);
        MagazineListFragment shelf = openShelf(app);
        singlesNo1Cover(shelf).performClick();
        // Tapping the cover asks before downloading, and confirm() accepts that dialog.
        confirm();

        assertEquals(ZIPS + "mag-v2.zip", shadowOf(shadowOf(downloads(app)).getRequest(1)).getUri().toString());
        // The provider row for mid 2002 stores the DownloadManager's id, so it equals the request
        // id 1.
        assertEquals("the row in the provider", 1, MagazineDownloadManager.getDownloadId(app, "2002", false));
        assertEquals(View.GONE, singlesNo1Cover(shelf).findViewById(R.id.downloadIcon).getVisibility());

        // The mark stays hidden until the run lets the download complete; after that the cover
        // shows it, and notification 1 carries the release's name as its title.
        Host.run(app, 300);
        assertEquals("the shelf marks it", View.VISIBLE, singlesNo1Cover(shelf).findViewById(R.id.downloadIcon).getVisibility());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull(done);
        assertEquals("Singles No.1", done.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void eachFinishedMagazineNotificationOpensItsOwnMagazine() {
        Host.useWifi(app);
        // A running task with MainActivity on top is set before the downloads start, so the
        // notifications are built while the app is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertTrue(MagazineDownloadManager.startDownload(app, release("1001", "iGirl No.3", "mag-v2.zip"), true, false));
        Host.run(app, 300);
        assertTrue(MagazineDownloadManager.startDownload(app, release("1002", "iGirl No.2", "mag-v1.zip"), true, false));
        Host.run(app, 300);
        NotificationManager notes = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Notifications 1 and 2 match download ids 1 and 2, and each content intent carries its
        // own mid, so tapping one opens that magazine and not the last one.
        assertEquals("1001", shadowOf(shadowOf(notes).getNotification(1).contentIntent).getSavedIntent().getStringExtra("mid"));
        assertEquals("1002", shadowOf(shadowOf(notes).getNotification(2).contentIntent).getSavedIntent().getStringExtra("mid"));
    }

    @Test
    public void downloadOnMobileDataAsksOnlyTheFirstTime() {
        Host.useMobile(app);
        MagazineListFragment shelf = openShelf(app);
        singlesNo1Cover(shelf).performClick();
        // On mobile data the first confirm only accepts the download dialog; no request exists
        // until the second confirm accepts the mobile-data question.
        confirm();
        assertNull("asks about mobile data first", shadowOf(downloads(app)).getRequest(1));
        confirm();
        assertEquals(ZIPS + "mag-v2.zip", shadowOf(shadowOf(downloads(app)).getRequest(1)).getUri().toString());

        // The dialog record is reset so the next check sees only new dialogs; the second download
        // asks nothing and only shows the no-Wi-Fi toast.
        ShadowDialog.reset();
        shelf.startDownload(release("1002", "iGirl No.2", "mag-v1.zip"), "1002");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.no_wifi_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(ZIPS + "mag-v1.zip", shadowOf(shadowOf(downloads(app)).getRequest(2)).getUri().toString());
    }

    @Test
    public void leavingThroughTheExitDialogCancelsOnlyUnfinishedDownloads() {
        Host.useMobile(app);
        assertTrue(MagazineDownloadManager.startDownload(app, release("1001", "iGirl No.3", "mag-v2.zip"), true, false));
        // 1001 is allowed to finish, while 1002 is left unfinished before the back press shows the
        // exit dialog.
        Host.run(app, 300);
        assertTrue(MagazineDownloadManager.startDownload(app, release("1002", "iGirl No.2", "mag-v1.zip"), true, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();
        // Leaving through the dialog's cancel button finishes the main activity and removes only
        // request 2; 1001 stays complete under id 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        Host.idle(500);
        assertTrue(main.isFinishing());
        assertNull("the unfinished one is cancelled", shadowOf(downloads(app)).getRequest(2));
        assertTrue(MagazineDownloadManager.isDownloadComplete(app, "1001", 1, false));
    }

    @Test
    public void deletingADownloadRemovesItsOwnRowOnly() {
        Host.useWifi(app);
        // The online-read download takes id 1, so 1001 and 1002 get ids 2 and 3; deleting 1001
        // must leave the row for 1002 at id 3.
        assertTrue("read online first", MagazineDownloadManager.startDownload(app, release("1003", "iGirl No.1", "mag-v2.zip"), true, true));
        assertTrue(MagazineDownloadManager.startDownload(app, release("1001", "iGirl No.3", "mag-v2.zip"), true, false));
        assertTrue(MagazineDownloadManager.startDownload(app, release("1002", "iGirl No.2", "mag-v1.zip"), true, false));

        MagazineDownloadManager.deleteDownload(app, "1001", false);
        assertEquals(0, MagazineDownloadManager.getDownloadId(app, "1001", false));
        assertEquals(3, MagazineDownloadManager.getDownloadId(app, "1002", false));
    }

    @Test
    public void listingDropsARowWithAnEmptyMidAndKeepsTheOpenedMagazines() {
        // The opened-magazine directory for 1001 exists before listing, so the test can show the
        // listing leaves it in place.
        File opened = new File(MagazineFileHelper.getOpenBaseDir(app, false), "1001");
        assertTrue(opened.mkdirs());
        ContentValues row = new ContentValues();
        row.put("download_id", "7");
        row.put("mid", "");
        // The row is written straight into the provider, with an empty mid and a download id of 7.
        app.getContentResolver().insert(BaseContentProvider.buildUri("magazine_download"), row);

        // Listing skips the row whose mid is empty, so nothing is listed.
        assertTrue(MagazineDownloadManager.listDownloads(app).isEmpty());
        assertTrue(opened.exists());
    }
}
