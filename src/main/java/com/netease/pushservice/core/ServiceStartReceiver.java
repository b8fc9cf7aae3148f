/*
 * Broadcast receiver that makes PushMessageService_V1 step aside when PushUtils finds a push
 * service of a larger version. It then stops the service, runs onDestroy itself and marks
 * pendingStart.
 */
package com.netease.pushservice.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.config.Logger;
import com.netease.pushservice.config.PushUtils;

/**
 * 服务启动监听器，如果在PushMessageService_Vx启动的过程中，手机系统已经有大版本的PushMessageService，则服务停止自己，等待内部版本处理
 *
 */
class ServiceStartReceiver extends BroadcastReceiver {

    final PushMessageService_V1 service;
    private final String TAG = Logger.getTag(ServiceStartReceiver.class);
    ServiceStartReceiver( PushMessageService_V1 service){
        this.service=service;
    }

    /**
     * Yields to a larger-version service found by hasLargerVersionService. It stops itself and
     * calls onDestroy directly.
     */
    public void onReceive( Context context, Intent intent) {
        Logger.debug(TAG, "ServiceStartReceiver onReceive()...");

        // When no larger version is found, the broadcast is ignored and this service keeps
        // running.
        if (PushUtils.hasLargerVersionService(context)) {
            //如果服务所在的包有大版本的push服务，停止服务，等待内部大版本的服务处理
            Logger.debug(TAG, "there is larger version service in device then stop self");
            service.stopSelf();
            service.onDestroy();
            service.pendingStart = true;
        }
    }

}
