/*
 * Checks a reply before it is sent. Without a network it posts failure code 0 to the screen's
 * handler, and with empty text it shows a toast. Otherwise it shows the progress dialog and sends
 * the text on a new thread through SubmitReplyRunnable.
 */
package com.netease.fashion.magazine.setting.fb;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.NetworkUtil;

class SubmitReplyClickListener implements OnClickListener {

    final FeedBackDetailList detailList;

    SubmitReplyClickListener(FeedBackDetailList detailList) {
        this.detailList = detailList;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtil.isNetworkConnected(detailList)) {
            detailList.handler.sendEmptyMessage(0);
        } else {
            String content = detailList.inputEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(detailList, R.string.feedback_content_cannot_be_empty,
                        Toast.LENGTH_LONG).show();
            } else {
                // The dialog is shown before the thread starts, so the handler has a dialog to
                // dismiss when the result arrives.
                detailList.progressDialog.show();
                new Thread(new SubmitReplyRunnable(this, content)).start();
            }
        }

    }

}
