/*
 * Volley error handler for the token request. It marks the item failed and broadcasts
 * action.upload.failed, the same action TokenListener and NosUploadCallback use, so receivers need
 * only one failure path.
 */
package com.netease.fashion.magazine.upload;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TokenErrorListener implements Response.ErrorListener{
    final UploadService service;
    final UploadItem item;

    TokenErrorListener(UploadService service, UploadItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Intent intent = new Intent("action.upload.failed");
        item.state = UploadStatus.Failure;
        intent.putExtra("item", item);
        service.broadcastManager.sendBroadcast(intent);
    }
}
