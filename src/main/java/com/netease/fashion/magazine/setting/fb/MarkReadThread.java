package com.netease.fashion.magazine.setting.fb;

import android.content.ContentValues;
import android.text.TextUtils;

/**
 * Sets read to 1 on every feedback row with the list's fid, or on every row when the list has
 * none. This runs off the main thread.
 */
class MarkReadThread extends Thread {

    final FeedBackDetailList detailList;

    MarkReadThread(FeedBackDetailList detailList) {
        this.detailList = detailList;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        final boolean all = TextUtils.isEmpty(detailList.fid);
        detailList.getContentResolver().update(FeedBackColumns.contentUri, values,
                all ? null : "fid=?", all ? null : new String[] { detailList.fid });
    }

}
