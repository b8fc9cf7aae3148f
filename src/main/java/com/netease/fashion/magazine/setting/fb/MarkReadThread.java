package com.netease.fashion.magazine.setting.fb;

import android.content.ContentValues;

/**
 * Sets read to 1 on every feedback row with the list's fid. This runs off the main thread.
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
        detailList.getContentResolver().update(FeedBackColumns.contentUri, values,
                "fid=?", new String[] { detailList.fid });
    }

}
