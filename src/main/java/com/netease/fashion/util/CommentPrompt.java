package com.netease.fashion.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.netease.fashion.magazine.R;

/**
 * Asks the user to rate the app, and on yes opens its page in the app market.
 */
public class CommentPrompt implements DialogInterface.OnClickListener {

    /**
     * Used both to build the dialog and to start the market activity, so it must live until the
     * user answers.
     */
    private final Activity activity;

    public CommentPrompt(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // A finishing activity cannot show a new window, so the prompt is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.comment_prompt_title)
                .setMessage(R.string.comment_prompt_message)
                .setPositiveButton(R.string.comment_prompt_rate, this)
                .setNegativeButton(R.string.comment_prompt_later, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        // The market app opens in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.comment_prompt_no_market, Toast.LENGTH_SHORT).show();
        }
    }
}
