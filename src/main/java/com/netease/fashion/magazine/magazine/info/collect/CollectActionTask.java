/*
 * Sends one collection change to the server on a background thread and reports the outcome to a
 * detail page. The constructor fixes the action. doInBackground builds a JSON body, posts it and
 * reads the reply's code field. For BATCH_ADD the body holds every row of the local collection
 * table; for the other actions it holds one item built from three string params. onPostExecute
 * passes the success flag and server message to the fragment on the main thread, but only if the
 * fragment still exists and is an InfoDetailFragment.
 */
package com.netease.fashion.magazine.magazine.info.collect;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailFragment;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.http.HttpUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActionTask extends AsyncTask<String, Void, Pair<Boolean, String>> {

    private Context context;
    private WeakReference<Fragment> fragmentRef;
    private CollectAction action;

    public CollectActionTask(Context context, Fragment fragment, CollectAction action) {
        // The application context is kept because it is used on the background thread after the
        // calling screen may be gone; the fragment is held through a WeakReference so the task
        // does not keep it from being collected.
        this.context = context.getApplicationContext();
        this.fragmentRef = new WeakReference<Fragment>(fragment);
        this.action = action;
    }

    /**
     * Builds one collection entry in the shape the server reads. Its id is createSign of the
     * docId, so the same document under the same account always gets the same id.
     */
    private JSONObject buildCollectJson(String account, String docId, String imgUrl, String title, String collectTime) throws JSONException {
        JSONObject collect = new JSONObject();
        collect.put("id", StarListApi.createSign(context, docId)); // collect id
        collect.put("passport", account);
        collect.put("docId", docId);
        collect.put("imgSrc", imgUrl);
        collect.put("title", title);
        collect.put("createTime", collectTime);
        return collect;
    }

    /**
     * Runs on the background thread and returns (success, server message). Missing params, an
     * empty body, an empty reply and a JSON error all fall through to (false) with an empty
     * message.
     */
    protected Pair<Boolean, String> sendRequest(String... params) {
        String account = AccountManager.getAccount(context);
        String url = null;

        // REMOVE and BATCH_ADD have their own endpoints; ADD falls to the add endpoint through the
        // default branch.
        switch (action) {
            case REMOVE:
                url = "http://api.magazine.example/mag/api/star/remove";
                break;
            case BATCH_ADD:
                url = "http://api.magazine.example/mag/api/star/batch/add";
                break;
            default:
                url = "http://api.magazine.example/mag/api/star/add";
                break;
        }

        try {
            String postBody = null;

            if (action == CollectAction.BATCH_ADD) {
                // Upload all locally stored collections
                Uri uri = BaseContentProvider.buildUri("information_collect");
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                // If the table is empty or the query returns null, postBody stays null, no request
                // is sent and the task reports failure.
                if (cursor != null && cursor.moveToFirst()) {
                    JSONArray array = new JSONArray();
                    do {
                        String docId = cursor.getString(cursor.getColumnIndexOrThrow("info_doc_id"));
                        String imgUrl = cursor.getString(cursor.getColumnIndexOrThrow("info_imgsrc"));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("info_title"));
                        String collectTime = cursor.getString(cursor.getColumnIndexOrThrow("info_collect_time"));
                        JSONObject item = buildCollectJson(account, docId, imgUrl, title, collectTime);
                        array.put(item);
                    } while (cursor.moveToNext());
                    postBody = array.toString();
                }
                // Closed whether or not any rows were read.
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // Single-item actions need docId, image URL and title, in that order; any extra
                // params are ignored.
                if (params == null || params.length < 3) {
                    return Pair.create(false, "");
                }

                String docId = params[0];
                String imgUrl = params[1];
                String title = params[2];
                // Single items are stamped with the current time in milliseconds as a decimal
                // string, while batch items keep the time stored in the table.
                String collectTime = String.valueOf(System.currentTimeMillis());

                JSONObject collect = buildCollectJson(account, docId, imgUrl, title, collectTime);
                postBody = collect.toString();
            }

            if (!TextUtils.isEmpty(postBody)) {
                String json = HttpUtil.post(context, url, postBody, "application/json");

                if (!TextUtils.isEmpty(json)) {
                    JSONObject reply = new JSONObject(json);
                    int code = reply.optInt("code");

                    // The server signals success with code 1. Any other value, including a missing
                    // code that optInt reads as 0, returns the reply's msg text.
                    if (code == 1) {
                        if (action == CollectAction.BATCH_ADD) {
                            // The local rows are deleted only after the server accepts the batch,
                            // so a failed upload leaves them in place.
                            Uri uri = BaseContentProvider.buildUri("information_collect");
                            context.getContentResolver().delete(uri, null, null);
                        }
                        return Pair.create(true, "");
                    } else {
                        String message = reply.optString("msg");
                        return Pair.create(false, message);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Pair.create(false, "");
    }

    /**
     * Only an InfoDetailFragment that is still reachable receives the result; other fragment types
     * and cleared references drop it.
     */
    protected void deliverResult(Pair<Boolean, String> result) {
        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment instanceof InfoDetailFragment) {
                ((InfoDetailFragment) fragment).onCollectResult(result, action);
            }
        }
    }

    @Override
    protected Pair<Boolean, String> doInBackground(String... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(Pair<Boolean, String> result) {
        deliverResult(result);
    }
}
