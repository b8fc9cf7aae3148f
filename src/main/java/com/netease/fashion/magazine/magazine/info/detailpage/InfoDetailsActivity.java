package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.db.BaseContentProvider;

/**
 * Activity container of {@link InfoDetailFragment}.
 */
public class InfoDetailsActivity extends ActionBarActivity {

    /** Flip by viewing all the items in the database. */
    private boolean pageFlip = true;
    /** Container identifier. */
    private int containerId = R.id.info_details;
    /** Fragment flipper. */
    private ViewFlipper flipper;
    /** Cached cursor. */
    private Cursor cursor;

    /**
     * Retrieve data from {@link Cursor} and transform it into {@link Bundle}.
     *
     * @param cursor database cursor, may be null or on no row
     * @return {@link Bundle} containing data from the database
     */
    private Bundle buildArguments(Cursor cursor) {
        // A null cursor, or one on no row (an empty table, a position past the end), gives an
        // empty bundle. The keys match those the start methods put into extras.
        Bundle args = new Bundle();
        if (cursor != null && !cursor.isBeforeFirst() && !cursor.isAfterLast()) {
            args.putString("docid", cursor.getString(cursor.getColumnIndex("info_doc_id")));
            args.putString("title", cursor.getString(cursor.getColumnIndex("info_title")));
            args.putString("digest", cursor.getString(cursor.getColumnIndex("info_digest")));
            args.putString("lmodify", cursor.getString(cursor.getColumnIndex("info_lmodify")));
            args.putString("header_img_url", cursor.getString(cursor.getColumnIndex("info_imgsrc")));
        }
        return args;
    }

    /**
     * Start an {@link InfoDetailsActivity} by specifying a cursor position.
     *
     * @param activity context of the {@link com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailsActivity}
     * @param cursorPosition the cursor position
     */
    public static void startByCursor(Context activity, int cursorPosition) {
        // No page-flip flag is set, so onCreate keeps flipping on and moves the cursor to this
        // position.
        Bundle arguments = new Bundle();
        arguments.putInt("param_cursor", cursorPosition);

        Intent intent = new Intent(activity, InfoDetailsActivity.class);
        intent.putExtras(arguments);
        activity.startActivity(intent);
    }

    /**
     * Start an {@link InfoDetailsActivity} by specifying a doc id.
     *
     * @param activity context of the {@link com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailsActivity}
     * @param docid the doc id
     */
    public static void startByDocId(Context activity, String docid) {
        Bundle arguments = new Bundle();
        arguments.putString("docid", docid);
        // Disable pageFlip for docid is the only key we have.
        arguments.putBoolean("param_page_flip", false);

        // The intent carries no data uri, so the new activity does not route back through
        // openFromUri.
        Intent intent = new Intent(activity, InfoDetailsActivity.class);
        intent.putExtras(arguments);
        activity.startActivity(intent);
    }

    /**
     * Start an {@link InfoDetailsActivity} from a fragment.
     *
     * @param fragment source fragment
     * @param cursorPosition cursor position
     * @param docId the doc id
     * @param title the information title
     * @param lmodify last modified at
     * @param headerUrl doc header image
     */
    public static void startFromFragment(Fragment fragment, int cursorPosition,
                                         String docId, String title,
                                         String lmodify, String headerUrl) {
        Bundle arguments = new Bundle();
        arguments.putInt("param_cursor", cursorPosition);
        arguments.putString("docid", docId);
        arguments.putString("title", title);
        arguments.putString("lmodify", lmodify);
        arguments.putString("header_img_url", headerUrl);

        // These arguments:
        // 1. disables pageFlip in current activity
        // 2. marks the document as collected
        arguments.putBoolean("param_page_flip", false);
        arguments.putBoolean("param_is_collected", true);

        Intent intent = new Intent(fragment.getActivity(), InfoDetailsActivity.class);
        intent.putExtras(arguments);
        // Request code 101; the result comes back to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 101);
    }

    /**
     * Start a new {@link InfoDetailsActivity} for the doc id found as the last path segment
     * of the intent's data uri.
     *
     * @return Whether the uri was handled.
     */
    private boolean openFromUri() {
        boolean handled = false;
        Uri uri = getIntent().getData();
        if (uri != null) {
            String docId = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(docId)) {
                // Starts a second instance; onCreate then finishes this one.
                startByDocId(this, docId);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Replace the fragment in the current container with one for the cursor's current row,
     * then toggle the container.
     */
    private void switchFragment() {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new InfoDetailFragment();
        fragment.setArguments(buildArguments(cursor));
        // After the toggle below, containerId names the container of the outgoing page, which
        // removeCurrentFragment then clears.
        tran.replace(containerId, fragment);
        tran.commit();

        // Toggle ID
        if (containerId == R.id.info_details) {
            containerId = R.id.info_detail_top;
        } else {
            containerId = R.id.info_details;
        }
    }

    /**
     * Remove the fragment in the current container.
     */
    final void removeCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(containerId);
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            // State loss is allowed because this may run after the state is saved, where commit
            // would throw.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Retrieve the activity's cached database cursor.
     *
     * @return database cursor
     */
    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Move the cursor in the given direction and flip to the new page with animation.
     *
     * @param outward the direction to display new content
     *                @see com.netease.fashion.magazine.magazine.info.detailpage.PageDirection
     */
    public void navigate(PageDirection outward) {
        Animation out = null;

        switch (outward) {
            case PREVIOUS:
                if (cursor.moveToPrevious()) {
                    switchFragment();
                    out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);

                    // Set flipping animation
                    flipper.setInAnimation(
                            AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
                    flipper.setOutAnimation(out);
                    flipper.showNext();
                } else {
                    // moveToPrevious on the first row leaves the cursor before it. Moving back to
                    // the first row keeps it on a valid row for the next navigate.
                    cursor.moveToFirst();
                }
                break;

            case NEXT:
                if (cursor.moveToNext()) {
                    switchFragment();
                    out = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

                    // Set flipping animation
                    flipper.setInAnimation(
                            AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
                    flipper.setOutAnimation(out);
                    flipper.showNext();
                } else {
                    // moveToNext on the last row leaves the cursor past the end, so it is moved
                    // back onto the last row.
                    cursor.moveToLast();
                }
                break;

            default:
                break;
        }

        if (out != null) {
            // Set only when a page actually flipped, so the listener runs once per flip.
            out.setAnimationListener(new AnimationEndListener(this));
        }
    }

    public boolean isPageFlip() {
        return pageFlip;
    }

    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_details);

        // Check if opened from a uri
        if (openFromUri()) {
            // A new activity was started for the uri, close the current one
            finish();
        } else {
            Bundle arguments = getIntent().getExtras();
            if (arguments != null) {
                // Defaults to true, so launches that omit the flag, such as startByCursor, page
                // through every row.
                pageFlip = arguments.getBoolean("param_page_flip", true);
            }

            if (pageFlip) {
                flipper = (ViewFlipper) findViewById(R.id.info_viewflipper);
                flipper.setAutoStart(false);

                Uri uri = BaseContentProvider.buildUri("information");
                cursor = getContentResolver().query(uri, null, null, null, "_id ASC");
                if (cursor != null && cursor.getCount() > 0) {
                    if (savedInstanceState != null) {
                        // Made again (a rotation): back to the row and the container of the page
                        // shown before.
                        cursor.moveToPosition(savedInstanceState.getInt("param_cursor", 0));
                        containerId = savedInstanceState.getInt("container_id", containerId);
                        flipper.setDisplayedChild(containerId == R.id.info_details ? 0 : 1);
                    } else if (arguments != null) {
                        int position = arguments.getInt("param_cursor", 0);
                        // When the extras lack param_cursor, position 0 is used, the same as
                        // moveToFirst. An empty cursor is left unpositioned.
                        cursor.moveToPosition(position);
                    } else {
                        cursor.moveToFirst();
                    }
                }
            }


            if (savedInstanceState != null) {
                // Made again: the fragments come back with the saved state.
                return;
            }

            // Open magazine details
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new InfoDetailFragment();
            if (pageFlip) {
                fragment.setArguments(buildArguments(cursor));
            } else {
                // Without flipping, the launch extras themselves (docid, title and the rest)
                // become the fragment arguments.
                fragment.setArguments(arguments);
            }
            // The first page goes into info_detail_top while containerId starts at info_details,
            // so the first switch targets the other container.
            tran.add(R.id.info_detail_top, fragment);
            tran.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cursor != null) {
            outState.putInt("param_cursor", cursor.getPosition());
            outState.putInt("container_id", containerId);
        }
    }

    @Override
    protected void onDestroy() {
        if (cursor != null) {
            // The cursor is only opened when page flipping is on, hence the null check.
            cursor.close();
        }
        super.onDestroy();
    }
}
