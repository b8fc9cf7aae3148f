/*
 * Shows a modal with a title, a message and two text buttons, then reports which button was
 * pressed. Each constructor packs the five strings into a Bundle and copies them back into fields.
 * onCreate binds those fields to the layout's views, and onClick hands the dialog to the
 * registered ConfirmDialogListener before dismissing it. The Bundle stays reachable through
 * getArguments, so a listener can read the tag or any extra entries.
 */
package com.netease.fashion.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.netease.fashion.magazine.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener{
    private String title;
    private String content;
    private String okText;
    private String cancelText;
    private String tag;

    /**
     * Holds the strings under fixed keys plus any caller extras; readArguments fills the fields
     * above from it.
     */
    private Bundle arguments = new Bundle();

    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String title, String content,
                         String okText, String cancelText, String tag) {
        super(context);

        arguments.putString("dialog_title", title);
        arguments.putString("dialog_content", content);
        arguments.putString("dialog_ok", okText);
        arguments.putString("dialog_cancel", cancelText);
        arguments.putString("dialog_tag", tag);

        readArguments();
    }

    public ConfirmDialog(Context context, String title, String content,
                         String okText, String cancelText, String tag, Bundle bundle) {
        super(context);

        arguments.putString("dialog_title", title);
        arguments.putString("dialog_content", content);
        arguments.putString("dialog_ok", okText);
        arguments.putString("dialog_cancel", cancelText);
        arguments.putString("dialog_tag", tag);

        readArguments();

        // Extras are merged after readArguments, so they appear in getArguments but do not change
        // the text shown, even for a key such as dialog_title.
        if (bundle != null) {
            arguments.putAll(bundle);
        }
    }

    private void readArguments() {
        title = arguments.getString("dialog_title");
        content = arguments.getString("dialog_content");
        okText = arguments.getString("dialog_ok");
        cancelText = arguments.getString("dialog_cancel");
        tag = arguments.getString("dialog_tag");
    }

    private ConfirmDialogListener getListener() {
    	return listener;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches by view id: OK calls onConfirm and cancel calls onCancel. With no listener set, a
     * press only closes the dialog.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                ConfirmDialogListener listener = getListener();
                if (listener != null) {
                    listener.onConfirm(this);
                }
                break;
            case R.id.dialog_cancel:
                listener = getListener();
                if(listener != null) {
                    listener.onCancel(this);
                }
                break;
        }

        // Runs after the callback for either button, so the listener sees the dialog still showing
        // and need not dismiss it itself.
        dismiss();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog_layout);

        TextView titleText = (TextView)findViewById(R.id.dialog_title);
        TextView contentText = (TextView)findViewById(R.id.dialog_content);
        TextView ok = (TextView)findViewById(R.id.dialog_ok);
        TextView cancel = (TextView)findViewById(R.id.dialog_cancel);

        ok.setText(okText);
        cancel.setText(cancelText);

        titleText.setText(title);
        contentText.setText(content);

        // Both buttons route to onClick on this dialog, which switches on their ids.
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
	}
}
