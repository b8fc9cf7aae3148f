/*
 * Static calls to the user-center visitor endpoints: change the nickname, change the head image,
 * and fetch a profile. Each call builds a request body, posts it through HttpUtil, parses the JSON
 * reply into a map, and folds everything into a ResultUtil result. Code 0 means success. Code 1
 * means no account, a request that could not be built, or a server refusal. Code 2 means an empty
 * response, and code 3 means an empty or unparseable profile. fetchProfile also caches the
 * nickname and head image when the profile belongs to the signed-in user.
 */
package com.netease.fashion.magazine.pc;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.http.HttpUtil;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.ResultUtil;
import com.netease.nr.biz.pc.sync.Encrypt;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户信息接口
 */
public class VisitorApi {

    /**
     * The passport sent is always the stored account, never one supplied by the caller; with no
     * account, code 1 is returned before any request.
     */
    public static Map<String, Object> updateNick(Context context, String nick) {
        String passport = AccountManager.getAccount(context);
        if (TextUtils.isEmpty(passport)) {
            return ResultUtil.createResult(1, null);
        }

        // 封装数据
        String req = null;
        try {
            JSONObject json = new JSONObject();
            json.put("passport", passport);
            json.put("nick", nick);
            // If building the JSON fails, req stays null and code 1 is returned before any network
            // call.
            req = json.toString();
        } catch (Exception e) {
            req = null;
        }
        if (TextUtils.isEmpty(req)) {
            return ResultUtil.createResult(1, null);
        }

        // 访问服务器
        String resp = HttpUtil.post(context, "http://api.service.example/uc/api/visitor/nick", Encrypt.encrypt(req));
        if (TextUtils.isEmpty(resp)) {
            return ResultUtil.createResult(2, null);
        }

        // 解析数据
        Map<String, Object> result = null;
        try {
            JSONObject json = new JSONObject(resp);
            // A reply that isn't a JSON object leaves result null, which falls into the failure
            // branch with the fallback message.
            result = MapUtils.jsonToMap(json);
        } catch (Exception e) {
            result = null;
        }

        // Only a "code" of "1" counts as success. For example, {"code":"1"} gives createResult(0,
        // null), while {"code":"0","msg":"x"} gives createResult(1, "x").
        if ("1".equals(MapUtils.getString(result, "code"))) {
            return ResultUtil.createResult(0, null);
        } else {
            String message = MapUtils.getString(result, "msg");
            if (TextUtils.isEmpty(message)) {
                message = context.getString(R.string.pc_update_failed);
            }
            return ResultUtil.createResult(1, message);
        }
    }

    /**
     * Same flow as updateNick, but with the "head" field; an empty headImage is also rejected with
     * code 1 before any request.
     */
    public static Map<String, Object> updateHead(Context context, String headImage) {
        String passport = AccountManager.getAccount(context);
        if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(headImage)) {
            return ResultUtil.createResult(1, null);
        }

        // 封装数据
        String req = null;
        try {
            JSONObject json = new JSONObject();
            json.put("passport", passport);
            json.put("head", headImage);
            req = json.toString();
        } catch (Exception e) {
            req = null;
        }
        if (TextUtils.isEmpty(req)) {
            return ResultUtil.createResult(1, null);
        }

        // 访问服务器
        String resp = HttpUtil.post(context, "http://api.service.example/uc/api/visitor/head", Encrypt.encrypt(req));
        if (TextUtils.isEmpty(resp)) {
            return ResultUtil.createResult(2, null);
        }

        // 解析数据
        Map<String, Object> result = null;
        try {
            JSONObject json = new JSONObject(resp);
            result = MapUtils.jsonToMap(json);
        } catch (Exception e) {
            result = null;
        }

        if ("1".equals(MapUtils.getString(result, "code"))) {
            return ResultUtil.createResult(0, null);
        } else {
            String message = MapUtils.getString(result, "msg");
            if (TextUtils.isEmpty(message)) {
                message = context.getString(R.string.pc_update_failed);
            }
            return ResultUtil.createResult(1, message);
        }
    }

    public static Map<String, Object> fetchProfile(Context context, String passport) {
        // 访问服务器
        String resp;
        // An empty passport, or the signed-in user's own passport, goes to the full profile
        // endpoint with an encrypted body; any other passport is posted as is to the simple
        // endpoint.
        if (TextUtils.isEmpty(passport) || passport.equals(AccountManager.getAccount(context))) {
            resp = HttpUtil.post(context, "http://api.service.example/uc/api/visitor/v2/profile", Encrypt.encrypt(passport));
        } else {
            resp = HttpUtil.post(context, "http://api.service.example/uc/api/visitor/simple/profile", passport);
        }

        if (TextUtils.isEmpty(resp)) {
            return ResultUtil.createResult(2, null);
        }

        // 解析数据
        Map<String, Object> result = null;
        try {
            JSONObject json = new JSONObject(resp);
            result = MapUtils.jsonToMap(json);
        } catch (Exception e) {
            result = null;
        }
        // An empty object "{}" maps to an empty map and is reported as code 3, the same as
        // unparseable text.
        if (result == null || result.isEmpty()) {
            return ResultUtil.createResult(3, null);
        } else {
            // The cache is updated only for a non-empty passport that matches the stored account
            // ignoring case; an empty passport uses the full endpoint above but skips this step.
            if (!TextUtils.isEmpty(passport) && passport.equalsIgnoreCase(AccountManager.getAccount(context))) {
                String nickname = MapUtils.getString(result, "nick");
                // The server's marker for a missing nickname is stored as an empty string.
                if ("USERDATA_NICKNAME_NULL".equals(nickname)) {
                    nickname = "";
                }
                String headImage = MapUtils.getString(result, "head");
                AccountManager.saveNickname(context, nickname, true);
                AccountManager.saveHeadImage(context, headImage, true);
            }
            return ResultUtil.createResult(0, result);
        }
    }

}
