/*
 * Keeps the signed-in account in preferences and talks to the login service to sign in, refresh
 * and revoke it. Setup comes first: initMobileApp (via ensureInit) fetches an id and a hex key and
 * stores them. Every later request sends that id plus its parameters, AES-encrypted with the key
 * and hex-encoded, and decrypts encrypted replies with the same key. Sign-ins are saved through
 * saveLoginInfo, and nickname and head image through their own setters, and each change is pushed
 * to the registered AccountListener objects. logout clears local state and cookies, while
 * logoutAndRemoveToken also revokes the token on the server in the background.
 */
package com.netease.fashion.magazine.pc.account;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.util.PreferenceUtil;
import com.netease.fashion.util.ResultUtil;
import com.netease.fashion.util.Md5Util;
import com.netease.fashion.util.http.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountManager {
    /**
     * Shared by all callers for the life of the process; every notifying method iterates over a
     * snapshot of it.
     */
    private static ArrayList<AccountListener> listeners = new ArrayList<AccountListener>();
    private static ArrayList<Object> pendingObjects = new ArrayList<Object>();

    /**
     * Builds a web login URL that signs the browser in with the stored token. It does not call
     * ensureInit, so it needs keys and a token saved earlier. The token is URL-encoded into a
     * "token=" parameter, encrypted and sent. A JSON reply with retCode "200" carries a hex
     * ticket, which is decrypted with the same key. Returns an empty string when a stored value is
     * missing, the reply is empty or not 200, the ticket is empty, or any step throws.
     */
    public static String getTicketLoginUrl(Context ctx, String jumpUrl){
        try {
            String mbid = getInitId(ctx);
            String mbkey = getInitKey(ctx);
            String token = getToken(ctx);
            if(TextUtils.isEmpty(mbid) || TextUtils.isEmpty(mbkey) || TextUtils.isEmpty(token)){
                return "";
            }
            // An empty jumpUrl falls back to a fixed landing page, which is then URL-encoded as
            // the url parameter.
            if(TextUtils.isEmpty(jumpUrl)){
                jumpUrl = "http://mobile.example/newsapp";
            }
            String urlTemplate = "https://login.example/interfaces/mobileapp/exchangeTicketByMobToken.do?id=%s&params=%s";
            String param = "token="+ URLEncoder.encode(token, "UTF-8");
            String response = HttpUtil.request(ctx, String.format(urlTemplate, mbid, AesCrypto.toHex(AesCrypto.encrypt(param.getBytes("UTF-8"), AesCrypto.fromHex(mbkey)))));
            if(!TextUtils.isEmpty(response)){
                String retCode = MapUtils.getString(MapUtils.jsonToMap(new JSONObject(response)), "retCode");
                if(!TextUtils.isEmpty(retCode) && "200".equalsIgnoreCase(retCode)) {
                    String ticketEncrypted = MapUtils.getString(MapUtils.jsonToMap(new JSONObject(response)), "ticket");
                    byte[] ticketBytes = AesCrypto.decrypt(AesCrypto.fromHex(ticketEncrypted), AesCrypto.fromHex(mbkey));
                    String ticket = new String(ticketBytes, "utf-8");
                    if(!TextUtils.isEmpty(ticket)){
                        return String.format("https://login.example/services/ticketlogin?ticket=%s&product=%s&url=%s", ticket, "newsclient", URLEncoder.encode(jumpUrl, "utf-8"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /***
     * 去掉用户名里面的域名
     * @param email
     * @return
     */
    private static String stripEmailDomain(String email){
        String result = "";
        if(!TextUtils.isEmpty(email)){
            if(email.indexOf("@") > 0){
                result = email.substring(0, email.indexOf("@"));
            }else {
                result = email;
            }
        }
        return result;
    }


    /***
     * 从本地清除账户信息
     * @param appContext
     */
    public static void logout(Context appContext){
        // With a bind login type set, the history account is removed too; for password logins it
        // is kept, so getHistoryAccount still returns the last name. Neither list holds the token,
        // id or key, so those survive logout.
        if (!TextUtils.isEmpty(AccountManager.getBindLoginType(appContext))) {
            PreferenceUtil.removeAll(appContext, new String[]{"account", "cookie", "nickname", "headimg", "p_info", "passport","bindlogintype","historyaccount"});
        }else PreferenceUtil.removeAll(appContext, new String[]{"account", "cookie", "nickname", "headimg", "p_info", "passport","bindlogintype"});
        // Cookie-clearing errors are swallowed so that the listener notification below still runs.
        try {
            CookieSyncManager.createInstance(appContext);
            android.webkit.CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }
        // Listeners are called on a copy, so one may add or remove itself during the callback
        // without a ConcurrentModificationException from the shared list.
        List<AccountListener> list = new ArrayList<AccountListener>();
        list.addAll(listeners);
        for(AccountListener listener : list){
            listener.onLogout();
        }
    }

    /***
     * 保存初始化的mbid和mbkey，以后通讯用
     * @param appContext
     * @param mbid
     * @param mbkey
     */
    public static void saveInitKeys(Context appContext, String mbid, String mbkey){
        // Empty values are skipped, so a blank argument never overwrites a stored id or key.
        if(!TextUtils.isEmpty(mbid)) {
            PreferenceUtil.putString(appContext, "initid", mbid);
        }
        if(!TextUtils.isEmpty(mbkey)) {
            PreferenceUtil.putString(appContext, "initkey", mbkey);
        }
    }

    /***
     * 保存登录的各信息，保存本地
     * @param appContext
     * @param account
     * @param token
     * @param bindLoginType
     */
    public static void saveLoginInfo(Context appContext, String account, String token, String bindLoginType) {
        // Read before writing, so the change check below compares against the account that was
        // stored until now.
        String previousAccount = getAccount(appContext);
        if(!TextUtils.isEmpty(account)) {
            // Stored lowercased; historyaccount is written alongside it and, unlike account,
            // survives logout for password logins.
            PreferenceUtil.putString(appContext, "account", account.toLowerCase());
            PreferenceUtil.putString(appContext, "historyaccount", account.toLowerCase());
        }
        if(!TextUtils.isEmpty(token)) {
            PreferenceUtil.putString(appContext, "token", token);
        }
        if(!TextUtils.isEmpty(bindLoginType)) {
        	PreferenceUtil.putString(appContext, "bindlogintype", bindLoginType);
        }
        // Listeners hear onAccountChanged only for a non-empty account that differs from the
        // previous value. A token-only save, as loginByCookie does with a null account, notifies
        // nobody.
        if(!TextUtils.isEmpty(account) && !account.equals(previousAccount)) {
            List<AccountListener> list = new ArrayList<AccountListener>();
            list.addAll(listeners);
            for(AccountListener listener : list){
                listener.onAccountChanged(account);
            }
        }
    }

    /***
     * 保存用户昵称
     * @param appContext
     * @param nickname
     * @param needNotify 是否需要通知
     */
    public static void saveNickname(Context appContext, String nickname, boolean needNotify) {
        // An empty nickname neither stores nor notifies, even when needNotify is true.
        if(!TextUtils.isEmpty(nickname)) {
            PreferenceUtil.putString(appContext, "nickname", nickname);
            if(needNotify) {
                List<AccountListener> list = new ArrayList<AccountListener>();
                list.addAll(listeners);
                for(AccountListener listener : list){
                    listener.onNicknameChanged(nickname);
                }
            }
        }
    }

    public static void addListener(AccountListener accountListener){
        // Duplicates (by equals) are ignored, so one listener is never called twice per event.
        // Listeners stay strongly referenced in the static list until removeListener.
        if(!listeners.contains(accountListener)){
            listeners.add(accountListener);
        }
    }

    /***
     * 用密码登录
     * @param appContext
     * @param username
     * @param password
     * @return 0为成功，1为普通失败，2为网络异常
     */
    public static Map<String, Object> loginWithPassword(Context appContext, String username, String password){
        try{
            ensureInit(appContext);
            String mbid = getInitId(appContext);
            String mbkey = getInitKey(appContext);
            if(TextUtils.isEmpty(mbid) || TextUtils.isEmpty(mbkey) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
                return ResultUtil.createResult(1, null);
            }
            String deviceId = URLEncoder.encode(DeviceUtil.getUniqueId(appContext), "UTF-8");
            String passwordMd5 = Md5Util.md5(password);
            String urlTemplate = "https://login.example/services/safeUserLoginForMob?id=%s&params=%s";
            // The password goes as its MD5 digest, and uniqueID is appended only when the device
            // id is non-empty. The whole string is then encrypted with the init key.
            String params = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + passwordMd5 + (TextUtils.isEmpty(deviceId)? "" : "&uniqueID=" + deviceId);
            byte[] paramsEncrypted = AesCrypto.encrypt(params.getBytes("UTF-8"), AesCrypto.fromHex(mbkey));
            String paramsEncryptedHex = AesCrypto.toHex(paramsEncrypted);
            String url = String.format(urlTemplate, mbid, paramsEncryptedHex);
            String result = HttpUtil.request(appContext, url);
            if(TextUtils.isEmpty(result)){
                return ResultUtil.createResult(2, null);
            }else if(result.startsWith("201")){
                // A 201 reply is read line by line, and its fourth line carries "result=" followed
                // by the hex, encrypted login data. A 201 reply with fewer than four lines falls
                // through to code 1.
                String[] split = result.split("\n");
                if(split.length >= 4){
                    String resultToken = "result=";
                    int index = split[3].indexOf(resultToken);
                    String tokenEncrypted = split[3].substring(index + resultToken.length());
                    byte[] tokenBytes = AesCrypto.decrypt(AesCrypto.fromHex(tokenEncrypted), AesCrypto.fromHex(mbkey));
                    String loginData = new String(tokenBytes, "utf-8");
                    String userToken = "username=";
                    String tokenToken = "&token=";
                    // Example: decrypted "username=alice&token=t1" gives userIndex 9 and account
                    // "alice", which then gains a fixed mail domain. The token is "t1", everything
                    // after "&token=".
                    int userIndex = loginData.indexOf(userToken) + userToken.length();
                    int tokenIndex = loginData.indexOf(tokenToken) + tokenToken.length();
                    String account = loginData.substring(userIndex, loginData.indexOf("&token="));
                    if(!account.contains("@")) account += "@mail.example";
                    String token = loginData.substring(tokenIndex);
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("account", account);
                    data.put("token", token);
                    return ResultUtil.createResult(0, data);
                }
            }else if(result.startsWith("422")){
                return ResultUtil.createResult(1, "422");
            }else if(result.startsWith("420")){
            	return ResultUtil.createResult(1, "420");
            }else if(result.startsWith("460")){
                return ResultUtil.createResult(1, "460");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ResultUtil.createResult(1, null);
    }

    /***
     * 保存头像
     * @param appContext
     * @param image
     * @param needNotify
     */
    public static void saveHeadImage(Context appContext, String image, boolean needNotify) {
        // Notification does not depend on storing: with needNotify true, an empty image is still
        // passed to onHeadImageChanged while the stored value stays unchanged.
        if(!TextUtils.isEmpty(image)) {
            PreferenceUtil.putString(appContext, "headimg", image);
        }
        if(needNotify) {
            List<AccountListener> list = new ArrayList<AccountListener>();
            list.addAll(listeners);
            for(AccountListener listener : list){
                listener.onHeadImageChanged(image);
            }
        }
    }

    public static void removeListener(AccountListener accountListener){
        listeners.remove(accountListener);
    }


    /**
     * Logged in means only that a non-empty account is stored; the token is not checked here (see
     * isTokenValid).
     */
    public static boolean isLoggedIn(Context appContext){
        return !TextUtils.isEmpty(getAccount(appContext));
    }

    /***
     * 获取用户名（email@xx.com）
     * @param appContext
     * @return
     */
    public static String getAccount(Context appContext){
        return PreferenceUtil.getString(appContext, "account", "");
    }
    /***
     * 获取历史登陆的用户名（email@xx.com）
     * @param appContext
     * @return
     */
    public static String getHistoryAccount(Context appContext){
        return PreferenceUtil.getString(appContext, "historyaccount", "");
    }
    /***
     * 获取保存的cookie
     * @param appContext
     * @return
     */
    public static String getCookie(Context appContext){
        return PreferenceUtil.getString(appContext, "cookie", "");
    }
    /***
     * passport的token
     * @param appContext
     * @return
     */
    public static String getToken(Context appContext){
        return PreferenceUtil.getString(appContext, "token", "");
    }
    /***
     * 初始化mbid
     * @param appContext
     * @return
     */
    public static String getInitId(Context appContext){
        return PreferenceUtil.getString(appContext, "initid", "");
    }
    /***
     * 初始化mbkey
     * @param appContext
     * @return
     */
    public static String getInitKey(Context appContext){
        return PreferenceUtil.getString(appContext, "initkey", "");
    }
    /***
     * 用户昵称
     * @param appContext
     * @return
     */
    public static String getNickname(Context appContext){
        // The fallback to the account's part before "@" applies only to non-bind logins. Bind
        // logins with no stored nickname get "".
        String nickname = PreferenceUtil.getString(appContext, "nickname", "");
        String bindType = getBindLoginType(appContext);
        if(TextUtils.isEmpty(nickname) && TextUtils.isEmpty(bindType)){
            nickname = stripEmailDomain(getAccount(appContext));
        }
        return nickname;
    }
    /***
     * 头像url
     * @param appContext
     * @return
     */
    public static String getHeadImage(Context appContext) {
        return PreferenceUtil.getString(appContext, "headimg", "");
    }
    
    /**
     * Registers this device with the login service and stores the returned id and key via
     * saveInitKeys; every other request depends on them. Device details go in the query, with the
     * screen size as width*height. Returns a map with "id" and "key", or null on a non-201 or
     * short reply. Only UnsupportedEncodingException is caught here, so other exceptions reach the
     * caller.
     */
    public static Map<String, Object> initMobileApp(Context appContext){
        try{
            String urlTemplate = "https://login.example/services/initMobApp?product=newsclient&pdtVersion=%s&mac=%s&deviceType=%s&systemName=%s&systemVersion=%s&resolution=%s&uniqueID=%s&passwordLevel";
            String productVersion = URLEncoder.encode(DeviceUtil.getAppVersion(appContext), "UTF-8");
            String macAddress = URLEncoder.encode(getMacAddress(appContext), "UTF-8");
            String deviceType = URLEncoder.encode(Build.MODEL, "UTF-8");
            String systemName = URLEncoder.encode(Build.PRODUCT, "UTF-8");
            String systemVersion = URLEncoder.encode(DeviceUtil.getSystemVersion(), "UTF-8");
            String resolution = DeviceUtil.getScreenWidth(appContext) + "*" + DeviceUtil.getScreenHeight(appContext);
            String uniqueId = URLEncoder.encode(DeviceUtil.getUniqueId(appContext), "UTF-8");
            String url = String.format(urlTemplate, productVersion, macAddress, deviceType, systemName, systemVersion, resolution, uniqueId);
            String result = HttpUtil.request(appContext, url);
            if(!TextUtils.isEmpty(result) && result.startsWith("201")) {
                String[] split = result.split("\n");
                if(split.length >= 4){
                    Map<String, Object> initKeys = new HashMap<String, Object>();
                    // The fourth line is read as "id=<id>&key=<key>": the id runs from index 3 to
                    // the first "&", and the key from after "key=" to the end. Example:
                    // "id=ab&key=cd" gives id "ab" (indexes 3 to 5) and key "cd" (from index 10).
                    int idStart = "id=".length();
                    int idEnd = split[3].indexOf("&");
                    int keyStart = split[3].indexOf("key=") + "key=".length();
                    String initId = split[3].substring(idStart, idEnd);
                    String initKey = split[3].substring(keyStart);
                    initKeys.put("id", initId);
                    initKeys.put("key", initKey);
                    saveInitKeys(appContext, initId, initKey);
                    return initKeys;
                }
            }
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return null;
    }
    
    /***
     * 绑定登录类型，为空表示非绑定登录
     * @param appContext
     * @return
     */
    public static String getBindLoginType(Context appContext) {
    	return PreferenceUtil.getString(appContext, "bindlogintype", "");
	}

    /**
     * Always performs the init request and overwrites the stored keys, whether or not keys are
     * already stored.
     */
    public static Map<String, Object> ensureInit(Context appContext){
        return initMobileApp(appContext);
    }

    /**
     * Trades the stored cookie for a fresh token. The reply's retCode must be "200"; its "result"
     * field is hex, decrypted with the init key and parsed as JSON holding username and token.
     * Only the token is saved. Returns a map with "username" and "token" on success, otherwise an
     * empty map, including when any step throws, since exceptions are caught.
     */
    public static Map<String, Object> loginByCookie(Context ctx){
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            ensureInit(ctx);
            String cookie = getCookie(ctx);
            String mbid = getInitId(ctx);
            String mbkey = getInitKey(ctx);
            if(!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(mbid) && !TextUtils.isEmpty(mbkey)) {
                String urlTemplate = "https://login.example/interfaces/mobileapp/getLoginTokenByCookie.do?id=%s&params=%s";
                String param = "cookie="+cookie;
                String response = HttpUtil.request(ctx, String.format(urlTemplate, mbid, AesCrypto.toHex(AesCrypto.encrypt(param.getBytes("UTF-8"), AesCrypto.fromHex(mbkey)))));
                Map<String, Object> responseMap = MapUtils.jsonToMap(new JSONObject(response));
                String retCode = MapUtils.getString(responseMap, "retCode");
                if (TextUtils.isEmpty(retCode) || !"200".equalsIgnoreCase(retCode)) {
                    return resultMap;
                }else {
                    String result = MapUtils.getString(responseMap, "result");
                    byte[] resultBytes = AesCrypto.decrypt(AesCrypto.fromHex(result), AesCrypto.fromHex(mbkey));
                    String resultString = new String(resultBytes, "utf-8");
                    Map<String, Object> resultJson = MapUtils.jsonToMap(new JSONObject(resultString));
                    String token = MapUtils.getString(resultJson, "token");
                    resultMap.put("username", MapUtils.getString(resultJson, "username"));
                    resultMap.put("token", token);
                    saveLoginInfo(ctx, null, token, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Online, returns true only for a reply starting with "201". It returns false when the id or
     * token is missing, the reply differs, or the request throws.
     */
    public static boolean isTokenValid(Context ctx){
        try {
            if (NetworkUtil.isNetworkConnected(ctx)) {
                String mbid = getInitId(ctx);
                String token = getToken(ctx);
                if (!TextUtils.isEmpty(mbid) && !TextUtils.isEmpty(token)) {
                    String urlTemplate = "https://login.example/services/checkMobToken?token=%s&id=%s";
                    String response = HttpUtil.request(ctx, String.format(urlTemplate, token, mbid));
                    if (!TextUtils.isEmpty(response) && response.startsWith("201")) {
                        return true;
                    }
                }
            } else {
                return true;    // 无网络的时候无法确定token是否有效，返回true
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The revoke task is started before logout but runs on the thread pool. Since logout leaves
     * the token, id and key in preferences, the task can still read them.
     */
    public static void logoutAndRemoveToken(Context ctx){
        new RemoveTokenTask(ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        logout(ctx);
    }

    /**
     * Used only for the init query; a null or empty MAC becomes "" so the URL encoder gets a
     * string.
     */
    private static String getMacAddress(Context context){
        String mac = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        mac = info.getMacAddress();
        return TextUtils.isEmpty(mac)? "" : mac;
    }

    /**
     * Revokes the stored token on the server using the same encrypted "token=" parameter as
     * getTicketLoginUrl; success is a reply starting with "200". Package-private so
     * RemoveTokenTask can call it off the main thread. Local preferences are not touched.
     */
    static boolean removeRemoteToken(Context appContext){
        try {
        	String mbid = getInitId(appContext);
        	String mbkey = getInitKey(appContext);
        	String token = getToken(appContext);
        	if(!TextUtils.isEmpty(mbid) && !TextUtils.isEmpty(mbkey) && !TextUtils.isEmpty(token)){
        		String urlTemplate = "https://login.example/services/safeRemoveMobToken?id=%s&params=%s";
        		String param = "token="+URLEncoder.encode(token, "UTF-8");
        		String response = HttpUtil.request(appContext, String.format(urlTemplate, mbid, AesCrypto.toHex(AesCrypto.encrypt(param.getBytes("UTF-8"), AesCrypto.fromHex(mbkey)))));
        		if(!TextUtils.isEmpty(response) && response.startsWith("200")){
        			return true;
        		}
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }
}
