/*
 * Dialog button handler that passes the parameter map it was built with to NewsPageJS.openVideo,
 * whichever button index the dialog reports.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.DialogInterface;

import java.util.Map;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final NewsPageJS page;
    final Map params;

    ConfirmClickListener(NewsPageJS page, Map params) {
        this.page = page;
        this.params = params;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        page.openVideo(params);
    }
}
