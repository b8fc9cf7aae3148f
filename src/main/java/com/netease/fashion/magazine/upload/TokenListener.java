/*
 * Handles the token server's reply and, on success, starts the file upload. It then acts as the
 * shared state that NosUploadCallback reads. Control passes from UploadService to TokenRequest,
 * then to handleToken, then to NosUploader.uploadFile, and finally to the NosUploadCallback
 * broadcasts.
 */
package com.netease.fashion.magazine.upload;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class TokenListener implements Response.Listener {
    final UploadService service;
    final UploadItem item;
    final String fileName;

    TokenListener(UploadService service, UploadItem item, String fileName) {
        this.service = service;
        this.item = item;
        this.fileName = fileName;
    }

    public void handleToken(String response) {
        // A null response or text that is not valid JSON stops here without any broadcast, so the
        // item stays in its previous state.
        if(response != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(json != null) {
                int status = json.optInt("status");
                String token = json.optString("token");
                // A missing status reads as 0 through optInt. Any status other than 1, or an empty
                // token, counts as failure.
                if(status != 1 || TextUtils.isEmpty(token)){
                    Intent intent = new Intent("action.upload.failed");
                    item.state = UploadStatus.Failure;
                    intent.putExtra("item", item);
                    service.broadcastManager.sendBroadcast(intent);
                }else {
                    // Stores the returned task on the item; it is null if the SDK rejected the
                    // parameters.
                    item.uploadTask= NosUploader.uploadFile(
                            service.getApplicationContext(), item.filePath, token,"mobilepics",fileName,
                            new NosUploadCallback(this));
                }
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        handleToken((String) response);
    }
}
