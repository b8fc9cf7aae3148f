/*
 * Tests the personal centre and the nickname editor for a reader who is already logged in. setUp
 * logs in through AccountManager with the password and saves the returned account and token, so
 * each test starts from the same signed-in state without opening LoginActivity. Logging out must
 * finish the centre, clear the account and stored nickname, tell listeners, and make the token
 * invalid. The nickname editor saves a new name and sends nothing for an empty or unchanged one.
 */
package com.netease.fashion.magazine.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.pc.account.AccountListener;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.PreferenceUtil;
import com.netease.fashion.util.ResultUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        // logged in as LoginActivity does it
        Map<?, ?> account = (Map<?, ?>) ResultUtil.getResultData(AccountManager.loginWithPassword(app, "reader@mail.example", "reader-pass"));
        AccountManager.saveLoginInfo(app, (String) account.get("account"), (String) account.get("token"), null);
    }

    @Test
    public void logoutClearsTheAccount() {
        // A nickname is stored first so that logout can be shown to clear it.
        AccountManager.saveNickname(app, "Reader One", false);
        List<String> told = new ArrayList<>();
        // Only onLogout records anything, so the list proves that logout was announced exactly
        // once.
        AccountListener listener = new AccountListener() {
            public void onAccountChanged(String id) {
            }

            public void onLogout() {
                told.add("logout");
            }

            public void onNicknameChanged(String nickname) {
            }

            public void onHeadImageChanged(String headImage) {
            }
        };
        // The listener is added before the centre opens and removed right after the click, so it
        // hears only this test's logout.
        AccountManager.addListener(listener);
        PersonalCenterMain centre = Robolectric.buildActivity(PersonalCenterMain.class).setup().get();
        Host.run(app, 500);
        assertTrue(AccountManager.isTokenValid(app));

        centre.findViewById(R.id.ao_main_logout).performClick();
        AccountManager.removeListener(listener);

        assertTrue(centre.isFinishing());
        assertFalse(AccountManager.isLoggedIn(app));
        assertEquals("", PreferenceUtil.getString(app, "nickname", ""));
        assertEquals(List.of("logout"), told);
        // The token is polled until it is no longer valid, for at most 5000 ms, after the centre
        // has already finished.
        Host.runUntil(app, 5000, () -> !AccountManager.isTokenValid(app));
        assertFalse("the sign-in service forgot the token", AccountManager.isTokenValid(app));
        // A fresh login screen still fills in the last account and puts the focus on the password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("reader@mail.example", ((TextView) login.findViewById(R.id.email_input)).getText().toString());
        assertTrue(login.findViewById(R.id.password_input).hasFocus());
    }

    @Test
    public void nicknameIsSaved() {
        ActivityController<PersonalCenterMain> centre = Robolectric.buildActivity(PersonalCenterMain.class).setup();
        Host.run(app, 500);
        // Tapping the nickname opens UpdateProfilesActivity, which is built from that same intent
        // and shows the current nickname, reader.
        centre.get().findViewById(R.id.ao_main_nickname).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateProfilesActivity.class.getName(), next.getComponent().getClassName());
        UpdateProfilesActivity edit = Robolectric.buildActivity(UpdateProfilesActivity.class, next).setup().get();
        EditText input = (EditText) edit.findViewById(R.id.ao_edit_nickname_input);
        assertEquals("reader", input.getText().toString());

        input.setText("Ann");
        shadowOf(edit).clickMenuItem(R.id.menu_nickname_save);
        // The wait ends when the editor finishes after the save, or after 5000 ms.
        Host.runUntil(app, 5000, edit::isFinishing);

        assertTrue(edit.isFinishing());
        assertEquals(app.getString(R.string.pc_update_nick_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", AccountManager.getNickname(app));
        // The centre shows the new nickname only after a pause and resume.
        centre.pause().resume();
        assertEquals("Ann", ((TextView) centre.get().findViewById(R.id.ao_main_nickname_text)).getText().toString());
    }

    @Test
    public void emptyOrUnchangedNicknameIsNotSent() {
        UpdateProfilesActivity edit = Robolectric.buildActivity(UpdateProfilesActivity.class).setup().get();
        EditText input = (EditText) edit.findViewById(R.id.ao_edit_nickname_input);

        edit.findViewById(R.id.ao_edit_nickname_clear).performClick();
        assertEquals("", input.getText().toString());
        // An empty name is refused with the empty-nickname toast.
        shadowOf(edit).clickMenuItem(R.id.menu_nickname_save);
        assertEquals(app.getString(R.string.personal_validate_nickname_empty), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // reader is the current nickname, so saving is expected to send nothing. After 1000 ms
        // there is no toast and the editor stays open.
        input.setText("reader");
        shadowOf(edit).clickMenuItem(R.id.menu_nickname_save);
        Host.run(app, 1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
