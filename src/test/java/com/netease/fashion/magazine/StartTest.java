/*
 * Drives a cold launch from the launcher intent. The splash, given five seconds with the StandIn
 * server and Wi-Fi, must start MainActivity. The main screen, built from that intent, must show a
 * two-page pager and two tab titles in order.
 */
package com.netease.fashion.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.ad.AdActivity;
import com.netease.fashion.magazine.phone.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherGoesFromSplashToMainScreenWithBothTabs() {
        // Started first, so its proxy settings are in place before the app makes any request.
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Guards that the launcher entry of the manifest is the splash screen.
        assertEquals(AdActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(AdActivity.class, launch).setup();
        Host.run(app, 5000);
        // getNextStartedActivity takes the intent off the list, so a later call sees only newer
        // starts.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so whatever extras it passed arrive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.run(app, 500);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        List<String> tabs = new ArrayList<>();
        // Texts are collected from the tab container R.id.i in child order.
        collectTexts((ViewGroup) main.findViewById(R.id.i), tabs);
        assertEquals(List.of(app.getString(R.string.magazine_main_page_title_information),
                app.getString(R.string.magazine_main_page_title_magazine)), tabs);
    }

    /**
     * Depth-first in child order. A TextView adds its text, and other ViewGroups are searched.
     * Buttons are TextViews too, so they count.
     */
    private static void collectTexts(ViewGroup group, List<String> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                out.add(((TextView) group.getChildAt(i)).getText().toString());
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                collectTexts((ViewGroup) group.getChildAt(i), out);
            }
        }
    }
}
