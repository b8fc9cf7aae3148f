/*
 * Fetches a URL with a GET and stores the body on Volley's network thread, in a file named by the
 * md5 of the URL. The path goes to the listener on the delivery thread. The target path is fixed
 * in the constructor, so the same URL always maps to the same file. If the folder can't be
 * created, or the write or the rename fails, the failure becomes a ParseError and goes to the
 * error listener.
 */
package com.netease.fashion.util.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.netease.fashion.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads an image into &lt;external cache&gt;/netease_magazine_bitmap/md5(url) and delivers the
 * file's path.
 */
public class ImageDownloadRequest extends Request<String> {

    private final File file;
    private final Response.Listener<String> listener;

    public ImageDownloadRequest(Context context, String url, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        // getExternalCacheDir gives null when external storage is unavailable, and the internal
        // cache directory is then used instead.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        this.file = new File(new File(root, "netease_magazine_bitmap"), Md5Util.md5(url));
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        File dir = file.getParentFile();
        // exists is checked first, so an existing folder passes and only a folder that cannot be
        // made fails the request.
        if (!dir.exists() && !dir.mkdirs()) {
            return Response.error(new ParseError(new IOException("cannot create " + dir)));
        }
        // Written under a temporary name first, so a reader never sees half a file.
        File temp = new File(dir, file.getName() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(response.data);
            out.close();
            // Cleared after a successful close so the finally block does not close the stream a
            // second time.
            out = null;
            if (!temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            // No cache entry is passed, so Volley keeps nothing of the body in its own cache; the
            // file is the stored copy.
            return Response.success(file.getPath(), null);
        } catch (IOException e) {
            // Drops the partly written temporary file before reporting the error.
            temp.delete();
            return Response.error(new ParseError(e));
        } finally {
            // out is still set here only when the write or the first close threw.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
