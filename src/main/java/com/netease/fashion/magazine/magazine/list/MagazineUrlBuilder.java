/*
 * Builds signed request URLs for magazine listings and adds local download state to parsed
 * responses. The all-magazines id selects a grouped endpoint with a page size of 3, and any other
 * catalog selects the per-catalog endpoint with a page size of 12. Both sign the request with an
 * MD5 hash over the platform string, the catalog (catalog endpoint only), the page number and a
 * fixed key. fillDownloadStatus walks the response in the shape that matches the catalog's
 * endpoint.
 */
package com.netease.fashion.magazine.magazine.list;

import android.content.Context;

import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagazineUrlBuilder {

    private static String allMagazinesUrl(int page) {
        // request signature
        String md5 = Md5Util.md5("fashion_android_1080_1920" + page + "YOUR_GROUP_SIGN_KEY");
        // Example: page 2 gives …page=2&page.size=3&sign= followed by that page's hash.
        String url = String.format("http://api.example/mag/api/release/platform/groupByCatalog?platform=%s&page=%d&page.size=%d&sign=%s", "fashion_android_1080_1920", page, 3, md5);

        try {
            // Decoding turns percent escapes into characters and '+' into spaces anywhere in the
            // formatted URL, catalog included. UTF-8 is a charset Java always supports, so the
            // catch is not reached.
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    static String firstPageUrl(String catalog) {
        // Only the exact string id_all_manazine selects the grouped endpoint, and a null catalog
        // goes to the catalog endpoint.
        return "id_all_manazine".equals(catalog) ? allMagazinesUrl(1) : catalogPageUrl(catalog, 1);
    }

    static String pageUrl(String catalog, int page) {

        // Pages below 2 are raised to 2, so page 0 or 1 requests page 2 and this method never
        // repeats the first page.
        return "id_all_manazine".equals(catalog) ? allMagazinesUrl(Math.max(2, page)) : catalogPageUrl(catalog, Math.max(2, page));
    }

    /**
     * Stores mid -> Boolean (download complete) under "download_status". For all magazines, each
     * group's "releases" holds the magazines. A repeated mid overwrites its earlier entry, and a
     * missing "releases" list gives no entries.
     */
    static void fillDownloadStatus(Context context, String catalog, Map<String, Object> response) {
        HashMap<String, Object> status = new HashMap<String, Object>();

        if ("id_all_manazine".equals(catalog)) {
            List<Map<String, Object>> catalogs = MapUtils.getList(response, "releases");
            for (int i = 0; catalogs != null && i < catalogs.size(); i++) {
                List<Map<String, Object>> mags = MapUtils.getList(catalogs.get(i), "releases");
                for (int j = 0; mags != null && j < mags.size(); j++) {
                    String mid = MapUtils.getString(mags.get(j), "mid");
                    long downloadId = MagazineDownloadManager.getDownloadId(context, mid, false);
                    status.put(mid, MagazineDownloadManager.isDownloadComplete(context, mid, downloadId, false));
                }
            }
        } else {
            List<Map<String, Object>> releases = MapUtils.getList(response, "releases");
            for (int i = 0; releases != null && i < releases.size(); i++) {
                String mid = MapUtils.getString(releases.get(i), "mid");
                long downloadId = MagazineDownloadManager.getDownloadId(context, mid, false);
                status.put(mid, MagazineDownloadManager.isDownloadComplete(context, mid, downloadId, false));
            }
        }

        // Any earlier map under this key is replaced. Its values are Boolean, which is the type
        // MagazineGridAdapter casts them to.
        response.put("download_status", status);
    }

    private static String catalogPageUrl(String catalog, int page) {
        // request signature
        String md5 = Md5Util.md5("fashion_android_1080_1920" + catalog + page + "YOUR_CATALOG_SIGN_KEY");
        String url = String.format("http://api.example/mag/api/release/catalog?platform=%s&catalog=%s&page=%d&page.size=%d&sign=%s", "fashion_android_1080_1920", catalog, page, 12, md5);
        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
}
