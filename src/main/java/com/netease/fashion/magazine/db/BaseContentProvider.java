/*
 * Content provider backed by MagazineDatabaseHelper, plus static helpers that build URIs under the
 * app's authority for a whole table or for a single row.
 */
package com.netease.fashion.magazine.db;

import android.net.Uri;

import com.netease.fashion.util.db.MyContentProvider;

public class BaseContentProvider extends MyContentProvider {

    public static Uri buildUri(String tableName) {
        return Uri.parse("content://com.netease.fashion.magazine/" + tableName);
    }

    public static Uri buildUriWithId(String tableName, int id) {
        Uri uri = buildUri(tableName);
        // The id becomes one more path segment, so id 7 adds /7 after the table name.
        return uri.buildUpon().appendEncodedPath(String.valueOf(id)).build();
    }

    @Override
    public boolean onCreate() {
        MagazineDatabaseHelper databaseHelper = new MagazineDatabaseHelper(getContext());
        setOpenHelper(databaseHelper);
        return true;
    }
}
