/*
 * Dialog without a title bar whose content comes from the dialog_loading layout. The progress bar,
 * icon and message fields are looked up in onCreate, so they stay null until the dialog is first
 * created.
 */
package com.netease.fashion.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.fashion.R;

public class LoadingDialog extends Dialog {
    
    ProgressBar progressBar;
    ImageView icon;
    TextView message;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so the title is removed first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        icon = (ImageView) this.findViewById(R.id.image_icon);
        message = (TextView) this.findViewById(R.id.text_message);
    }
}
