/*
 * Runs a whole sync on Volley's network thread: the body is decoded and parsed by the helper,
 * turned into a batch of provider operations and applied, then the helper's table is queried back.
 * buildOperations is given only the list, so it works from what parse left in the helper, and the
 * two calls keep that order. The cursor and the parsed count reach the listener on the delivery
 * thread. Any exception along the way, including a failed batch, becomes a ParseError.
 */
package com.netease.fashion.util.request;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.fashion.magazine.model.sync.MagazineSyncHelper;

import java.util.ArrayList;

/**
 * GETs a JSON list, lets the helper turn it into provider operations, applies them in one batch
 * and delivers a cursor over the helper's table with the count that the helper parsed.
 */
public class MagazineSyncRequest<T extends MagazineSyncHelper> extends Request<Pair<Cursor, Integer>> {

    private final T helper;
    private final Response.Listener<Pair<Cursor, Integer>> listener;

    public MagazineSyncRequest(T helper, String url, Response.Listener<Pair<Cursor, Integer>> listener,
                               Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.helper = helper;
        this.listener = listener;
        // The table is the copy that counts.
        setShouldCache(false);
    }

    @Override
    protected Response<Pair<Cursor, Integer>> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from Content-Type, with UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JsonElement element = JsonParser.parseString(json);
            // count is what the helper reports, independent of how many rows the later query
            // returns.
            int count = helper.parse(element);

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            helper.buildOperations(ops);
            ContentResolver resolver = helper.getContext().getContentResolver();
            // The batch goes to the authority of the helper's URI; an
            // OperationApplicationException or RemoteException from it lands in the catch below.
            resolver.applyBatch(helper.getUri().getAuthority(), ops);

            // Rows come back in ascending _id order; query may return null, and a null cursor is
            // delivered as is.
            Cursor cursor = resolver.query(helper.getUri(), null, null, null, "_id ASC");
            if (cursor != null) {
                // Fills the cursor window here, off the main thread.
                cursor.getCount();
            }
            // A null cache entry writes nothing to Volley's cache, in line with
            // setShouldCache(false).
            return Response.success(Pair.create(cursor, count), null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Pair<Cursor, Integer> response) {
        // A listener takes ownership of the cursor and has to close it; with no listener it is
        // closed here so it does not stay open.
        if (listener != null) {
            listener.onResponse(response);
        } else if (response.first != null) {
            response.first.close();
        }
    }
}
