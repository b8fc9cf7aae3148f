/*
 * Opens MagazineListActivity, the screen for one catalog, with the extras the shelf sends. It
 * checks the header, the three-column grid of releases, paging, the retry view shown when the
 * server can't be reached, and batch download. open() builds and sets up the activity from those
 * extras and gives its first requests 2000 ms. shownNames flattens the grid into release names so
 * assertions compare plain lists. Before every test, setUp calls StandIn.server(), clears the
 * Volley cache and switches to Wi-Fi.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.VolleyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagazineDetailFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        VolleyHelper.getRequestQueue(app).getCache().clear();
        Host.useWifi(app);
    }

    private MagazineListActivity open(String id, String name, String description) {
        Intent intent = new Intent(app, MagazineListActivity.class).putExtra("magazine_id", id)
                .putExtra("magazine_name", name).putExtra("magazine_desc", description);
        MagazineListActivity activity = Robolectric.buildActivity(MagazineListActivity.class, intent).setup().get();
        Host.run(app, 2000);
        return activity;
    }

    /** The release names the grid shows, row by row. */
    public static List<String> shownNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row holds up to three cells, and hidden cells in a short last row are skipped,
            // so a row of two releases adds two names. The header and footer have none of these
            // ids and add nothing.
            for (int cell : new int[] {R.id.grid_item_1, R.id.grid_item_2, R.id.grid_item_3}) {
                View view = row.findViewById(cell);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    names.add(((TextView) view.findViewById(R.id.grid_item_name)).getText().toString());
                }
            }
        }
        return names;
    }

    @Test
    public void catalogScreenShowsItsReleasesInThreeColumnsAndPagesOn() {
        MagazineListActivity activity = open("fashion_art", "Art of Style", "Art and style monthly");
        ListView list = (ListView) activity.findViewById(R.id.item_list);

        assertEquals("Art of Style", ((TextView) activity.findViewById(R.id.magazine_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magazine_subtitle).getVisibility());
        assertEquals("Art and style monthly", ((TextView) activity.findViewById(R.id.magazine_subtitle)).getText().toString());
        List<String> names = shownNames(list);
        // The first page is 12 names in 4 rows of 3; adding the header and footer gives the list
        // count of 6.
        assertEquals(12, names.size());
        assertEquals("Art No.14", names.get(0));
        assertEquals("header, 4 rows of 3, footer", 6, list.getCount());
        assertNotNull("the blurred cover is behind the header",
                ((ImageView) activity.findViewById(R.id.cover_bg)).getDrawable());

        // The second page adds the two oldest releases, giving 14 names in a fifth row of 2. The
        // last name is Art No.1, and the count is 7 with the header and footer still there.
        Host.scrollToEnd(app, list);
        names = shownNames(list);
        assertEquals(14, names.size());
        assertEquals("Art No.1", names.get(13));
        assertEquals(7, list.getCount());

        // A further scroll finds nothing. The no_more_releases toast shows and the names stay at
        // 14.
        Host.scrollToEnd(app, list);
        assertEquals(app.getString(R.string.no_more_releases), ShadowToast.getTextOfLatestToast());
        assertEquals(14, shownNames(list).size());
    }

    @Test
    public void unreachableServerShowsTheRetryViewWhoseTapLoadsAgain() throws IOException {
        // The old proxy port is kept so the finally block can restore it even if opening fails;
        // otherwise every later request in this JVM would go to the dead port.
        String port = System.getProperty("http.proxyPort");
        // A ServerSocket bound to port 0 takes a free port, and closing it at the end of the try
        // leaves nothing listening there. Requests routed through that proxy port then fail to
        // connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        MagazineListActivity activity;
        try {
            // An empty description is passed so the header can be checked to hide its subtitle.
            activity = open("fashion_singles", "Singles", "");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(app.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        // With the port restored, tapping try_again loads once more. After 1500 ms the empty view
        // hides and the two Singles releases show.
        activity.findViewById(R.id.try_again).performClick();
        Host.run(app, 1500);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(List.of("Singles No.2", "Singles No.1"), shownNames((ListView) activity.findViewById(R.id.item_list)));
        assertEquals("the Singles header has no subtitle", View.GONE, activity.findViewById(R.id.magazine_subtitle).getVisibility());
    }

    @Test
    public void batchModeSelectsAllNotYetDownloadedAndDownloadsThem() {
        MagazineListActivity activity = open("fashion_igirl", "iGirl", "");
        // The title comes from the app's string resource, not from the iGirl name passed as an
        // extra.
        assertEquals(app.getString(R.string.magazine_igirl), ((TextView) activity.findViewById(R.id.magazine_title)).getText().toString());

        // The first download click enters batch mode. Select picks every release not yet
        // downloaded, and the title shows the count of 3. The second download click queues them,
        // leaves batch mode and clears the title.
        shadowOf(activity).clickMenuItem(R.id.menu_download);
        shadowOf(activity).clickMenuItem(R.id.menu_select);
        assertEquals("3", activity.getSupportActionBar().getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_download);

        assertEquals("", activity.getSupportActionBar().getTitle().toString());
        DownloadManager manager = (DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE);
        List<String> fetched = new ArrayList<>();
        // Download ids start at 1 in a fresh test, so ids 1 to 3 are the three requests in the
        // order they were queued.
        for (long id = 1; id <= 3; id++) {
            fetched.add(shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
        }
        assertEquals(List.of("http://img.magazine.example/mag/mag-v2.zip", "http://img.magazine.example/mag/mag-v1.zip",
                "http://img.magazine.example/mag/mag-broken.zip"), fetched);

        ListView list = (ListView) activity.findViewById(R.id.item_list);
        // Position 1 is the first row of releases after the header, and its first cell holds the
        // first queued download.
        View cell = list.getAdapter().getView(1, null, list).findViewById(R.id.grid_item_1);
        assertEquals("progress while downloading", View.VISIBLE, cell.findViewById(R.id.grid_item_download_progress).getVisibility());
        // After 500 ms the download is expected to be done, so a freshly inflated row shows the
        // downloaded mark instead of the progress bar.
        Host.run(app, 500);
        cell = list.getAdapter().getView(1, null, list).findViewById(R.id.grid_item_1);
        assertEquals(View.GONE, cell.findViewById(R.id.grid_item_download_progress).getVisibility());
        assertEquals("downloaded mark", View.VISIBLE, cell.findViewById(R.id.grid_item_download_icon).getVisibility());
    }
}
