/*
 * Tests the information tab, which shows the InfoListFragment's list from a provider cache that
 * the feed replaces. The list loads further pages as it is laid out, until a page comes back with
 * fewer than ten rows. openTab() finds the fragment inside the main screen's child fragment
 * managers. rows() counts the cached rows in the provider, and titles() reads the titles off the
 * laid-out list rows. The last test checks the date labels on their own.
 */
package com.netease.fashion.magazine.magazine.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailsActivity;
import com.netease.fashion.magazine.phone.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InfoListFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** The information tab of the main screen, as the app shows it. */
    private InfoListFragment openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(app, 1500);
        // The tab lives in a child fragment manager of one of the top fragments, so both levels
        // are searched; none found fails the test.
        for (Fragment top : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : top.getChildFragmentManager().getFragments()) {
                if (child instanceof InfoListFragment) {
                    return (InfoListFragment) child;
                }
            }
        }
        throw new AssertionError("no information tab");
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.info_name);
            // Rows without info_name, such as the footer, are skipped.
            if (name != null) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }

    private int rows() {
        // try-with-resources closes the cursor once the count is read.
        try (Cursor cursor = app.getContentResolver().query(BaseContentProvider.buildUri("information"), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void listReplacesTheCacheWithTheFeedAndLoadsTheNextPageUntilAShortOne() {
        Host.useWifi(app);
        cache("OLD1", "Yesterday's news");
        InfoListFragment tab = openTab();
        ListView list = tab.getListView();
        // The first layout binds the rows and reaches the end, which asks for the next page; the
        // second layout redraws with the rows that arrived during the run.
        list.layout(0, 0, 480, 4000);
        Host.run(app, 1500);
        list.layout(0, 0, 480, 4000);

        // The first page of 10 replaces the one cached row, and the next page has only 2, so 10 +
        // 2 = 12 rows, and paging stops there.
        assertEquals("a page of 10 in place of the cache, then the short page of 2", 12, rows());
        assertEquals(12, tab.getAdapter().getWrappedAdapter().getCount());
        // The wrapping adapter also counts 12, so no footer row is added after the short page.
        assertEquals("no footer after the short page", 12, tab.getAdapter().getCount());
        assertEquals("Spring coats are back", titles(list).get(0));
        TextView month = (TextView) list.getChildAt(0).findViewById(R.id.date_month);
        TextView day = (TextView) list.getChildAt(0).findViewById(R.id.date_day);
        // The first row's date is shown as month 3 and day 12.
        assertEquals("3/12", month.getText() + "/" + day.getText());

        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoDetailsActivity.class.getName(), started.getComponent().getClassName());
        // Clicking list position 3 opens the details with that position as param_cursor.
        assertEquals(3, started.getIntExtra("param_cursor", -1));
    }

    @Test
    public void failedNextPageIsAskedForAgainByTheFootersRetry() {
        Host.useWifi(app);
        InfoListFragment tab = openTab();
        ListView list = tab.getListView();
        String port = System.getProperty("http.proxyPort");
        // Proxy port 1 leaves the next page without a server; the finally block puts the old port
        // back whether or not the load throws.
        System.setProperty("http.proxyPort", "1"); // no server there: the next page fails
        try {
            list.layout(0, 0, 480, 4000);
            Host.run(app, 1500);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Only the first 10 rows are stored, because the next page failed.
        assertEquals(10, rows());
        list.layout(0, 0, 480, 4000);
        // After relaying out, the last child is the footer, and clicking it asks for the failed
        // page again.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Host.run(app, 1500);
        assertEquals("the short page of 2 after the first 10", 12, rows());
    }

    private void cache(String docId, String title) {
        ContentValues row = new ContentValues();
        row.put("info_doc_id", docId);
        row.put("info_title", title);
        app.getContentResolver().insert(BaseContentProvider.buildUri("information"), row);
    }

    @Test
    public void offlineTheTabShowsTheCachedRows() {
        // Offline, the tab keeps the two cached rows and shows them in insertion order.
        Host.offline(app);
        cache("C1", "Cached coats");
        cache("C2", "Cached bags");
        InfoListFragment tab = openTab();
        ListView list = tab.getListView();
        list.layout(0, 0, 480, 4000);
        assertEquals(List.of("Cached coats", "Cached bags"), titles(list));
    }

    @Test
    public void dateLabelIsTodayYesterdayOrMonthAndDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long day = 24L * 3600 * 1000;
        // Today gives 今天 ("today") and yesterday gives 昨天 ("yesterday"), each with an empty second
        // part; any other date gives its month and day without leading zeros, so 2023-03-01 gives
        // ("3", "1").
        assertEquals(Pair.create("今天", ""), InfoDateFormatter.formatDateLabel(format.format(new Date())));
        assertEquals(Pair.create("昨天", ""), InfoDateFormatter.formatDateLabel(format.format(new Date(System.currentTimeMillis() - day))));
        assertEquals(Pair.create("3", "1"), InfoDateFormatter.formatDateLabel("2023-03-01 00:00:00"));
    }
}
