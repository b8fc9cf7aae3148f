/*
 * Turns the result code posted after a new feedback is sent into a visible outcome on the creating
 * activity. It dismisses the progress dialog and shows a toast, and on success it returns to the
 * feedback list and finishes the activity. Nothing at all happens while the dialog field is null,
 * so the caller must set it before posting.
 */
package com.netease.fashion.magazine.setting.fb;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.fashion.magazine.R;

class CreateFeedBackHandler extends Handler {

    final CreateFeedBack activity;

    CreateFeedBackHandler(CreateFeedBack activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // Code 0 is failure and 1 is success; any other code only dismisses the dialog.
            switch (msg.what) {
                case 0:
                    Toast.makeText(activity, R.string.sending_feedback_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(activity, R.string.sending_feedback_succeed,
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(activity, FeedBackList.class);
                    // CLEAR_TOP brings back a list activity already in the task and clears the
                    // screens above it, rather than stacking a second list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
            }
        }
    }

}
