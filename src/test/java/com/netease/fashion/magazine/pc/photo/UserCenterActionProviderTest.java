/*
 * Tests the user-centre item in MainActivity's window. Its icon shows login_icon or head_icon
 * depending on whether a login has been saved. Tapping it opens a three-entry popup menu. The
 * choose helper taps the item, picks an entry and returns the next started intent, so each test
 * only checks which screen an entry targets. Entry 2 switches from LoginActivity to
 * PersonalCenterMain once AccountManager holds a login.
 */
package com.netease.fashion.magazine.pc.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.fashion.base.activity.BaseActivity;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.download.DownloadMainActivity;
import com.netease.fashion.magazine.magazine.info.collect.CollectListFragment;
import com.netease.fashion.magazine.pc.LoginActivity;
import com.netease.fashion.magazine.pc.PersonalCenterMain;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.magazine.phone.MainActivity;
import com.netease.fashion.util.ResultUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActionProviderTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 500 ms of host time lets MainActivity finish starting before any view is looked up.
        Host.run(app, 500);
    }

    /** Taps the user-centre item, then the menu's entry at the position; returns the screen it opened. */
    private Intent choose(int position) {
        // The tap goes to the icon's parent view, the same parent that holds both login_icon and
        // head_icon.
        View item = main.getWindow().getDecorView().findViewById(R.id.login_icon);
        ((View) item.getParent()).performClick();
        Host.run(app, 100);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Exactly three entries are expected whatever the login state; logging in changes where
        // position 2 leads, not how many entries there are.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, position, 0);
        // Dismissing the popup here keeps repeated calls from leaving earlier popups open.
        popup.dismiss();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuOpensDownloadsFavouritesAndLogin() {
        View loginIcon = main.getWindow().getDecorView().findViewById(R.id.login_icon);
        assertEquals(View.VISIBLE, loginIcon.getVisibility());
        assertEquals(View.GONE, ((View) loginIcon.getParent()).findViewById(R.id.head_icon).getVisibility());

        assertEquals(DownloadMainActivity.class.getName(), choose(0).getComponent().getClassName());
        Intent favourites = choose(1);
        // Favourites have no activity of their own: they open BaseActivity with
        // CollectListFragment's class name in the fragment_name extra.
        assertEquals(BaseActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals(CollectListFragment.class.getName(), favourites.getStringExtra("fragment_name"));
        assertEquals(LoginActivity.class.getName(), choose(2).getComponent().getClassName());
    }

    @Test
    public void afterLoginItShowsTheHeadAndOpensPersonalCentre() {
        Map<?, ?> account = (Map<?, ?>) ResultUtil.getResultData(AccountManager.loginWithPassword(app, "reader@mail.example", "reader-pass"));
        AccountManager.saveLoginInfo(app, (String) account.get("account"), (String) account.get("token"), null);
        // The icon is not assumed to switch the moment the login is saved, so 300 ms of host time
        // runs first.
        Host.run(app, 300);

        View head = main.getWindow().getDecorView().findViewById(R.id.head_icon);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(View.GONE, ((View) head.getParent()).findViewById(R.id.login_icon).getVisibility());
        assertEquals(PersonalCenterMain.class.getName(), choose(2).getComponent().getClassName());
    }
}
