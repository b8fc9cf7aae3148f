/*
 * Covers LoginActivity and the handover to PersonalCenterMain. A good login stores the account and
 * token, finishes with RESULT_OK, opens the personal centre and moves local favourites to the
 * account. A wrong password, a disabled or unknown account and a lost network each show their own
 * toast and keep the screen open. logIn() fills both fields, taps login and runs the host until
 * the activity finishes or any toast appears, for at most 10000 ms. Every login test therefore
 * reaches one of those two states before asserting.
 */
package com.netease.fashion.magazine.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.magazine.pc.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    private LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText(account);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // The condition covers both outcomes: success finishes the activity, and failure shows a
        // toast.
        Host.runUntil(app, 10000, () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    @Test
    public void loginSucceedsAndOpensPersonalCentre() throws Exception {
        // A favourite saved while logged out in the information_collect table; after login it is
        // expected to be sent to the account and removed locally.
        ContentValues favourite = new ContentValues();
        favourite.put("info_doc_id", "LOCAL1");
        favourite.put("info_title", "Saved before login");
        favourite.put("info_collect_time", "1");
        Uri favourites = BaseContentProvider.buildUri("information_collect");
        // The row is inserted through a URI carrying id 4, while the count below queries the whole
        // table URI.
        app.getContentResolver().insert(BaseContentProvider.buildUriWithId("information_collect", 4), favourite);
        LoginActivity login = logIn("Reader", "reader-pass");

        // Logging in with the bare name Reader rewrites the field to the full address with the
        // default suffix, while the stored account is in lower case.
        assertEquals("Reader@mail.example", ((TextView) login.findViewById(R.id.email_input)).getText().toString());
        assertTrue(login.isFinishing());
        assertEquals("a login from a web page comes back as a success", Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("reader@mail.example", AccountManager.getAccount(app));
        assertFalse(AccountManager.getToken(app).isEmpty());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalCenterMain.class.getName(), next.getComponent().getClassName());

        PersonalCenterMain centre = Robolectric.buildActivity(PersonalCenterMain.class, next).setup().get();
        Host.run(app, 1000);
        assertEquals("reader", ((TextView) centre.findViewById(R.id.ao_main_nickname_text)).getText().toString());

        // The favourite is handed over after login, so the table is polled until it is empty, for
        // at most 5000 ms.
        Host.runUntil(app, 5000, () -> count(favourites) == 0);
        assertEquals("local favourites are handed to the account", 0, count(favourites));
        // The server's star list for the account is fetched directly to check that LOCAL1 arrived
        // there.
        try (InputStream in = new URL("http://api.magazine.example/mag/api/star?passport=reader@mail.example&page=1").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("LOCAL1"));
        }
    }

    private int count(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = logIn("reader@mail.example", "guess");

        assertEquals(app.getString(R.string.personal_account_password_wrong), ShadowToast.getTextOfLatestToast());
        // A wrong password clears the password field. A dialog was shown during the attempt and is
        // no longer showing.
        assertEquals("", ((EditText) login.findViewById(R.id.password_input)).getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLoggedIn(app));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherFailuresShowTheirOwnMessage() {
        LoginActivity disabled = logIn("blocked@mail.example", "blocked-pass");
        assertEquals(app.getString(R.string.personal_error_account_disabled), ShadowToast.getTextOfLatestToast());
        // Unlike a wrong password, a disabled account keeps the typed password.
        assertEquals("blocked-pass", ((EditText) disabled.findViewById(R.id.password_input)).getText().toString());

        ShadowToast.reset();
        logIn("nobody@mail.example", "pass");
        // An unknown account gets the same message as a wrong password.
        assertEquals(app.getString(R.string.personal_account_password_wrong), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Going offline only after two logins makes the third fail on the network. It shows
        // error_network_toast and leaves nobody logged in.
        Host.offline(app);
        LoginActivity offline = logIn("reader@mail.example", "reader-pass");
        assertEquals(app.getString(R.string.error_network_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
        assertFalse(AccountManager.isLoggedIn(app));
    }

    @Test
    public void accountFieldSuggestsEachSuffixUntilAtIsTyped() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView email = (AutoCompleteTextView) login.findViewById(R.id.email_input);
        View clear = login.findViewById(R.id.email_remove);

        // Surrounding spaces are trimmed, and with no @ typed every known suffix is offered in
        // order. The 300 ms run lets the adapter's filtering finish.
        email.setText(" ann ");
        Host.run(app, 300);
        assertEquals(List.of("ann@mail.example", "ann@mail2.example", "ann@mail3.example"), items(email.getAdapter()));
        assertEquals("ann@mail.example", ((TextView) email.getAdapter().getView(0, null, null)).getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Once @ is typed, only suffixes that start with the text after it remain, so mail2 leaves
        // one.
        email.setText("ann@mail2");
        Host.run(app, 300);
        assertEquals(List.of("ann@mail2.example"), items(email.getAdapter()));

        clear.performClick();
        assertEquals("", email.getText().toString());
        // The clear button is hidden as INVISIBLE, keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, clear.getVisibility());

        EditText password = (EditText) login.findViewById(R.id.password_input);
        View clearPassword = login.findViewById(R.id.password_remove);
        password.setText("secret");
        assertEquals(View.VISIBLE, clearPassword.getVisibility());
        clearPassword.performClick();
        assertEquals("", password.getText().toString());
        assertEquals(View.INVISIBLE, clearPassword.getVisibility());

        // Both fields are now empty, so the click sends nothing and no dialog is ever shown.
        login.findViewById(R.id.login_button).performClick();
        assertNull("empty fields send nothing", ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerOpensTheRegistrationPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Register shows no dialog and opens the registration page in HeadAdWebview, passing its
        // address in PARAM_URL.
        login.findViewById(R.id.register_button).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HeadAdWebview.class.getName(), next.getComponent().getClassName());
        assertEquals("http://reg.example/reg/reg_mob2.jsp?product=newsclient", next.getStringExtra("PARAM_URL"));
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }
}
