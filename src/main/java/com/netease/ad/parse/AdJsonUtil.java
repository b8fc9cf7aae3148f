/*
 * Turns ad server JSON into AdInfo objects and back, and checks that the host app holds the
 * permissions the ad code needs. parseAd(String) wraps the text in a JSONObject and hands it to
 * parseAd(JSONObject). That method requires a style of 0 to 4 and copies each optional field that
 * is present. It then picks one image from res_url by matching size suffixes against
 * AdConfig.getDensity() and fills the extras map from action_params. toJson writes a subset of the
 * same keys back out, with the chosen image as a one-element res_url array.
 */
package com.netease.ad.parse;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.ad.core.AdConfig;
import com.netease.ad.core.AdInfo;
import com.netease.ad.util.Logger;
import com.netease.ad.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户请求返回相应数据的解析和返回
 * 
 */
public class AdJsonUtil {

    /**
     * Tag passed to Logger.logError by checkPermissions; it is public and non-final, so other code
     * can change it.
     */
    public static String logTag = "ad_log";

    /**
     * 解析Json字符串
     * 
     * @param jsonString
     * @return 解析失败时返回null
     */
    public static AdInfo parseAd(String jsonString) {
        // Returns null when the text is not valid JSON, since parse errors are printed and
        // swallowed; parseAd(JSONObject) can also return null for its own reasons.
        AdInfo ad = null;
        try {
            JSONObject jsonObject  = new JSONObject(jsonString);
            ad = parseAd(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ad;

    }

    /**
     * 解析JSONObject数据
     * 判断是否存在要用的字段,并解析返回AdInfo,
     * 只有style字段是必须的，其余字段不存在不影响解析
     * @param jsonObject
     * @return 解析失败或style不支持时返回null
     */
    public static AdInfo parseAd(JSONObject jsonObject) {

        AdInfo ad;

        // Created before the try so optional fields can be set one by one; any JSONException below
        // replaces it with null.
        ad = new AdInfo();

        try {
            // style is the only required key: if it is missing or not an integer, JSONException is
            // thrown and the method returns null.
            int type = jsonObject.getInt("style");
            // Any style outside 0..4, for example 5, returns null at once and logs nothing.
            if(type != 0&&type != 1&&type != 2&&type != 3&&type != 4)
                return null;
            ad.setType(type);
            // Each optional key is read only if present, but a present key of the wrong type still
            // throws and makes the whole ad null.
            if(jsonObject.has("ratio"))
                ad.setRatio((float) jsonObject.getDouble("ratio"));
            if(jsonObject.has("id"))
                ad.setSlotId(jsonObject.getString("id"));
            if(jsonObject.has("flight_id"))
                ad.setFlightId(jsonObject.getString("flight_id"));
            if(jsonObject.has("show_time"))
                ad.setShowTime(jsonObject.getInt("show_time"));
            if(jsonObject.has("main_title"))
                ad.setTitle(jsonObject.getString("main_title"));
            if(jsonObject.has("sub_title"))
                ad.setDescription(jsonObject.getString("sub_title"));
            if(jsonObject.has("location"))
                ad.setLocation(jsonObject.getString("location"));
            if(jsonObject.has("category"))
                ad.setCategory(jsonObject.getString("category"));
            if(jsonObject.has("show_num"))
                ad.setShowNum(jsonObject.getInt("show_num"));
            if(jsonObject.has("monitor"))
                ad.setMonitor(jsonObject.getString("monitor"));
            if(jsonObject.has("monitorShowUrl"))
                ad.setTrackingUrl(jsonObject.getString("monitorShowUrl"));
            if(jsonObject.has("monitorClickUrl"))
                ad.setClickTrackingUrl(jsonObject.getString("monitorClickUrl"));
            if(jsonObject.has("content"))
                ad.setPackageName(jsonObject.getString("content"));
            if(jsonObject.has("label"))
                ad.setLabel(jsonObject.getString("label"));
            if (jsonObject.has("res_url")) {
                // 解析多分辨率广告图片
                
                JSONArray adImage = jsonObject.getJSONArray("res_url");
                // Both arrays are indexed like res_url, so slot i always refers to entry i of the
                // JSON array; sizeTag slots stay 0 for unrecognised names.
                int sizeTag[] = new int[adImage.length()];
                String urlAd[] = new String[adImage.length()];
                String legalAd = null;

                // The first pass counts entries that are neither empty nor blank and remembers the
                // last one, which becomes the image when it is the only one.
                int legalAdNum = 0;
                for (int i = 0; i < adImage.length(); i++) {
                    String adUrl = adImage.getString(i);
                    if (!Utils.isEmpty(adUrl) && adUrl.trim().length() != 0) {
                        legalAd = adUrl;
                        legalAdNum++;
                    }
                }
                
                // With zero usable entries no image is set; with exactly one it is used whatever
                // its suffix, and no scale or URL array is stored.
                if (legalAdNum == 1) {
                    // 单分辨率
                    ad.setImageUrl(legalAd);
                } else if (legalAdNum > 1) {

                    // 判断每张图的size属性
                    for (int i = 0; i < adImage.length(); i++) {
                        String adUrl = adImage.getString(i);
                        // This pass has no trim test, so a blank entry is still stored in urlAd
                        // with size tag 0.
                        if (!Utils.isEmpty(adUrl)) {
                            urlAd[i] = adUrl;
                            // The size code is the text between the last underscore and the last
                            // dot, e.g. banner_h.jpg gives h and 240; with no underscore, or a dot
                            // before it, the tag stays 0.
                            int firstFlag = adUrl.lastIndexOf('_');
                            int secondFlag = adUrl.lastIndexOf('.');
                            if (firstFlag >= 0 && secondFlag > firstFlag) {
                                String size = adUrl.substring(
                                        firstFlag + 1, secondFlag);
                                if ("sh".equals(size)) {
                                    sizeTag[i] = 320;
                                } else if ("h".equals(size)) {
                                    sizeTag[i] = 240;
                                } else if ("m".equals(size)) {
                                    sizeTag[i] = 160;
                                } else if ("l".equals(size)) {
                                    sizeTag[i] = 120;
                                }
                            }
                        }
                    }
                    ad.setUrls(urlAd);

                    // 优先选择与屏幕密度相同的尺寸，否则取最大的尺寸
                    int tag = 0;
                    // Takes the first entry whose tag equals the density, otherwise the largest
                    // tag seen. Example: tags {160, 240, 120} with density 240 stop at index 1;
                    // with density 480 nothing matches and the largest, 240 at index 1, wins.
                    for (int i = 0; i < sizeTag.length; i++) {
                        if (sizeTag[i] == AdConfig.getDensity()) {
                            tag = i;
                            break;
                        }

                        // The strict comparison keeps the earlier index on ties; when no suffix is
                        // recognised every tag is 0 and index 0 is chosen.
                        if (sizeTag[i] > sizeTag[tag]) {
                            tag = i;
                        }

                    }

                    ad.setImageUrl(urlAd[tag]);
                    // Density 480 with a 240 image gives scale 2.0; the scale is only set when the
                    // tag is known and differs from the density.
                    if(sizeTag[tag] != 0 && sizeTag[tag] != AdConfig.getDensity()){  //放图拉伸比例
                        float scale = AdConfig.getDensity() * 1.0f / sizeTag[tag];
                       ad.setScale(scale);
                    }
                }
            }
            // Cleared first so the extras hold only this JSON's action_params.
            ad.getExtras().clear();
            
            // The catch takes any exception, so a missing action, missing action_params, or an
            // empty action_params (whose names() is null) still leaves a valid ad. The action type
            // is set first, so it can survive while extras stay empty.
            try {
                ad.setActionType(jsonObject.getInt("action"));
                JSONObject jsonActionParams = jsonObject.getJSONObject("action_params");
                for (int i = 0; i < jsonActionParams.names().length(); i++) {
                    String name = jsonActionParams.names().get(i).toString();
                    // Values go through getString, so numbers and booleans are stored as text.
                    String value = jsonActionParams.getString(name);
                    ad.getExtras().put(name, value);
                }
            } catch (Exception e) {
                // action信息缺失或格式不符时忽略，仍返回已解析的广告
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ad = null;
        }
        
        return ad;
    }

    /**
     * 返回json字符串
     * @param ad
     * @return 广告的json字符串
     */
    public static String toJson(AdInfo ad) {
        // Writes only some of the fields parseAd reads: category, show_num and content are left
        // out, and res_url holds just the chosen image, so parsing the output again takes the
        // single-image path. JSON errors are printed and the partly built object is still
        // returned.
        JSONObject o = new JSONObject();
        try {
            o.put("id", ad.getSlotId());
            o.put("flight_id", ad.getFlightId());
            o.put("ratio", ad.getRatio());
            o.put("style", ad.getType());
            o.put("main_title", ad.getTitle());
            o.put("sub_title", ad.getDescription());
            o.put("location", ad.getLocation());
            o.put("show_time", ad.getShowTime());
            o.put("monitor", ad.getMonitor());
            o.put("monitorShowUrl", ad.getTrackingUrl());
            o.put("monitorClickUrl", ad.getClickTrackingUrl());
            o.put("label", ad.getLabel());
            JSONArray array = new JSONArray();
            array.put(ad.getImageUrl());
            o.put("res_url", array);
            o.put("action", ad.getActionType());
            JSONObject paramsObject = new JSONObject();
            for (String key : ad.getExtras().keySet()) {
                paramsObject.put(key, ad.getExtras().get(key));
            }
            o.put("action_params", paramsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    /**
     * 检查是否有相应权限
     * @param context
     * @return 所有权限都已声明时返回true
     */
    public static boolean checkPermissions(Context context) {
        // Checks four permissions in a fixed order and stops at the first denied one, so only that
        // one is logged. For example, if INTERNET is granted but ACCESS_NETWORK_STATE is denied,
        // the last two are never checked.
        boolean result = true;
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int perm = pm.checkPermission("android.permission.INTERNET",
                packageName);
        if (perm == PackageManager.PERMISSION_DENIED) {
            result = false;
            Logger.logError(logTag,
                    "INTERNET permissions must be enabled in AndroidManifest.xml.");
        } else {
            perm = pm.checkPermission("android.permission.ACCESS_NETWORK_STATE",
                    packageName);
            if (perm == PackageManager.PERMISSION_DENIED) {
                result = false;
                Logger.logError(logTag,
                        "ACCESS_NETWORK_STATE permissions must be enabled in AndroidManifest.xml.");
            } else {
                perm = pm.checkPermission("android.permission.READ_PHONE_STATE",
                        packageName);
                if (perm == PackageManager.PERMISSION_DENIED) {
                    result = false;
                    Logger.logError(logTag,
                            "READ_PHONE_STATE permissions must be enabled in AndroidManifest.xml.");
                } else {
                    perm = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                            packageName);
                    if (perm == PackageManager.PERMISSION_DENIED) {
                        result = false;
                        Logger.logError(logTag,
                                "WRITE_EXTERNAL_STORAGE permissions must be enabled in AndroidManifest.xml.");
                    }
                }
            }
        }
        return result;
    }
}
