/*
 * Tests the downloads screen, whose tab fragment holds two list pages: finished downloads first
 * and unfinished ones second. Downloads are started straight through MagazineDownloadManager. A
 * Host.run after one lets it finish, while leaving out the run keeps it in progress. The lists are
 * read back through shared helpers from the shelf and detail tests. The second test also opens the
 * magazine shelf, to show that deleting from this screen clears the shelf's downloaded mark.
 */
package com.netease.fashion.magazine.magazine.download;

import static com.netease.fashion.magazine.magazine.download.MagazineDownloadManagerTest.downloads;
import static com.netease.fashion.magazine.magazine.download.MagazineDownloadManagerTest.release;
import static com.netease.fashion.magazine.magazine.list.MagazineListFragmentTest.groupRow;
import static com.netease.fashion.magazine.magazine.list.MagazineListFragmentTest.list;
import static com.netease.fashion.magazine.magazine.list.MagazineListFragmentTest.openShelf;
import static com.netease.fashion.magazine.magazine.list.detail.MagazineDetailFragmentTest.shownNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.detail.MagazineFramentActivity;
import com.netease.fashion.magazine.magazine.list.MagazineListFragment;
import com.netease.fashion.util.VolleyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadMainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        // Clearing the Volley cache keeps one test's responses from being served to the next.
        VolleyHelper.getRequestQueue(app).getCache().clear();
        Host.useWifi(app);
    }

    private DownloadMainActivity open() {
        DownloadMainActivity activity = Robolectric.buildActivity(DownloadMainActivity.class).setup().get();
        // Idling lets the lists query their rows and fill before the test reads them.
        Host.idle(500);
        return activity;
    }

    private static List<String> names(DownloadListFragment page) {
        return shownNames((ListView) page.getView().findViewById(R.id.download_list));
    }

    private static DownloadTabFragment tabs(DownloadMainActivity activity) {
        // The tab fragment is looked up by the tag the activity adds it under.
        return (DownloadTabFragment) activity.getSupportFragmentManager().findFragmentByTag("DownloadMainActivity");
    }

    @Test
    public void downloadsScreenListsFinishedAndInProgressAndOpensAFinishedOne() {
        MagazineDownloadManager.startDownload(app, release("1001", "iGirl No.3", "mag-v2.zip"), true, false);
        Host.run(app, 300);
        // No run follows this second start, so it is still unfinished when the screen opens and
        // lands on the second page.
        MagazineDownloadManager.startDownload(app, release("2001", "Singles No.2", "mag-v2.zip"), true, false);
        DownloadMainActivity activity = open();

        assertEquals(List.of("iGirl No.3"), names(tabs(activity).getFirstPage()));
        assertEquals(List.of("Singles No.2"), names(tabs(activity).getSecondPage()));

        ListView list = (ListView) tabs(activity).getFirstPage().getView().findViewById(R.id.download_list);
        // Clicking the first grid item opens the reader with the mid only; the absence of MAP
        // marks it as an offline open.
        list.getAdapter().getView(0, null, list).findViewById(R.id.grid_item_1).performClick();
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(MagazineFramentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("mid"));
        assertFalse(reader.hasExtra("MAP"));

        Host.run(app, 500);
        // Once the second download finishes it joins the first page, listed ahead of the older
        // one.
        assertEquals("a finished download moves over", List.of("Singles No.2", "iGirl No.3"), names(tabs(activity).getFirstPage()));
        assertEquals(List.of(), names(tabs(activity).getSecondPage()));
    }

    @Test
    public void deleteModeRemovesTheCheckedDownloadsAndTheShelfDropsItsMark() {
        MagazineDownloadManager.startDownload(app, release("1001", "iGirl No.3", "mag-v2.zip"), true, false);
        Host.run(app, 300);
        MagazineListFragment shelf = openShelf(app);
        // The shelf is opened first so that its iGirl cover, with the download mark now visible,
        // can be checked again after the delete.
        View cover = groupRow(list(shelf), "iGirl").findViewById(R.id.grid_item_1);
        assertEquals(View.VISIBLE, cover.findViewById(R.id.downloadIcon).getVisibility());
        DownloadMainActivity activity = open();

        // The first delete click only enters delete mode; check-all marks every row and the title
        // shows the checked count of 1; the second delete click removes the checked rows.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        shadowOf(activity).clickMenuItem(R.id.action_check_all);
        assertEquals("1", activity.getSupportActionBar().getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        Host.idle(500);

        assertEquals(List.of(), names(tabs(activity).getFirstPage()));
        // Deleting removes the request from the DownloadManager, the downloaded file and the
        // provider row.
        assertNull(shadowOf(downloads(app)).getRequest(1));
        assertFalse(MagazineDownloadManager.getDownloadFile(app, "1001", false).exists());
        assertEquals(0, MagazineDownloadManager.listDownloads(app).size());
        // The row is looked up again because the shelf rebinds its views after hearing the delete.
        cover = groupRow(list(shelf), "iGirl").findViewById(R.id.grid_item_1);
        assertEquals("the shelf heard the delete", View.GONE, cover.findViewById(R.id.downloadIcon).getVisibility());
    }
}
