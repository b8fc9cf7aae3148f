package com.netease.pushservice.core;

import android.content.Intent;

import com.netease.pushservice.config.Logger;

/**
 * 该任务用来连接服务器
 */
class ConnectTask implements Runnable {
    final PushMessageService_V1 service;
    private final Intent intent;
    private final int startId;
    ConnectTask( PushMessageService_V1 service, Intent intent, int startId){
        this.service=service;
        this.intent=intent;
        this.startId=startId;
    }

    /**
     * Runs service.start off the caller's thread, with the intent and startId this task was built with.
     */
    public void run() {
        Logger.info(PushMessageService_V1.logTag,
                "start to connect the server.");
        service.start(intent, startId);
    }

}
