/*
 * Maps content URIs onto SQLite calls. The first path segment picks the table; a second segment,
 * if present, is an _id to add to the selection, or a conflict algorithm for insert. query,
 * insert, delete and update all route change notifications through notifyChange, which fires at
 * once or, inside applyBatch, collects table URIs in a per-thread set to fire after the
 * transaction commits. A subclass must call setOpenHelper before the first request, or each method
 * fails with a NullPointerException.
 */
package com.netease.fashion.util.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A provider over the tables of one SQLiteOpenHelper. content://authority/table addresses a table
 * and content://authority/table/N its row _id=N; for an insert, N is the SQLiteDatabase conflict
 * algorithm instead (4, CONFLICT_IGNORE, keeps an existing row), and without it a row with the
 * same unique key is replaced. A sort order goes into the SQL as given, so it may carry a limit.
 * Changes notify the table's URI; a batch runs in one transaction and notifies after it.
 */
public abstract class MyContentProvider extends ContentProvider {

    private SQLiteOpenHelper openHelper;

    /**
     * Non-null only on a thread inside applyBatch; there it collects the table URIs to notify
     * after commit.
     */
    private final ThreadLocal<Set<Uri>> batchChanges = new ThreadLocal<Set<Uri>>();

    protected void setOpenHelper(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    private static String getTable(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(0);
    }

    private static String getSecondSegment(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : null;
    }

    private Uri getTableUri(Uri uri) {
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority())
                .appendPath(getTable(uri)).build();
    }

    /**
     * Adds "_id=?" for an id URI, ahead of the caller's own selection.
     */
    private static String whereWithId(Uri uri, String selection) {
        if (getSecondSegment(uri) == null) {
            return selection;
        }
        // With id 5 and selection "a=? OR b=?" the clause is "_id=? AND (a=? OR b=?)"; the
        // parentheses keep the caller's OR from bypassing the id test.
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] argsWithId(Uri uri, String[] selectionArgs) {
        String id = getSecondSegment(uri);
        if (id == null) {
            return selectionArgs;
        }
        // The id goes first, matching the placeholder order: args ["x"] become ["5", "x"].
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = id;
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private void notifyChange(Uri uri) {
        Uri tableUri = getTableUri(uri);
        Set<Uri> pending = batchChanges.get();
        if (pending != null) {
            pending.add(tableUri);
        } else {
            getContext().getContentResolver().notifyChange(tableUri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // No group-by or having; sortOrder is the ORDER BY text and is passed unchanged.
        Cursor cursor = db.query(getTable(uri), projection, whereWithId(uri, selection),
                argsWithId(uri, selectionArgs), null, null, sortOrder);
        // Watching the table URI means a change to any row of the table refreshes this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), getTableUri(uri));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String kind = getSecondSegment(uri) == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/";
        return kind + uri.getAuthority() + "." + getTable(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String conflict = getSecondSegment(uri);
        int algorithm = conflict == null ? SQLiteDatabase.CONFLICT_REPLACE : Integer.parseInt(conflict);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        long rowId = db.insertWithOnConflict(getTable(uri), null, values, algorithm);
        // -1 means no row was inserted; the caller gets null and no notification is sent.
        if (rowId == -1) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(getTableUri(uri), rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = db.delete(getTable(uri), whereWithId(uri, selection), argsWithId(uri, selectionArgs));
        // Only an actual change notifies; a delete or update that matches nothing stays silent.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = db.update(getTable(uri), values, whereWithId(uri, selection), argsWithId(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * All operations or none: one failure rolls the batch back.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The helper is assumed to return the same database here as in the insert, update and
        // delete calls that super.applyBatch makes, so all of them join this transaction.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Set<Uri> changes = new LinkedHashSet<Uri>();
        // Set before any operation runs, so every notifyChange they trigger is collected instead
        // of fired.
        batchChanges.set(changes);
        ContentProviderResult[] results;
        db.beginTransaction();
        try {
            // The default applyBatch calls insert, update and delete on this provider on the same
            // thread, so they see the ThreadLocal set.
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, endTransaction rolls back. The ThreadLocal is
            // cleared on every path, so later calls on this thread notify at once.
            db.endTransaction();
            batchChanges.remove();
        }
        // Reached only after a commit; a failed batch throws first, so nothing is notified. The
        // set removes duplicates: 100 inserts into one table send one notification.
        for (Uri changed : changes) {
            getContext().getContentResolver().notifyChange(changed, null);
        }
        return results;
    }
}
