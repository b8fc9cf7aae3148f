package com.netease.fashion.magazine.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.pc.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 300 && !login.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) Host.run(app, 100);
        System.out.println("PROBE took " + (System.currentTimeMillis() - t0));
        return login;
    }

    @Test
    public void loginSucceedsAndOpensPersonalCentre() {
        LoginActivity login = logIn("Reader", "reader-pass");

        assertTrue(login.isFinishing());
        assertEquals("reader@mail.example", AccountManager.getAccount(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalCenterMain.class.getName(), next.getComponent().getClassName());
        PersonalCenterMain centre = Robolectric.buildActivity(PersonalCenterMain.class, next).setup().get();
        Host.run(app, 2000);
        assertEquals("reader", ((TextView) centre.findViewById(R.id.ao_main_nickname_text)).getText().toString());
        System.out.println("PROBE toast " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = logIn("reader@mail.example", "guess");

        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLoggedIn(app));
        assertEquals(app.getString(R.string.personal_account_password_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) login.findViewById(R.id.password_input)).getText().toString());
    }
}
