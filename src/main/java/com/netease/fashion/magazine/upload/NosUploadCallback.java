package com.netease.fashion.magazine.upload;

import android.content.Intent;

import com.netease.cloud.nos.android.a.b;
import com.netease.cloud.nos.android.a.c;

class NosUploadCallback implements c {
    final TokenListener tokenListener;

    NosUploadCallback(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    // Upload finished
    @Override
    public void a(b nosUploadResult) {
        Intent intent = new Intent("action.upload.finish");
        tokenListener.item.state = UploadStatus.Finish;
        tokenListener.item.progress = 100;
        tokenListener.item.url =  String.format("http://nos.netease.com/%s/%s", "mobilepics",tokenListener.fileName);
        intent.putExtra("item", tokenListener.item);
        tokenListener.service.broadcastManager.sendBroadcast(intent);
    }

    // Upload progress
    @Override
    public void a(Object o, long finishedSize, long totalSize) {
        Intent intent = new Intent("action.upload.process");
        tokenListener.item.state = UploadStatus.Process;
        tokenListener.item.progress = totalSize > 0 ? (int)(finishedSize * 100/ totalSize) : 0;
        intent.putExtra("item", tokenListener.item);
        tokenListener.service.broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void a(Object o, String s, String s2) {
    }

    // Upload failed
    @Override
    public void b(b nosUploadResult) {
        Intent intent = new Intent("action.upload.failed");
        tokenListener.item.state = UploadStatus.Failure;
        intent.putExtra("item", tokenListener.item);
        tokenListener.service.broadcastManager.sendBroadcast(intent);
    }

    // Upload cancelled
    @Override
    public void c(b nosUploadResult) {
        Intent intent = new Intent("action.upload.cancel");
        tokenListener.item.state = UploadStatus.Cancel;
        intent.putExtra("item", tokenListener.item);
        tokenListener.service.broadcastManager.sendBroadcast(intent);
    }
}
