/*
 * Checks AccountManager's password login and token lifecycle under Robolectric. Each test logs in
 * and reads the account and token out of the result map through ResultUtil. The ticket test also
 * stores them with saveLoginInfo before it asks for a ticket login URL. Setup calls
 * StandIn.server() and switches the host to Wi-Fi before every test.
 */
package com.netease.fashion.magazine.pc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.util.ResultUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    @Test
    public void loginReplyGivesTokenAndKeepsAnOtherDomain() {
        // The login result must hand this account back unchanged, even though its domain differs
        // from the one the other tests use.
        Map<String, Object> result = AccountManager.loginWithPassword(app, "editor@mail2.example", "editor-pass");

        assertTrue(ResultUtil.isSuccess(result));
        Map<?, ?> data = (Map<?, ?>) ResultUtil.getResultData(result);
        assertEquals("editor@mail2.example", data.get("account"));
        // The token and the init key must both be exactly 32 upper-case hex characters, while the
        // init id only needs to be non-empty.
        assertTrue(((String) data.get("token")).matches("[0-9A-F]{32}"));
        assertTrue(AccountManager.getInitKey(app).matches("[0-9A-F]{32}"));
        assertFalse(AccountManager.getInitId(app).isEmpty());
    }

    @Test
    public void ticketLoginUrlOnlyWhileTheTokenIsValid() {
        Map<?, ?> data = (Map<?, ?>) ResultUtil.getResultData(AccountManager.loginWithPassword(app, "reader@mail.example", "reader-pass"));
        AccountManager.saveLoginInfo(app, (String) data.get("account"), (String) data.get("token"), null);

        String url = AccountManager.getTicketLoginUrl(app, "http://m.example/page");
        assertTrue(url, url.matches("https://login\\.example/services/ticketlogin\\?ticket=[0-9A-F]{32}"
                + "&product=newsclient&url=http%3A%2F%2Fm\\.example%2Fpage"));

        AccountManager.logoutAndRemoveToken(app);
        // Logout is not assumed to take effect at once, so the test polls for up to 5000 ms until
        // isTokenValid turns false.
        Host.runUntil(app, 5000, () -> !AccountManager.isTokenValid(app));
        // Without a valid token the result is the empty string, even when the target URL is null.
        assertEquals("", AccountManager.getTicketLoginUrl(app, null));
        // Going offline comes after the token is removed, so the validity asserted next comes from
        // the offline rule and not from a stored token.
        Host.offline(app);
        assertTrue("offline the token can't be checked and counts as valid", AccountManager.isTokenValid(app));
    }
}
