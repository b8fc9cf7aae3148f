/*
 * Tests the feedback screens together with the stored data behind FeedBackColumns and
 * FeedBackDetailColumns. CreateFeedBack sends new feedback, FeedBackList lists threads, and
 * FeedBackDetailList shows a thread and sends replies keyed by fid. Starting MainActivity fetches
 * answers that arrive as a notification. Robolectric only records started activities, so next
 * reads each intent and checks its target before the test builds the screen. mine inserts rows
 * directly and column reads one column back sorted ascending, so tests check stored state beside
 * the UI.
 */
package com.netease.fashion.magazine.setting.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.phone.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    @Test
    public void feedbackIsCreatedRepliedToAndTheAnswersArriveAsANotification() {
        // Setting up FeedBackList starts CreateFeedBack on its own, and next asserts that before
        // the form is built.
        Robolectric.buildActivity(FeedBackList.class).setup();
        CreateFeedBack form = Robolectric.buildActivity(CreateFeedBack.class, next(CreateFeedBack.class)).setup().get();
        type(form, R.id.feed_back_feed_edit, "The cover camera closes on the second photo.");
        type(form, R.id.feed_back_contact_edit, "reader@example.com");
        form.findViewById(R.id.feed_back_submit_button).performClick();
        // Sending is followed through progressDialog, polled for up to 20000 ms until it is no
        // longer showing.
        Host.runUntil(app, 20000, () -> !form.progressDialog.isShowing());
        assertEquals(app.getString(R.string.sending_feedback_succeed), ShadowToast.getTextOfLatestToast());

        // After a successful send the form starts FeedBackList, which must hold one row with no
        // reply yet.
        FeedBackList list = Robolectric.buildActivity(FeedBackList.class, next(FeedBackList.class)).setup().get();
        ListView rows = list.getListView();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(app.getString(R.string.no_reply_yet), text(rows, R.id.feed_back_reply));
        // Tapping the row opens FeedBackDetailList with the thread's fid, which is kept to match
        // the notification later.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Intent open = next(FeedBackDetailList.class);
        String fid = open.getStringExtra("fid");
        FeedBackDetailList detail = Robolectric.buildActivity(FeedBackDetailList.class, open).setup().get();
        detail.findViewById(R.id.sent_title).performClick();
        type(detail, R.id.sent_edittext, "It happens on the first photo too.");
        detail.findViewById(R.id.sent_btn).performClick();
        Host.runUntil(app, 20000, () -> !detail.progressDialog.isShowing());
        assertEquals(app.getString(R.string.sending_feedback_succeed), ShadowToast.getTextOfLatestToast());

        // Building MainActivity leads to the answers being fetched; notification id 0 is then
        // polled for up to 20000 ms.
        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.runUntil(app, 20000, () -> shadowOf(notes).getNotification(0) != null);
        Notification note = shadowOf(notes).getNotification(0);
        // The notification's intent must reopen this same thread by its fid.
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(FeedBackDetailList.class.getName(), tap.getComponent().getClassName());
        assertEquals(fid, tap.getStringExtra("fid"));
        // Sorted ascending, the thread holds two type 0 rows, the user's feedback and reply, and
        // two type 1 rows for the answers received.
        assertEquals(Arrays.asList("0", "0", "1", "1"), column(FeedBackDetailColumns.contentUri, "type", fid));
        // The thread's read flag is still 0 after the answers arrive.
        assertEquals(Arrays.asList("0"), column(FeedBackColumns.contentUri, "read", fid));

        ListView thread = Robolectric.buildActivity(FeedBackDetailList.class, tap).setup().get().getListView();
        List<String> shown = new ArrayList<>();
        // Only rows laid out as child views are read, so all four messages must be on screen; they
        // are sorted because display order is not asserted.
        for (int i = 0; i < thread.getChildCount(); i++) {
            shown.add(((TextView) thread.getChildAt(i).findViewById(R.id.feed_back_detail_content)).getText().toString());
        }
        Collections.sort(shown);
        assertEquals(Arrays.asList("It happens on the first photo too.",
                "Thank you for your feedback. Our editors have read it and will answer you soon.",
                "Thanks for the details. We have passed them on to the team and will keep you posted.",
                "The cover camera closes on the second photo."), shown);
    }

    @Test
    public void overLongOrEmptyFeedbackAndEmptyRepliesAreNotSent() {
        CreateFeedBack form = Robolectric.buildActivity(CreateFeedBack.class).setup().get();
        // 501 characters make the counter show -1, so the counter shows remaining room under a
        // 500-character limit: 500 - 501 = -1.
        char[] text = new char[501];
        Arrays.fill(text, 'a');
        type(form, R.id.feed_back_feed_edit, new String(text));
        assertEquals("-1", ((TextView) form.findViewById(R.id.feed_back_input_count)).getText().toString());
        form.findViewById(R.id.feed_back_submit_button).performClick();
        assertEquals(app.getString(R.string.fb_limit), ShadowToast.getTextOfLatestToast());

        type(form, R.id.feed_back_feed_edit, "");
        type(form, R.id.feed_back_contact_edit, "reader@example.com");
        form.findViewById(R.id.feed_back_submit_button).performClick();
        assertEquals(app.getString(R.string.fb_empty_content), ShadowToast.getTextOfLatestToast());
        // The contact is stored under feedback_account even though the empty content stops the
        // send.
        assertEquals("reader@example.com",
                PreferenceManager.getDefaultSharedPreferences(app).getString("feedback_account", null));
        // The progress dialog never shows, so nothing was sent.
        assertFalse(form.progressDialog.isShowing());

        // The detail screen is opened for fid "1" without any stored rows for it.
        FeedBackDetailList detail = Robolectric.buildActivity(FeedBackDetailList.class,
                new Intent(app, FeedBackDetailList.class).putExtra("fid", "1")).setup().get();
        detail.findViewById(R.id.sent_btn).performClick();
        assertEquals(app.getString(R.string.feedback_content_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        Host.run(app, 500);
        // An empty reply starts nothing and stores no detail row at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, column(FeedBackDetailColumns.contentUri, "type", null).size());
    }

    @Test
    public void longPressDeletesThePressedThreadWithItsMessages() {
        // Threads with times 1000 and 2000 are listed with the newer one first, so the list is
        // ordered by time descending.
        mine("older", "Older feedback", 1000L);
        mine("newer", "Newer feedback", 2000L);
        FeedBackList list = Robolectric.buildActivity(FeedBackList.class).setup().get();
        ListView rows = list.getListView();
        assertEquals("Newer feedback", text(rows, R.id.feed_back_detail_content));

        // Long-pressing row 0 opens a confirm dialog that quotes the pressed thread's content.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        assertEquals("Newer feedback",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // After confirming, only the older thread remains, in both the thread table and the
        // message table.
        assertEquals(Arrays.asList("older"), column(FeedBackColumns.contentUri, "fid", null));
        assertEquals(Arrays.asList("older"), column(FeedBackDetailColumns.contentUri, "fid", null));
    }

    /**
     * Inserts a type 0 message into FeedBackDetailColumns only; the later check on FeedBackColumns
     * shows that a thread row also exists for its fid.
     */
    private void mine(String fid, String content, long time) {
        ContentValues values = new ContentValues();
        values.put("fid", fid);
        values.put("content", content);
        values.put("time", time);
        values.put("type", 0);
        app.getContentResolver().insert(FeedBackDetailColumns.contentUri, values);
    }

    /**
     * A null fid reads every row; the values come back as strings, sorted ascending by the column
     * itself.
     */
    private List<String> column(android.net.Uri uri, String name, String fid) {
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, new String[] {name}, fid == null ? null : "fid=?",
                fid == null ? null : new String[] {fid}, name + " ASC")) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private Intent next(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setText still fires the field's text watchers, so counters such as feed_back_input_count
     * update.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads only from the first row on screen.
     */
    private static String text(ListView rows, int id) {
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }
}
