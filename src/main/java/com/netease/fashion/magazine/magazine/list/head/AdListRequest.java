/*
 * Filters the magazine ad list after parsing. Any ad whose "stitle" starts with "webview" is
 * dropped unless the segment after the first "|" contains this device's id.
 */
package com.netease.fashion.magazine.magazine.list.head;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.request.MapRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdListRequest extends MapRequest {

    public AdListRequest(Context ctx, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
        super(ctx, "http://api.example/ad/magazine/androidH/0-5.html", null, listener, errorListener);
    }

    @Override
    protected void onParsed(Map<String, Object> result) {
        List<Map<String, Object>> ads = MapUtils.getList(result, "netease_magazines");
        if (ads != null) {
            // The explicit iterator is needed because removing during a for-each loop over the
            // list would throw ConcurrentModificationException.
            Iterator<Map<String, Object>> iterator=ads.iterator();
            while(iterator.hasNext()){
                Map<String, Object> ad=iterator.next();
                String stitle = MapUtils.getString(ad, "stitle");
                if (!TextUtils.isEmpty(stitle)
                        && stitle.startsWith("webview")) {
                    String[] params=stitle.split("\\|");
                    // A bare "webview" splits into one element, so that ad is kept. For
                    // "webview|abc" on a device whose id is "xyz", params[1] is "abc", which lacks
                    // "xyz", so the ad is removed.
                    if(null!=params&&params.length>1){
                        //第二段不含本机标识时移除该广告
                        String deviceId=DeviceUtil.getDeviceId(getContext());
                        if(!params[1].contains(deviceId)){
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }
}
