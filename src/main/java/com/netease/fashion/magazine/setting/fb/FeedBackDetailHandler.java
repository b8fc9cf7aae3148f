/*
 * Handles the result posted after a reply is sent from the conversation screen. It dismisses the
 * progress dialog and shows a failure or success toast, and on success it clears the input box. No
 * toast is shown while the dialog field is null.
 */
package com.netease.fashion.magazine.setting.fb;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.fashion.magazine.R;

class FeedBackDetailHandler extends Handler {

    final FeedBackDetailList detailList;

    FeedBackDetailHandler(FeedBackDetailList detailList) {
        this.detailList = detailList;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (detailList.progressDialog != null) {
            detailList.progressDialog.dismiss();
            // Code 0 is failure and 1 is success; other codes only dismiss the dialog.
            switch (msg.what) {
                case 0:
                    Toast.makeText(detailList, R.string.sending_feedback_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(detailList, R.string.sending_feedback_succeed,
                            Toast.LENGTH_SHORT).show();
                    detailList.inputEdit.setText("");
                    break;
            }
        }
    }

}
