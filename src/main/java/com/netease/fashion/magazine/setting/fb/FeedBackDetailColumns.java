/*
 * Gives the URI and projection for feedback messages. Index 4, type, is what the detail adapter
 * reads to choose a bubble's side.
 */
package com.netease.fashion.magazine.setting.fb;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedBackDetailColumns implements BaseColumns {
    
    public static final Uri contentUri = Uri.parse("content://"
            + "com.netease.fashion.magazine.provider.feedback" + "/feedback.details");

    public static final String[] columns = new String[] { _ID, "fid", "time",
            "content", "type" };
    
}
