/*
 * Names the feedback provider's URI and projection. The position of each name here is the index
 * the list adapter passes to cursor getters, e.g. 3 for content.
 */
package com.netease.fashion.magazine.setting.fb;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedBackColumns implements BaseColumns {

    public static final Uri contentUri = Uri.parse("content://"
            + "com.netease.fashion.magazine.provider.feedback" + "/feedbacks");

    public static final String[] columns = new String[] { _ID, "fid", "time",
            "content", "reply", "read" };

}
