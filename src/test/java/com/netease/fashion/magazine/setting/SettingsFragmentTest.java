/*
 * Exercises SettingsFragment as hosted by BaseActivity. The screen is reached either from
 * MainActivity's exit dialog on mobile data or from its settings menu item. open checks both the
 * host class and that the fragment tagged SettingsFragment is attached. The row, click and
 * position helpers find a preference by key in the ListView's adapter, so the tests never
 * hard-code positions. The tests cover the stored switches, clearing the cache with its size
 * summary, the feedback and about screens, and leaving while clearing runs.
 */
package com.netease.fashion.magazine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.netease.fashion.base.activity.BaseActivity;
import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.phone.MainActivity;
import com.netease.fashion.magazine.setting.about.AboutActivity;
import com.netease.fashion.magazine.setting.fb.FeedBackList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void mobileDataSwitchIsStoredAndBackThenExitsWithoutDialog() {
        Host.useMobile(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // Confirming the exit dialog starts the settings screen instead of exiting, and open
        // verifies that.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        BaseActivity settings = open(shadowOf(app).getNextStartedActivity());

        // The mobile-data switch starts off and is toggled through the switch view itself, while
        // push is toggled by clicking its list row.
        Switch mobile = (Switch) row(settings, "settings_3g").findViewById(R.id.value);
        assertFalse(mobile.isChecked());
        mobile.performClick();
        click(settings, "spPush");
        // setting_3g must now read true. spPush must read false even though the read defaults to
        // true, so the row click stored it as off.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("setting_3g", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("spPush", true));

        settings.finish();
        // Toasts are reset so the next check sees this press only; with setting_3g now true, back
        // on mobile data toasts instead of opening the exit dialog.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(app.getString(R.string.exit_press_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCacheFoldersAndShowsTheNewSize() throws IOException {
        Host.useWifi(app);
        File bitmaps = new File(app.getExternalCacheDir(), "netease_magazine_bitmap");
        bitmaps.mkdirs();
        // A 3 * 1024 * 1024 + 10 = 3145738 byte file is expected to show as "3MB", so the summary
        // counts whole megabytes.
        try (RandomAccessFile file = new RandomAccessFile(new File(bitmaps, "cover"), "rw")) {
            file.setLength(3 * 1024 * 1024 + 10);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_item_magazine_settings);
        BaseActivity settings = open(shadowOf(app).getNextStartedActivity());
        // The size is filled in later, so the summary is polled for up to 10000 ms until it has
        // any text.
        Host.runUntil(app, 10000, () -> summary(settings).length() > 0);
        assertEquals("3MB", summary(settings));

        click(settings, "settings_clear_cache");
        // The toast and the "0MB" summary may arrive in either order, so both are waited for
        // together.
        Host.runUntil(app, 10000, () -> ShadowToast.getLatestToast() != null && "0MB".equals(summary(settings)));
        // The bitmap folder itself is removed, not just emptied.
        assertFalse(bitmaps.exists());
        assertEquals(app.getString(2131099682), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0MB", summary(settings));

        click(settings, "settings_feedback");
        assertEquals(FeedBackList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(settings, "settings_about");
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingWhileTheCacheClearsClosesTheDialogAndDoesNotCrash() {
        Host.useWifi(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_item_magazine_settings);
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Host.run(app, 300);
        click(screen.get(), "settings_clear_cache");
        // The screen is paused, stopped and destroyed while clearing is still running. A second
        // later the dialog must be closed and no toast shown, so finishing work must not touch the
        // destroyed screen.
        screen.pause().stop().destroy();
        Host.run(app, 1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Builds the started intent into a live BaseActivity and runs 300 ms of host time so the
     * fragment is attached before it is looked up by tag.
     */
    private BaseActivity open(Intent intent) {
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        BaseActivity settings = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        Host.run(app, 300);
        Fragment fragment = settings.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        assertTrue(fragment instanceof SettingsFragment);
        return settings;
    }

    /**
     * The clear-cache row's pref_summary text is the displayed cache size.
     */
    private static String summary(BaseActivity settings) {
        return ((TextView) row(settings, "settings_clear_cache").findViewById(R.id.pref_summary)).getText().toString();
    }

    /**
     * Passes both the row view and its adapter position, as a real tap would.
     */
    private static void click(BaseActivity settings, String key) {
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        list.performItemClick(row(settings, key), position(list, key), 0);
    }

    /**
     * getChildAt counts from the first visible row, so the adapter position is shifted by
     * getFirstVisiblePosition; a row scrolled out of view gives null.
     */
    private static View row(BaseActivity settings, String key) {
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        return list.getChildAt(position(list, key) - list.getFirstVisiblePosition());
    }

    /**
     * Searches the adapter items linearly by preference key; an unknown key fails with an
     * AssertionError instead of returning a position.
     */
    private static int position(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no preference " + key);
    }
}
