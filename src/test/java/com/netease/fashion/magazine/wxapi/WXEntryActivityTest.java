/*
 * Checks how WXEntryActivity reacts to its wx_request extra. With "get" it starts AdActivity and
 * finishes itself; with "show" it toasts the wx_ext_info extra. Each case builds its own activity
 * through setup, so the started intent and the latest toast belong to that case alone.
 */
package com.netease.fashion.magazine.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.netease.fashion.magazine.ad.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatRequestBringsTheAppUpAndAShownMessageToastsItsExtInfo() {
        Application app = RuntimeEnvironment.getApplication();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtra("wx_request", "get")).setup().get();
        Intent launch = shadowOf(entry).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra("wx_request", "show").putExtra("wx_ext_info", "mid=42")).setup();
        assertEquals("mid=42", ShadowToast.getTextOfLatestToast());
    }
}
