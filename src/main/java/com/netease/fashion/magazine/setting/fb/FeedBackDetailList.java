/*
 * Shows the messages of one feedback thread, oldest first. They are read through the provider's
 * details URI and filtered by the fid passed in the intent. initViews finds the views after the
 * layout is set; the send title and send icon hand off to ShowReplyClickListener and
 * SubmitReplyClickListener, which use inputEdit, progressDialog and handler. After the adapter is
 * set, a MarkReadThread is started for this screen. Leaving through the home button or onDestroy
 * hides the soft keyboard.
 */
package com.netease.fashion.magazine.setting.fb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.netease.fashion.magazine.R;

public class FeedBackDetailList extends FeedBackBaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the layout set by the superclass, which then finds the list in this one.
        setContentView(R.layout.feed_back_detail_list);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        initViews();

        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);

        getListView().setSelector(android.R.color.transparent);

        final Intent intent = getIntent();
        if (intent.getData() == null) {
            // Falls back to the details content URI, so the query below has a URI even when the
            // caller sent none.
            intent.setData(FeedBackDetailColumns.contentUri);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.fb_submitting));

        getListView().setOnCreateContextMenuListener(this);

        fid = intent.getStringExtra("fid");

        String selection = null;
        String[] selectionArgs = null;
        // With no fid in the intent, no filter applies and every detail row of every feedback is
        // listed.
        if (!TextUtils.isEmpty(fid)) {
            selection = "fid=?";
            selectionArgs = new String[]{fid};
        }
        // managedQuery ties the cursor to this activity's lifecycle; sorting by ascending time
        // lists the thread in the order it was written.
        Cursor c = managedQuery(getIntent().getData(), FeedBackDetailColumns.columns, selection, selectionArgs, "time ASC");
        // Maps the content and time columns, in that order, onto the row's two text views.
        adapter = new FeedBackDetailAdapter(this, this, R.layout.feed_back_detail_row, c,
                new String[]{"content", "time"}, new int[]{R.id.feed_back_detail_content, R.id.feed_back_detail_time});
        setListAdapter(adapter);
        new MarkReadThread(this).start();
    }



    private void initViews() {
        FeedBackUtils.initActivity(this);

        inputEdit = (EditText) findViewById(R.id.sent_edittext);

        sendButton = (TextView) findViewById(R.id.sent_title);
        sendButton.setText(R.string.fb_submit);
        sendButton.setOnClickListener(new ShowReplyClickListener(this));

        ((ImageView) findViewById(R.id.sent_btn)).setOnClickListener(new SubmitReplyClickListener(this));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (inputMethodManager != null) {
                    // Hides the keyboard against inputEdit's window before finishing, so it does
                    // not stay open over the previous screen.
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
                finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    protected void onDestroy() {
        progressDialog = null;
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        super.onDestroy();
    }



    ProgressDialog progressDialog;

    EditText inputEdit;
    TextView sendButton;

    Handler handler = new FeedBackDetailHandler(this);

    private SimpleCursorAdapter adapter;
    InputMethodManager inputMethodManager;

    /**
     * Feedback id that filters the detail rows; it may be null or empty, in which case all rows
     * are listed.
     */
    String fid;
}
