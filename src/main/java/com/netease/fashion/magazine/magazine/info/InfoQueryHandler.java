/*
 * Runs the fragment's cached-list query off the main thread and hands the resulting cursor to the
 * fragment's wrapped CursorAdapter. Results for tokens other than 101 are ignored.
 */
package com.netease.fashion.magazine.magazine.info;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.widget.CursorAdapter;

import com.netease.fashion.view.adapter.ItemAdapter;

final class InfoQueryHandler extends AsyncQueryHandler{
    final InfoListFragment fragment;

    public InfoQueryHandler(InfoListFragment fragment, ContentResolver cr) {
        super(cr);
        this.fragment = fragment;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (token == 101) {
            ItemAdapter adapter = fragment.getAdapter();
            if (adapter != null) {
                ((CursorAdapter) adapter.getWrappedAdapter()).changeCursor(cursor);
            }
        }
    }

}
