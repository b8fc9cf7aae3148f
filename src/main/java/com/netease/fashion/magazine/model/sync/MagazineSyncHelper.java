package com.netease.fashion.magazine.model.sync;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * Abstract base for a sync step. A subclass sets uri and append, parse fills it from JSON, and
 * buildOperations then emits the matching provider operations.
 */
public abstract class MagazineSyncHelper {

    /**
     * Static and overwritten by each constructor, so all helpers share the most recently given
     * application context.
     */
    protected static Context appContext;

    protected boolean append;

    protected Uri uri;

    public MagazineSyncHelper(Context ctx) {
        appContext = ctx.getApplicationContext();
    }

    public Uri getUri() {
        return uri;
    }

    public Context getContext() {
        return appContext;
    }

    public abstract int parse(JsonElement element);

    public abstract void buildOperations(ArrayList<ContentProviderOperation> ops);

}
