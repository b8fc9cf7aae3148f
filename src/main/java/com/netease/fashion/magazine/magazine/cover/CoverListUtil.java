/*
 * Walks the "covers" array through MapUtils and collects each non-empty "imgsrc" string in list
 * order; the result is a List<Object>, the element type that CoverGalleryAdapter's mixed list of
 * ids and URLs uses.
 */
package com.netease.fashion.magazine.magazine.cover;

import android.text.TextUtils;

import com.netease.fashion.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the cover list, {"covers":[{"imgsrc":"http://..."}, ...]}.
 */
public class CoverListUtil {

    /**
     * The image URLs in list order; entries without one are skipped. A map without a list gives
     * an empty list.
     */
    public static List<Object> extractImageUrls(Map<String, Object> rsp) {
        List<Object> urls = new ArrayList<Object>();
        List<Map<String, Object>> covers = MapUtils.getList(rsp, "covers");
        if (covers != null) {
            for (Map<String, Object> cover : covers) {
                String url = MapUtils.getString(cover, "imgsrc");
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }
}
