/*
 * Content provider that stores feedbacks and their messages in two SQLite tables, feedbacks and
 * feedback_details, through FeedBackDbHelper. A UriMatcher maps each path, with or without a
 * trailing numeric id, to a table. Query, update and delete accept either form, while insert
 * accepts only the collection forms. Inserting a detail row also keeps the feedbacks table in step
 * through syncFeedback. Updates and deletes notify on the URI passed in; a successful insert
 * notifies on the new row's URI.
 */
package com.netease.fashion.magazine.setting.fb;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class FeedBackProvider extends ContentProvider {

    private static final int FEEDBACKS = 1;
    private static final int FEEDBACK_ID = 2;

    private static final int DETAILS = 3;
    private static final int DETAIL_ID = 4;

    /**
     * The # pattern matches a single all-digit path segment, so the id forms always carry a
     * numeric id in segment 1.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.netease.fashion.magazine.provider.feedback", "feedbacks", FEEDBACKS);
        uriMatcher.addURI("com.netease.fashion.magazine.provider.feedback", "feedbacks/#", FEEDBACK_ID);

        uriMatcher.addURI("com.netease.fashion.magazine.provider.feedback", "feedback.details", DETAILS);
        uriMatcher.addURI("com.netease.fashion.magazine.provider.feedback", "feedback.details/#", DETAIL_ID);
    }

    /**
     * The collection URI and the single-row URI of a kind map to the same table; any other URI
     * throws IllegalArgumentException.
     */
    private String getTableName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case FEEDBACKS:
            case FEEDBACK_ID:
                return "feedbacks";

            case DETAIL_ID:
            case DETAILS:
                return "feedback_details";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }


    private FeedBackDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new FeedBackDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Single-row URIs are accepted, but their id is not added to the selection, so such a
        // query returns every row the selection matches.
        final String tableName = getTableName(uri);

        qb.setTables(tableName);

        String orderBy;
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        } else {
            // Callers that pass no sort order get rows oldest first.
            orderBy = "time ASC";
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Registers the cursor for change notifications on the queried URI, which the write
        // methods below send.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case FEEDBACKS:
                return "vnd.android.cursor.dir/vnd.test.feedback";
            case FEEDBACK_ID:
                return "vnd.android.cursor.item/vnd.test.feedback";

            case DETAILS:
                return "vnd.android.cursor.dir/vnd.test.feedback.detail";

            case DETAIL_ID:
                return "vnd.android.cursor.item/vnd.test.feedback.detail";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only collection URIs can insert; an id URI or an unknown URI throws.
        if (uriMatcher.match(uri) != FEEDBACKS && uriMatcher.match(uri) != DETAILS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            // Copies the caller's values so that adding time leaves them unchanged; syncFeedback
            // still reads the caller's original values.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Make sure that the fields are all set

        if (values.containsKey("time") == false) {
            // Stamps the insert time in milliseconds when the caller gave none, so the time
            // ordering used by queries covers every row.
            values.put("time", System.currentTimeMillis());
        }

        final String tableName = getTableName(uri);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // content is the null-column hack that lets an insert with no values still write a row.
        // insert returns -1 on failure, which skips the branch below and returns null.
        long rowId = db.insert(tableName, "content", values);
        if (rowId > 0) {
            Uri notifyUri = null;
            Uri newUri = null;
            switch (uriMatcher.match(uri)) {
                case FEEDBACKS:
                    newUri = ContentUris.withAppendedId(FeedBackColumns.contentUri, rowId);
                    notifyUri = newUri;
                    break;

                case DETAILS:
                    newUri = ContentUris.withAppendedId(FeedBackDetailColumns.contentUri, rowId);
                    notifyUri = newUri;
                    // Runs after the detail row is stored; it may insert or update a feedbacks
                    // row, and each of those sends its own notification.
                    syncFeedback(initialValues);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // Notifies on the new row's URI, built from the column class's content URI rather than
            // from the URI passed in.
            getContext().getContentResolver().notifyChange(notifyUri, null);
            return newUri;
        }

        return null;
    }

    /**
     * Example: a type 0 message with fid f7, when no f7 row exists, adds one holding its text with
     * read 1. A type 1 message for f7 puts its text into f7's reply and sets read to 0.
     */
    private void syncFeedback(ContentValues values) {
        // a new feedback: create its list row if none exists yet
        String feedbackId = (String) values.get("fid");
        if (values.getAsInteger("type").intValue() == 0) {

            // Goes through this provider's own query, so FeedBackColumns.contentUri must match the
            // feedbacks path or getTableName throws.
            Cursor c = query(FeedBackColumns.contentUri, new String[]{BaseColumns._ID}, "fid=?",
                    new String[]{feedbackId}, null);
            final int count = c.getCount();
            if (count == 0) {
                ContentValues val = new ContentValues();
                val.put("fid", values.getAsString("fid"));
                val.put("content", values.getAsString("content"));
                val.put("read", 1);
                // Recursive insert on the feedbacks URI; it takes the FEEDBACKS branch and so does
                // not call syncFeedback again.
                insert(FeedBackColumns.contentUri, val);
            }
        } else {
            // a reply: store it on the feedback row and mark it unread

            ContentValues val = new ContentValues();
            val.put("reply", values.getAsString("content"));
            val.put("read", 0);
            // Updates every feedbacks row with this fid; when no such row exists nothing changes,
            // and the reply stays only in feedback_details.
            update(FeedBackColumns.contentUri, val, "fid=?", new String[]{values.getAsString("fid")});

        }
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {

            case FEEDBACKS:
                count = db.update("feedbacks", values, selection,
                        selectionArgs);
                break;

            case FEEDBACK_ID:
                // Segment 0 is the table path and segment 1 the numeric id; feedbacks/12 gives 12
                // and the clause _id=12 AND (selection).
                String feedbackId = uri.getPathSegments().get(1);
                count = db.update("feedbacks", values, BaseColumns._ID + "=" + feedbackId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;

            case DETAILS:
                count = db.update("feedback_details", values, selection,
                        selectionArgs);
                break;

            case DETAIL_ID:
                String detailId = uri.getPathSegments().get(1);
                count = db.update("feedback_details", values, BaseColumns._ID + "=" + detailId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;


            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {

            case FEEDBACKS:
                count = db.delete("feedbacks", selection, selectionArgs);
                break;

            case FEEDBACK_ID:
                // Same id handling as in update: feedbacks/12 with no selection deletes where
                // _id=12.
                String feedbackId = uri.getPathSegments().get(1);
                count = db.delete("feedbacks", BaseColumns._ID + "=" + feedbackId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;


            case DETAILS:
                count = db.delete("feedback_details", selection, selectionArgs);
                break;

            case DETAIL_ID:
                String detailId = uri.getPathSegments().get(1);
                count = db.delete("feedback_details", BaseColumns._ID + "=" + detailId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies on the URI passed in, even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
