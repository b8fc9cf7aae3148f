/*
 * Runs the query on the resolver at once, inside startQuery, but posts the onQueryComplete call to
 * the handler's looper. The answer therefore arrives only when the test lets the main looper run.
 */
package com.netease.fashion.host;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's AsyncQueryHandler as Android's answers a query: through the main looper, after the asking code
 * has gone on (a fragment that queries in onCreate has made its view by then); Robolectric's answers inside
 * startQuery. Set for every test and the start in robolectric.properties.
 */
@Implements(AsyncQueryHandler.class)
public class PostedQueryHandler extends ShadowAsyncQueryHandler {
    /**
     * The handler being shadowed. The answer is posted through it, so it runs on its looper.
     */
    @RealObject private AsyncQueryHandler handler;
    private ContentResolver resolver;

    @Implementation
    @Override
    protected void __constructor__(ContentResolver resolver) {
        super.__constructor__(resolver);
        // Kept so that startQuery can run the query itself.
        this.resolver = resolver;
    }

    @Implementation
    @Override
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
                              String[] args, String order) {
        // The cursor is made at the time of the call, so it holds what the provider had then, not
        // at delivery.
        Cursor cursor = resolver.query(uri, projection, selection, args, order);
        // onQueryComplete is protected, so it is called reflectively. Token and cookie pass
        // through unchanged, so the caller can match the answer to its request.
        handler.post(() -> ReflectionHelpers.callInstanceMethod(handler, "onQueryComplete",
                ClassParameter.from(int.class, token), ClassParameter.from(Object.class, cookie),
                ClassParameter.from(Cursor.class, cursor)));
    }
}
