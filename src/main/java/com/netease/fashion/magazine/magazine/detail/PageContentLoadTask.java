package com.netease.fashion.magazine.magazine.detail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.netease.fashion.util.MapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class PageContentLoadTask extends AsyncTask<Void, Map<String, Object>, Void> {

    private WeakReference<MagazinePageFragment> pageRef;

    private Map<String, Object> params;

    PageContentLoadTask(MagazinePageFragment pageFragment, Map<String, Object> params) {
        this.pageRef = new WeakReference<MagazinePageFragment>(pageFragment);
        this.params = params;
    }

    /**
     * Packs an update into method and value entries; onProgressUpdate branches on the method
     * string.
     */
    private static Map<String, Object> buildUpdateParams(String updateMethod, Object newValue) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("method", updateMethod);
        params.put("value", newValue);
        return params;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String path = MapUtils.getString(this.params, "page_path");
        String type = MapUtils.getString(this.params, "type");
        try {
            if ("jpg".equals(type)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                publishProgress(buildUpdateParams("updateImagePage", bitmap));
            } else if ("html".equals(type)) {
                Uri fileUri = Uri.fromFile(new File(path));
                String url = fileUri.toString();
                publishProgress(buildUpdateParams("updateHtmlPage", url));
            }
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Map<String, Object>... values) {
        if (values != null && values.length > 0) {
            MagazinePageFragment pageFragment = null;
            if (pageRef != null) {
                pageFragment = pageRef.get();
            }

            Map<String, Object> updateParams = values[0];
            String updateMethod = MapUtils.getString(updateParams, "method");
            if ("updateImagePage".equals(updateMethod)) {
                Bitmap bitmap = (Bitmap) MapUtils.get(updateParams, "value");
                if (pageFragment != null) {
                    pageFragment.showPageBitmap(bitmap);
                } else if (bitmap != null) {
                    bitmap.recycle();
                }
            } else if  ("updateHtmlPage".equals(updateMethod)) {
                String url = MapUtils.getString(updateParams, "value");
                if (pageFragment != null) {
                    pageFragment.showWebPage(url);
                }
            }
        }
    }

}
