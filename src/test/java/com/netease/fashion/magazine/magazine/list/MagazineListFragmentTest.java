/*
 * Exercises the magazines tab of MainActivity: the catalog groups in its list, the head-ad pager,
 * paging until an empty page, pull to refresh, ad clicks that download an app or open a web page,
 * and the prompt on mobile data before reading online. openShelf, list, groupRow and confirm are
 * public static so other tests can reach a loaded shelf and accept the latest ConfirmDialog. setUp
 * runs before each test: it calls StandIn.server(), fixes the device id and empties the Volley
 * cache, so each test reads fresh responses instead of ones stored by an earlier test.
 */
package com.netease.fashion.magazine.magazine.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.detail.MagazineOnlineActivity;
import com.netease.fashion.magazine.magazine.list.detail.MagazineListActivity;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.magazine.phone.MainActivity;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.view.ConfirmDialog;
import com.netease.fashion.view.CountProvider;
import com.netease.fashion.view.ViewPagerWithIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MagazineListFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives every run the same device identity; the head-ad count of 2
        // checked below is taken with this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        // The request queue and its cache are shared through VolleyHelper, so without this a
        // response cached by one test could answer the next.
        VolleyHelper.getRequestQueue(app).getCache().clear();
    }

    /** The magazines tab of the main screen, loaded. */
    public static MagazineListFragment openShelf(Application app) {
        // setup() takes the activity through create, start and resume; the 2000 ms run then lets
        // the shelf's first requests complete before the fragment is looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(app, 2000);
        // The shelf is a child of the page tagged MagazineMainFragment, so it is found through
        // that page's child fragment manager; the first MagazineListFragment found is returned.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("MagazineMainFragment");
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof MagazineListFragment) {
                return (MagazineListFragment) child;
            }
        }
        // Reaching here means the page holds no shelf, which fails the calling test.
        throw new AssertionError("no magazine shelf");
    }

    public static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.item_list);
    }

    /** The rows the list shows for the catalog groups, by title. */
    private static Map<String, View> groups(ListView list) {
        // LinkedHashMap keeps adapter order, so groupTitles lists groups top to bottom. Rows with
        // no title view, such as the head-ad and footer rows, are skipped. Two groups with the
        // same title would keep the first one's place but the later row.
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, so rows read
            // here do not depend on what the ListView has on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.title) != null) {
                rows.put(((TextView) row.findViewById(R.id.title)).getText().toString(), row);
            }
        }
        return rows;
    }

    public static View groupRow(ListView list, String title) {
        return groups(list).get(title);
    }

    private static List<String> groupTitles(ListView list) {
        return new ArrayList<>(groups(list).keySet());
    }

    private static View headAd(MagazineListFragment shelf, String stitle) {
        // Each pager child carries its ad's map as its tag; the ad is matched on its stitle value,
        // and children without a tag are passed over.
        ViewGroup pager = (ViewGroup) shelf.headerView.findViewById(R.id.head_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object ad = pager.getChildAt(i).getTag();
            if (ad != null && stitle.equals(MapUtils.getString((Map<String, Object>) ad, "stitle"))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no head ad " + stitle);
    }

    public static void confirm() {
        // Only the most recently shown dialog is checked, so this must be called right after the
        // click that opens it.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void shelfShowsCatalogGroupsAndHeadAdsThenPagesUntilAnEmptyPage() {
        Host.useWifi(app);
        MagazineListFragment shelf = openShelf(app);
        ListView list = list(shelf);

        assertEquals(List.of("iGirl", "Singles", "Art of Style"), groupTitles(list));
        assertEquals("head ads, 3 groups, more", 5, list.getCount());
        View igirl = groupRow(list, "iGirl");
        assertEquals("iGirl No.3", ((TextView) igirl.findViewById(R.id.grid_item_1).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, igirl.findViewById(R.id.grid_item_1).findViewById(R.id.downloadIcon).getVisibility());
        // grid_item_3 being gone means Singles fills fewer than three cells, and unused cells are
        // hidden rather than left empty.
        assertEquals(View.GONE, groupRow(list, "Singles").findViewById(R.id.grid_item_3).getVisibility());
        // The ad meant for other devices only is left out.
        ViewPagerWithIndicator head = (ViewPagerWithIndicator) shelf.headerView.findViewById(R.id.head_pager);
        assertEquals(2, ((CountProvider) head.getAdapter()).getRealCount());

        // Scrolling to the end makes the footer ask for the next page, which adds the Men group;
        // pageIndex then reads 3.
        Host.scrollToEnd(app, list);
        assertEquals(List.of("iGirl", "Singles", "Art of Style", "Men"), groupTitles(list));
        assertEquals(3, shelf.pageIndex);

        // This page comes back empty. The no_data toast shows and the footer is removed, so the
        // count stays 5 (head ads plus four groups, no footer). pageIndex does not advance.
        Host.scrollToEnd(app, list);
        assertEquals(app.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertEquals("no footer after the empty page", 5, list.getCount());
        assertEquals(3, shelf.pageIndex);

        // The refreshed first page replaces the list (its footer may then ask for page 2 again).
        shelf.getRefreshLayout().setRefreshing(true);
        // Setting refreshing first matches what the swipe gesture does before onRefresh, so the
        // wait below can end when the spinner turns off, or after 10000 ms.
        shelf.onRefresh();
        Host.runUntil(app, 10000, () -> !shelf.getRefreshLayout().isRefreshing());
        assertTrue("pull to refresh starts over: " + shelf.items.size(), shelf.items.size() <= 4);
        assertEquals(List.of("iGirl", "Singles", "Art of Style"), groupTitles(list).subList(0, 3));
    }

    @Test
    public void headAdsAskBeforeDownloadingTheAppOrOpenWebPagesAndMoreOpensTheCatalog() {
        Host.useWifi(app);
        MagazineListFragment shelf = openShelf(app);

        // The app ad downloads nothing until confirm() accepts the dialog. In a fresh test the
        // first DownloadManager request has id 1, and the file lands in ad_apk_download_dir under
        // the ad's name.
        headAd(shelf, "app").performClick();
        confirm();
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE)).getRequest(1);
        assertEquals("http://img.magazine.example/mag/style-app.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/ad_apk_download_dir/Style app"));

        // The web-page ad shows no dialog; it starts HeadAdWebview straight away with the page in
        // PARAM_URL.
        headAd(shelf, "webview").performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(HeadAdWebview.class.getName(), web.getComponent().getClassName());
        assertEquals("http://mobile.example/special/00340A4G/magzineAndroidapp.html", web.getStringExtra("PARAM_URL"));

        // A group's subtitle works as its more link, passing the group's id, name and description
        // to MagazineListActivity.
        groupRow(list(shelf), "Art of Style").findViewById(R.id.subtitle).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(MagazineListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("fashion_art", more.getStringExtra("magazine_id"));
        assertEquals("Art of Style", more.getStringExtra("magazine_name"));
        assertEquals("Art and style monthly", more.getStringExtra("magazine_desc"));
    }

    @Test
    public void coverOnMobileDataAsksOnceBeforeReadingOnline() {
        Host.useMobile(app);
        MagazineListFragment shelf = openShelf(app);
        View cover = groupRow(list(shelf), "iGirl").findViewById(R.id.grid_item_1);

        cover.performClick();
        // On mobile data the first tap starts no activity until the dialog is accepted.
        assertNull("asks before reading", shadowOf(app).getNextStartedActivity());
        confirm();
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(MagazineOnlineActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("mid"));
        // The reader receives the release as a serialized map under MAP, with the online package
        // address as onlineUrl.
        assertEquals("http://img.magazine.example/mag/online-v2.zip",
                ((Map<String, Object>) reader.getSerializableExtra("MAP")).get("onlineUrl"));

        // Resetting forgets the earlier dialog, so a null latest dialog proves that the second tap
        // showed none. Instead it shows the no_wifi_tip toast and opens the reader at once.
        ShadowDialog.reset();
        cover.performClick();
        assertNull("asked only once", ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.no_wifi_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(MagazineOnlineActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupWithoutReleasesShowsNoCovers() {
        // A group map with a name but no releases. The adapter still renders its row with the
        // three trailing arguments null, showing the title and hiding the covers.
        Map<String, Object> group = new HashMap<>();
        group.put("name", "Men");
        ListView list = new ListView(app);
        View row = new MagazineGridAdapter(app, List.of(group), null, null, null).getView(0, null, list);
        assertEquals("Men", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.grid_item_1).getVisibility());
    }
}
