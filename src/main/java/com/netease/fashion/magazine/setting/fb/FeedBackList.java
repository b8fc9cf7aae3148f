/*
 * Lists every feedback, newest first, from the provider's feedbacks URI, and opens
 * FeedBackDetailList for a tapped row, passing its fid. If the table has no rows at start, it
 * first opens CreateFeedBack. A long press keeps the row's id in pressedId and asks for
 * confirmation; onConfirm then deletes that row through the provider. The menu offers a create
 * action, and at start the notification with id 0 is cleared.
 */
package com.netease.fashion.magazine.setting.fb;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.netease.fashion.magazine.R;
import com.netease.fashion.view.ConfirmDialog;
import com.netease.fashion.view.ConfirmDialogListener;

public class FeedBackList extends FeedBackBaseListActivity
        implements AdapterView.OnItemLongClickListener, ConfirmDialogListener {

    @Override
    protected void onListItemClick(AdapterView adapter, View view, int position, long id) {
        Cursor cursor = (Cursor) (getListView().getItemAtPosition(position));
        // Column 1 of FeedBackColumns.columns is read as the fid, so reordering that array changes
        // what is passed on.
        String fid = cursor.getString(1);

        Intent intent = new Intent(FeedBackList.this, FeedBackDetailList.class);
        intent.putExtra("fid", fid);
        startActivity(intent);
    }

    private void startCreateIfEmpty() {
        ContentResolver resolver = getContentResolver();
        // count(*) returns a single row, so moveToFirst and getInt(0) read the total number of
        // feedbacks.
        Cursor c = resolver.query(FeedBackColumns.contentUri, new String[]{"count(*)"}, null, null, null);
        // A null cursor skips the check, and no create screen opens.
        if (c != null) {
            boolean empty = false;
            if (c.moveToFirst()) {
                int count = c.getInt(0);
                if (count == 0) {
                    empty = true;
                }
            }

            c.close();
            if (empty) {
                final Intent intent = new Intent(this, CreateFeedBack.class);
                startActivity(intent);
            }
        }
    }



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so when there is no feedback the create screen opens on top
        // of this list, which stays underneath.
        startCreateIfEmpty();

        setContentView(R.layout.feed_back_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);

        getListView().setSelector(android.R.color.transparent);

        final Intent intent = getIntent();
        if (intent.getData() == null) {
            intent.setData(FeedBackColumns.contentUri);
        }

        // Shows the android.R.id.empty view while the cursor has no rows.
        getListView().setEmptyView(findViewById(android.R.id.empty));
        getListView().setOnItemLongClickListener(this);


        // Sorted newest first; without a sort order the provider would order by ascending time.
        Cursor c = managedQuery(getIntent().getData(), FeedBackColumns.columns, null, null, "time DESC");
        // The three columns fill each row's content, time and reply views, in that order.
        adapter = new FeedBackListAdapter(this, this, R.layout.feed_back_list_row, c,
                new String[]{"content", "time", "reply"}, new int[]{R.id.feed_back_detail_content, R.id.feed_back_detail_time, R.id.feed_back_reply});
        setListAdapter(adapter);

        FeedBackUtils.initActivity(this);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.feed_back_list, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.fb_menus_create:
                Intent intent = new Intent(FeedBackList.this, CreateFeedBack.class);
                startActivity(intent);
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }


    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (event.getRepeatCount() >= 1) {
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                   final long id) {
        // Moves the adapter cursor to the pressed row; its _id is kept for the delete.
        Cursor c = (Cursor) getListView().getItemAtPosition(position);
        if (c != null) {
            // The id comes from the adapter, which for a cursor adapter is the row's _id rather
            // than the list position.
            pressedId = id;
            // Column 3 of the row becomes the dialog's message text.
            final String content = c.getString(3);

            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.fb_delete_all_title),
                    content, getString(R.string.ok), getString(R.string.cancel), "app");
            dialog.setListener(this);
            dialog.show();

            // Returning true consumes the long press, so no normal item click follows.
            return true;
        } else {
            return false;
        }
    }


    /**
     * Deletes the long-pressed row by its _id. The FEEDBACK_ID URI limits the delete to that row.
     */
    public void onConfirm(ConfirmDialog dialog) {
        Uri uri = ContentUris.withAppendedId(FeedBackColumns.contentUri, pressedId);
        ContentResolver resolver = getContentResolver();
        // Only the feedbacks row is removed; rows in feedback_details with the same fid stay in
        // place.
        resolver.delete(uri, null, null);
    }

    public void onCancel(ConfirmDialog dialog) {
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        try {
            // Any exception thrown while dispatching a touch is printed, and the touch is reported
            // as not handled instead of ending the activity.
            result = super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }


    private SimpleCursorAdapter adapter;
    /**
     * _id of the last long-pressed row, read by onConfirm; it is not cleared after use.
     */
    private long pressedId;
}
