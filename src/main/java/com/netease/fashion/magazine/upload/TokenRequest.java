/*
 * Volley POST request for an upload token. Its form body carries the generated object name, a
 * value derived from that name and an expiry.
 */
package com.netease.fashion.magazine.upload;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.netease.fashion.magazine.pc.account.AesCrypto;
import com.netease.nr.biz.pc.sync.Encrypt;

import java.util.HashMap;
import java.util.Map;

class TokenRequest extends StringRequest {
    final UploadService service;
    final String fileName;

    TokenRequest(UploadService service, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String fileName) {
        super(method, url, listener, errorListener);
        this.service = service;
        this.fileName =fileName;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        try {
            // The token parameter is the UTF-8 bytes of the file name with "-1" appended, e.g. abc
            // becomes abc-1. These are AES-encrypted with a fixed key and turned into text by
            // Encrypt.toAsciiString.
            byte[] data = AesCrypto.encrypt((fileName+"-1").getBytes("UTF-8"),
                    "YOUR_UPLOAD_KEY".getBytes("UTF-8"));
            String token = Encrypt.toAsciiString(data);

            params.put("token",token);
            params.put("fileName",fileName);
            params.put("expireTime", String.valueOf(-1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
