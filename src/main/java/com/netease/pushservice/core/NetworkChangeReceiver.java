/*
 * Reacts to connectivity broadcasts for PushMessageService_V1. With no usable network it runs the
 * connection-lost work and broadcasts service_disconnect. With a network but no MQTT connection,
 * it resets the static heartbeat interval to suit the network type and starts a connection attempt
 * unless one is already pending. When the network is up and the client is connected, the broadcast
 * changes nothing.
 */
package com.netease.pushservice.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.pushservice.config.Logger;

/**
 * 监听网络变化，尝试连接服务器。
 *
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    final PushMessageService_V1 service;
    private final String TAG = Logger.getTag(NetworkChangeReceiver.class);
    NetworkChangeReceiver( PushMessageService_V1 service){
        this.service=service;
    }

    public void onReceive( Context context, Intent intent) {
        Logger.debug(TAG, "NetworkConnectionIntentReceiver onReceive()...");

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // May be null when no network is active; the interval is then left as it was.
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (!service.isNetworkOpened()) {
            service.doConnectionLostWork();
            Logger.info(TAG, "network is not available now, service will wait.");
            service.broadcastSystemInfo(MessageType.service_disconnect,
                    500);
        } else if (service.isNetworkOpened() && !service.isConnected()) {
            //网络状态改变，可以工作，尝试连接到推送服务器
            Logger.debug(TAG, "network is ok and try to connect to the server.");
            if (info != null && info.isConnected()) {
                // Resetting here undoes any doubling HeartBeatTask applied on the old network:
                // Wi-Fi starts at 120000 ms, any other type at 60000 ms.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    PushMessageService_V1.heartBeatInterval = 120000L;
                    Logger.debug(TAG, "wifi network is connected and set heart beat is "
                            + PushMessageService_V1.heartBeatInterval + "ms");
                } else {
                    PushMessageService_V1.heartBeatInterval = 60000L;
                    Logger.debug(TAG, "mobile network is connected and set heart beat is "
                            + PushMessageService_V1.heartBeatInterval + "ms");
                }
            }
            if (!service.reconnectPending) {
                Logger.debug(TAG, "network is changed and try to connect");
                // The flag is set before tryToConnect, so repeated broadcasts do not start
                // parallel attempts.
                service.reconnectPending = true;
                service.tryToConnect();
            }
        }

    }
}
