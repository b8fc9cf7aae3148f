/*
 * Turns upload SDK callbacks for one file into local broadcasts. Each callback updates the
 * UploadItem held by the TokenListener and sends it under an action that names the outcome. Every
 * broadcast carries that same mutable item, so its state and progress always match the most recent
 * event. Receivers tell the outcome apart by the intent action, not by the item.
 */
package com.netease.fashion.magazine.upload;

import android.content.Intent;

import com.netease.cloud.nos.android.upload.UploadCallback;
import com.netease.cloud.nos.android.upload.UploadResult;

class NosUploadCallback implements UploadCallback {
    /**
     * Gives every callback its item, generated object name and service. The callback only reads
     * these references and writes into the item.
     */
    final TokenListener tokenListener;

    NosUploadCallback(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    // Upload finished
    @Override
    public void onSuccess(UploadResult nosUploadResult) {
        Intent intent = new Intent("action.upload.finish");
        tokenListener.item.state = UploadStatus.Finish;
        tokenListener.item.progress = 100;
        // The URL is built from the fixed bucket and the generated object name, the same pair
        // TokenListener passes to the upload. item.category plays no part in it.
        tokenListener.item.url =  String.format("http://nos.netease.com/%s/%s", "mobilepics",tokenListener.fileName);
        intent.putExtra("item", tokenListener.item);
        tokenListener.service.broadcastManager.sendBroadcast(intent);
    }

    // Upload progress
    @Override
    public void onProgress(Object fileParam, long finishedSize, long totalSize) {
        Intent intent = new Intent("action.upload.process");
        tokenListener.item.state = UploadStatus.Process;
        // Gives an integer percentage, e.g. 300 of 1200 bytes gives 30000 / 1200 = 25. Multiplying
        // before dividing keeps precision in long arithmetic, and a zero total yields 0 instead of
        // dividing by zero.
        tokenListener.item.progress = totalSize > 0 ? (int)(finishedSize * 100/ totalSize) : 0;
        intent.putExtra("item", tokenListener.item);
        tokenListener.service.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Context changes are not recorded or broadcast.
     */
    @Override
    public void onContextChanged(Object fileParam, String oldContext, String newContext) {
    }

    // Upload failed
    @Override
    public void onFailure(UploadResult nosUploadResult) {
        // Only the state changes; progress keeps its last reported value.
        Intent intent = new Intent("action.upload.failed");
        tokenListener.item.state = UploadStatus.Failure;
        intent.putExtra("item", tokenListener.item);
        tokenListener.service.broadcastManager.sendBroadcast(intent);
    }

    // Upload cancelled
    @Override
    public void onCancel(UploadResult nosUploadResult) {
        Intent intent = new Intent("action.upload.cancel");
        tokenListener.item.state = UploadStatus.Cancel;
        intent.putExtra("item", tokenListener.item);
        tokenListener.service.broadcastManager.sendBroadcast(intent);
    }
}
