/*
 * Wraps the server's collection endpoints. It fetches one page of the signed-in account's
 * collection and computes the MD5 signature carried by list requests and collection ids. Both
 * signatures hash the account name, the request values and the same fixed suffix, so both depend
 * on AccountManager returning the current account. Server items are renamed into the map keys the
 * list screen uses.
 */
package com.netease.fashion.magazine.magazine.info.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.Md5Util;
import com.netease.fashion.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarListApi {
    /**
     * The format fills in account, page, page size and sign, in that order.
     */
    private static final String GET_COLLECT_LIST = "http://api.magazine.example/mag/api/star?passport=%s&page=%d&page.size=%d&sign=%s";

    public static Pair<Boolean, List<Map<String, Object>>> fetchCollectPage(Context context, int page, int pageSize) {
        Pair<Boolean, List<Map<String, Object>>> result = null;
        String account = AccountManager.getAccount(context);
        // The sign hashes the account, page and page size joined as text, then the fixed suffix;
        // for example, account "a", page 2 and size 20 give "a220" followed by the suffix.
        String sign = Md5Util.md5(account + page + pageSize + "SIGN_SALT_PLACEHOLDER");
        String url = String.format(GET_COLLECT_LIST, account, page, pageSize, sign);
        String json = HttpUtil.get(context, url);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject reply = new JSONObject(json);
                // A missing lastPage field reads as false, so the list keeps offering more pages.
                boolean isLastPage = reply.optBoolean("lastPage");
                JSONArray content = reply.optJSONArray("content");
                // The method returns null when the reply is empty, cannot be parsed or has no
                // content array; the list then adds nothing.
                if (content != null) {
                    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < content.length(); i++) {
                        JSONObject item = content.optJSONObject(i);
                        // Array entries that are not objects are skipped, and missing fields
                        // become empty strings through optString.
                        if (item != null) {
                            Map<String, Object> entry = new HashMap<String, Object>();
                            entry.put("id", item.optString("id"));
                            entry.put("passport", item.optString("passport"));
                            // Server field names are mapped to the keys the local table path also
                            // uses, so rows from both sources display and open the same way.
                            entry.put("docid", item.optString("docId"));
                            entry.put("title", item.optString("title"));
                            entry.put("header_img_url", item.optString("imgSrc"));
                            entry.put("createTime", item.optString("createTime"));
                            items.add(entry);
                        }
                    }
                    result = new Pair<Boolean, List<Map<String, Object>>>(isLastPage, items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The result is the same for a given account and id; CollectActionTask uses it as the
     * collection entry id.
     */
    public static String createSign(Context context, String id) {
        String account = AccountManager.getAccount(context);
        return Md5Util.md5(account + id + "SIGN_SALT_PLACEHOLDER");
    }
}
