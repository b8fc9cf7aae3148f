/*
 * Holds shared helpers for the feedback screens. A time formatter shows less of the date the
 * closer the time is to today. A notification poster replaces any earlier notification with the
 * same id.
 */
package com.netease.fashion.magazine.setting.fb;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.text.format.Time;

public final class FeedBackUtils {

    public static void initActivity(Activity activity) {
    }

    /**
     * Picks the date part by comparing year and day of year with now. Another year gives date and
     * year, an earlier day this year gives the date only, and today gives the time only.
     */
    public static String formatTime(Context context, long when, boolean isDate) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();
        final int formatFlags;
        if (then.year != now.year) {
            formatFlags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT
                    | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_SHOW_YEAR;
        } else if (then.yearDay != now.yearDay) {
            formatFlags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT
                    | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_DATE;
        } else {
            formatFlags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT
                    | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_TIME;
        }
        // With isDate true, date and time are both added on top. For example, a time from today
        // shows only the time when isDate is false, and both date and time when it is true.
        return DateUtils.formatDateTime(context, when, isDate ? DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | formatFlags : formatFlags);
    }

    @SuppressWarnings("deprecation")
    public static void showNotification(Context context, int icon, String tick, String title, String text, Intent intent, int id) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification already shown under this id before the new one is posted.
        nm.cancel(id);
        Notification n = new Notification(
                icon, tick, System.currentTimeMillis());
        n.defaults = Notification.DEFAULT_SOUND;
        n.setLatestEventInfo(context, title, text,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Auto-cancel removes the notification once the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(id, n);
    }
}
