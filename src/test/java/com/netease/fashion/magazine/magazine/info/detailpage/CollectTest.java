/*
 * Tests favouriting an article through the detail screen's star menu item and the favourites list,
 * both logged out and logged in. Logged out, favourites live in the information_collect table
 * behind BaseContentProvider. Logged in, they go to the star API, which the helpers query and edit
 * directly over HTTP. clickStar, starIcon and toast read the screen back, while localDocs and
 * serverDocs read each store so a test can check which one changed. Articles are opened with
 * openDoc, open and next from InfoDetailsActivityTest, so setUp must run StandIn.server and
 * Host.useWifi before any test opens a screen.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailsActivityTest.next;
import static com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailsActivityTest.open;
import static com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailsActivityTest.openDoc;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.fashion.base.activity.BaseActivity;
import com.netease.fashion.base.activity.FragmentLauncher;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.magazine.info.collect.CollectAction;
import com.netease.fashion.magazine.magazine.info.collect.CollectActionTask;
import com.netease.fashion.magazine.magazine.info.collect.CollectListFragment;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * Base of the star API. serverDocs appends the list query and removeOnServer appends /remove,
     * so both helpers and the app under test use the same server list.
     */
    private static final String STAR = "http://api.magazine.example/mag/api/star";
    private Application app;

    /**
     * Runs before each test. The server and the Wi-Fi state are set before the application is
     * used, so every screen the test opens sees them.
     */
    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    /**
     * Runs the main thread for 1000 ms after the click, so the collect request, the toast and the
     * icon change have all finished before the caller asserts.
     */
    private void clickStar(InfoDetailsActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_item_collect);
        Host.run(app, 1000);
    }

    /**
     * Returns the resource id the menu icon's drawable was built from, so tests can compare it
     * with titlebar_collect_normal or titlebar_collect_selected.
     */
    private static int starIcon(InfoDetailsActivity activity) {
        return shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_collect).getIcon()).getCreatedFromResId();
    }

    /**
     * Reads the text view inside the latest toast's custom layout. If no toast has been shown yet,
     * this throws instead of returning null.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Sorts by _id, so the list is in insertion order. The assertEquals checks against List.of
     * depend on that order.
     */
    private List<String> localDocs() {
        List<String> docs = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(BaseContentProvider.buildUri("information_collect"), null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                docs.add(cursor.getString(cursor.getColumnIndex("info_doc_id")));
            }
        }
        return docs;
    }

    private static List<String> serverDocs(String passport) throws JSONException {
        // page.size=99 fetches everything in one page for these tests. A passport with more than
        // 99 favourites would come back cut short.
        JSONArray content = new JSONObject(HttpUtil.get(null, STAR + "?passport=" + passport + "&page=1&page.size=99")).getJSONArray("content");
        List<String> docs = new ArrayList<>();
        for (int i = 0; i < content.length(); i++) {
            docs.add(content.getJSONObject(i).getString("docId"));
        }
        return docs;
    }

    private static void removeOnServer(String passport, String docId) {
        // The JSON body is built by concatenation, so passport and docId must not contain quotes
        // or backslashes.
        HttpUtil.post(null, STAR + "/remove", "{\"passport\":\"" + passport + "\",\"docId\":\"" + docId + "\"}", "application/json");
    }

    /**
     * Inserts a favourite row as the logged-out star would. Every row gets the same collect time,
     * so rows differ only by id and title.
     */
    private void addLocal(String docId, String title) {
        ContentValues row = new ContentValues();
        row.put("info_doc_id", docId);
        row.put("info_title", title);
        row.put("info_collect_time", "1700000000000");
        app.getContentResolver().insert(BaseContentProvider.buildUri("information_collect"), row);
    }

    /**
     * Starts the favourites fragment from a plain activity, then builds a BaseActivity from the
     * intent that start produced, and finds the fragment by its simple class name as tag.
     */
    private CollectListFragment openFavourites() {
        FragmentLauncher.startFragmentActivity(Robolectric.setupActivity(Activity.class),
                CollectListFragment.class.getName(), CollectListFragment.class.getSimpleName(), null);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, next()).setup().get();
        Host.run(app, 1000);
        CollectListFragment list = (CollectListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CollectListFragment.class.getSimpleName());
        // The list view has no real window. Giving it a tall frame makes its rows into children,
        // which getChildAt needs.
        list.getListView().layout(0, 0, 480, 4000);
        Host.run(app, 1000);
        // Laid out a second time because rows loaded during the second run are not children until
        // the view is laid out again.
        list.getListView().layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void loggedOutStarKeepsTheArticleInTheLocalTable() {
        InfoDetailsActivity activity = openDoc("D0003");
        assertEquals(R.drawable.titlebar_collect_normal, starIcon(activity));

        clickStar(activity);
        assertEquals(List.of("D0003"), localDocs());
        assertEquals(app.getString(R.string.popup_favorite_hint_success), toast());
        assertEquals(R.drawable.titlebar_collect_selected, starIcon(activity));

        clickStar(activity);
        assertTrue(localDocs().isEmpty());
        assertEquals(app.getString(R.string.popup_info_remove_favorite_hint_success), toast());
        assertEquals(R.drawable.titlebar_collect_normal, starIcon(activity));
        // After the removal, the activity's result is RESULT_OK and carries param_cursor, which a
        // favourites list opening this article uses to drop the row.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("param_cursor"));
    }

    @Test
    public void loggedInStarGoesToTheServerAndIsFoundThereOnTheNextVisit() throws JSONException {
        AccountManager.saveLoginInfo(app, "star-reader@example.com", "token", null);
        InfoDetailsActivity activity = openDoc("D0004");
        clickStar(activity);
        assertEquals(List.of("D0004"), serverDocs("star-reader@example.com"));
        assertTrue(localDocs().isEmpty());
        assertEquals(app.getString(R.string.popup_favorite_hint_success), toast());

        InfoDetailsActivity again = openDoc("D0004");
        assertEquals("the server says it is a favourite", R.drawable.titlebar_collect_selected, starIcon(again));
        clickStar(again);
        assertTrue(serverDocs("star-reader@example.com").isEmpty());
        assertEquals(R.drawable.titlebar_collect_normal, starIcon(again));

        // Removed meanwhile elsewhere: the server refuses, and the page keeps its state.
        clickStar(again);
        removeOnServer("star-reader@example.com", "D0004");
        // This click asks to remove a favourite that is already gone. The fail toast shows and the
        // icon stays selected.
        clickStar(again);
        assertEquals(app.getString(R.string.popup_info_remove_favorite_hint_fail), toast());
        assertEquals(R.drawable.titlebar_collect_selected, starIcon(again));
    }

    @Test
    public void localFavouritesListDropsTheArticleUncollectedFromIt() {
        addLocal("D0005", "Colour of the year");
        addLocal("D0006", "Backstage at the spring shows");
        CollectListFragment list = openFavourites();
        ListView view = list.getListView();
        assertEquals(2, view.getAdapter().getCount());
        assertEquals("Backstage at the spring shows", ((TextView) view.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Clicking the row starts the detail screen with that row's doc id.
        view.performItemClick(view.getChildAt(1), 1, 1);
        Intent details = next();
        assertEquals("D0006", details.getStringExtra("docid"));
        InfoDetailsActivity article = open(details);
        assertEquals(R.drawable.titlebar_collect_selected, starIcon(article));
        clickStar(article);
        // Hands the article's result back to the list as if the user returned from it. The list
        // then drops the uncollected row without reloading.
        shadowOf(list.getActivity()).receiveResult(details, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
        assertEquals(1, list.getAdapter().getWrappedAdapter().getCount());
        assertEquals(List.of("D0005"), localDocs());

        // Empties the table behind the list's back. Only the refresh shows the change, and it
        // shows the empty view with fav_empty_tip.
        app.getContentResolver().delete(BaseContentProvider.buildUri("information_collect"), null, null);
        list.onRefresh();
        Host.run(app, 1000);
        assertEquals("a refresh to an empty table empties the list", 0, list.getAdapter().getWrappedAdapter().getCount());
        assertEquals(View.VISIBLE, view.getEmptyView().getVisibility());
        assertEquals(app.getString(R.string.fav_empty_tip), ((TextView) view.getEmptyView()).getText().toString());
    }

    @Test
    public void localFavouritesGoToTheServerAfterLoginAndItsListPagesByTwenty() throws JSONException {
        for (int n = 1; n <= 25; n++) {
            addLocal(String.format("B%04d", n), "Look " + n);
        }
        AccountManager.saveLoginInfo(app, "batch-reader@example.com", "token", null);
        new CollectActionTask(app, null, CollectAction.BATCH_ADD).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        Host.run(app, 1000);
        assertTrue("the local table is cleared", localDocs().isEmpty());
        assertEquals(25, serverDocs("batch-reader@example.com").size());

        // The server list loads in pages of twenty: 20 rows, then 5. The short second page ends
        // loading, so canLoadMore is false.
        CollectListFragment list = openFavourites();
        assertEquals("two pages of the server's list", 25, list.getAdapter().getWrappedAdapter().getCount());
        // The outer adapter counts the same 25 as the wrapped one, so no extra rows are added
        // around the data.
        assertEquals(25, list.getAdapter().getCount());
        assertFalse(list.canLoadMore());

        // Removes every favourite on the server. The refresh that follows gets an empty first page
        // and must clear the 25 rows already shown.
        for (String doc : serverDocs("batch-reader@example.com")) {
            removeOnServer("batch-reader@example.com", doc);
        }
        list.onRefresh();
        Host.run(app, 1000);
        assertEquals("an empty page clears the stale rows", 0, list.getAdapter().getWrappedAdapter().getCount());
    }
}
