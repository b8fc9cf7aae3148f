/*
 * Receives the results of asynchronous favourite insert, delete and query operations on a content
 * resolver and copies them into the fragment: the article's collected flag, the favourite button
 * state and a toast. Operations are told apart by the token the caller passed when starting them.
 * Each callback ends by rebuilding the activity's options menu if the fragment is still attached.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.view.ToastHelper;

final class FavoriteQueryHandler extends AsyncQueryHandler {
    final InfoDetailFragment fragment;

    public FavoriteQueryHandler(InfoDetailFragment fragment, ContentResolver contentResolver) {
        super(contentResolver);
        this.fragment = fragment;
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        // 103: favorite removed
        if (token == 103) {
            fragment.setFavoriteStatus(false);
            fragment.article.collected = false;
            ToastHelper.showToast(fragment.getActivity(), R.string.popup_info_remove_favorite_hint_success, Toast.LENGTH_SHORT);
        }
        // The isAdded check comes before getActivity because a detached fragment has no activity
        // to rebuild the menu for.
        if (fragment.isAdded()) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        // 102: favorite added
        if (token == 102) {
            fragment.setFavoriteStatus(true);
            fragment.article.collected = true;
            ToastHelper.showToast(fragment.getActivity(), R.string.popup_favorite_hint_success, Toast.LENGTH_SHORT);
        }
        if (fragment.isAdded()) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // 104: favorite state query
        if (token == 104) {
            // A null cursor and a cursor with zero rows both mean the article is not collected.
            if (cursor != null && cursor.getCount() > 0) {
                fragment.article.collected = true;
            }
            else {
                fragment.article.collected = false;
            }
            // The handler receives the cursor and owns it, so it is closed here once its rows have
            // been counted.
            if (cursor!=null) cursor.close();
        }
        if (fragment.isAdded()) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
