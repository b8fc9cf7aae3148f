/*
 * Loads one page of the collection list off the main thread and hands it to CollectListFragment.
 * For a logged-in user the page comes from the server through StarListApi. Otherwise every row of
 * the local collection table is read and returned as one page marked last. Each item is a map with
 * title, docid and header_img_url keys, which the list adapter and item clicks read. The fragment
 * is held weakly, and the append flag is passed unchanged to onPageLoaded.
 */
package com.netease.fashion.magazine.magazine.info.collect;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.pc.account.AccountManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoadCollectTask extends AsyncTask<Void, Void, Pair<Boolean, List<Map<String, Object>>>> {

    private Context context;
    private WeakReference<CollectListFragment> fragmentRef;
    private int page;
    private boolean append;

    public LoadCollectTask(CollectListFragment fragment, int page, boolean append) {
        // The application context is taken here, so the fragment must be attached to an activity
        // when the task is created.
        this.context = fragment.getActivity().getApplicationContext();
        this.page = page;
        this.fragmentRef = new WeakReference<CollectListFragment>(fragment);
        this.append = append;
    }

    protected Pair<Boolean, List<Map<String, Object>>> loadCollects(Void... params) {
        Pair<Boolean, List<Map<String, Object>>> result = null;

        if (AccountManager.isLoggedIn(context)) {
            // The page size is fixed at 20 here and not taken from the fragment.
            result = StarListApi.fetchCollectPage(context, page, 20);
        } else {
            // Not logged in: read the locally stored collection
            Uri uri = BaseContentProvider.buildUri("information_collect");
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            // The local table is not paged: the page number is ignored and all rows come back with
            // lastPage true, so canLoadMore blocks further requests.
            if (cursor != null && cursor.moveToFirst()) {
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                do {
                    Map<String, Object> item = new HashMap<String, Object>();

                    String title = cursor.getString(cursor.getColumnIndex("info_title"));
                    String docId = cursor.getString(cursor.getColumnIndex("info_doc_id"));
                    String imgUrl = cursor.getString(cursor.getColumnIndex("info_imgsrc"));

                    item.put("title", title);
                    item.put("docid", docId);
                    item.put("header_img_url", imgUrl);

                    items.add(item);
                } while (cursor.moveToNext());
                cursor.close();
                result = Pair.create(true, items);
            } else {
                // A null cursor leaves the result null, which onPageLoaded treats as nothing
                // loaded; an empty cursor gives an empty list.
                if (cursor != null) {
                    cursor.close();
                    result = Pair.create(true, new ArrayList<Map<String, Object>>());
                }
            }
        }

        return result;
    }

    protected void deliverResult(Pair<Boolean, List<Map<String, Object>>> result) {
        if (fragmentRef != null) {
            CollectListFragment fragment = fragmentRef.get();
            // The result is dropped if the fragment has already been garbage-collected.
            if (fragment != null) {
                fragment.onPageLoaded(result, append);
            }
        }
    }

    @Override
    protected Pair<Boolean, List<Map<String, Object>>> doInBackground(Void... params) {
        return loadCollects(params);
    }

    @Override
    protected void onPostExecute(Pair<Boolean, List<Map<String, Object>>> result) {
        deliverResult(result);
    }
}
