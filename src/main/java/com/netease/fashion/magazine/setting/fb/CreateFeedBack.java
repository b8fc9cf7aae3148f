/*
 * Screen where the user writes a feedback message and a contact account, then submits them.
 * initViews wires the text box to LimitTextWatcher and the button to SubmitClickListener; both
 * read this activity's package-private fields. Submission runs on a background SubmitRunnable,
 * which reports back through handler with message 0 or 1. The account box is prefilled from saved
 * preferences.
 */
package com.netease.fashion.magazine.setting.fb;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.fashion.base.activity.BaseActivity;
import com.netease.fashion.magazine.R;

public class CreateFeedBack extends BaseActivity {

    EditText feedbackInput;
    TextView accountView;
    private Button submitButton;
    TextView countView;

    private String account;

    SharedPreferences prefs;

    ProgressDialog progressDialog;

    private void initViews() {
        FeedBackUtils.initActivity(this);

        feedbackInput = (EditText) findViewById(R.id.feed_back_feed_edit);
        countView = (TextView) findViewById(R.id.feed_back_input_count);
        addTextWatcher();

        // Text passed in by the caller under fb_content prefills the box, with the cursor placed
        // after its last character.
        String content = getIntent().getStringExtra("fb_content");

        if (!TextUtils.isEmpty(content)) {
            feedbackInput.setText(content);
            feedbackInput.setSelection(content.length());
        }

        accountView = (TextView) findViewById(R.id.feed_back_contact_edit);
        submitButton = (Button) findViewById(R.id.feed_back_submit_button);
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }


    private void addTextWatcher() {
        feedbackInput.addTextChangedListener(new LimitTextWatcher(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_create);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        initViews();

        // Created once here and shown by SubmitClickListener while a submit runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.fb_submitting));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Prefers the account saved by the last submit and falls back to the general account
        // preference; both default to an empty string.
        account = prefs.getString("feedback_account", "");
        if (TextUtils.isEmpty(account)) {
            account = prefs.getString("account", "");
        }

        accountView.setText(account);

        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void onDestroy() {
        progressDialog = null;

        super.onDestroy();
    }


    /**
     * Built at field initialization, before onCreate, so it already exists when the listeners and
     * background thread post messages to it.
     */
    Handler handler = new CreateFeedBackHandler(this);


}
