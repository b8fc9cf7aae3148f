/*
 * Checks MainActivity's back-press rule. On Wi-Fi the first press only toasts exit_press_again,
 * and a second press within two seconds finishes the activity. On mobile data the first press
 * shows a ConfirmDialog instead, with no toast and no finish.
 */
package com.netease.fashion.magazine.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.view.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void backExitsOnlyOnSecondPressWithinTwoSeconds() {
        Host.useWifi(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(app.getString(R.string.exit_press_again), ShadowToast.getTextOfLatestToast());

        // 2100 ms is just past the two-second window, so the next press counts as a new first
        // press and only re-arms the window.
        Host.run(app, 2100);
        main.onBackPressed();
        assertFalse("the window closed after 2 s", main.isFinishing());

        // 1000 ms later is inside the window opened by the previous press, so this press finishes
        // the activity.
        Host.run(app, 1000);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mobileDataWithoutSettingShowsExitDialogInsteadOfToast() {
        Host.useMobile(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
        // A null toast text shows that no toast was raised at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
