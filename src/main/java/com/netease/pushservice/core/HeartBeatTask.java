/*
 * Timer task that pings the MQTT server and adapts the heartbeat interval, which is a static field
 * on PushMessageService_V1. After enough successful pings in a row it doubles the interval up to
 * 960000 ms and reschedules through setHeartBeat. A failed ping broadcasts the failure, runs the
 * connection-lost work and starts one reconnect unless one is already pending.
 */
package com.netease.pushservice.core;

import com.ibm.mqtt.MqttException;

import java.util.TimerTask;

import com.netease.pushservice.config.Logger;

/**
 *
 * 心跳检测操作，每次发送心跳包，如果连续5次发送心跳都成功，则加大心跳检测的时间间隔。如果心跳检测失败，则认为服务器已经断开连接。
 **/

class HeartBeatTask extends TimerTask {
    final PushMessageService_V1 service;
    private final String TAG = Logger.getTag(HeartBeatTask.class);
    HeartBeatTask( PushMessageService_V1 service){
        this.service=service;
    }

    public void run() {
        Logger.debug(TAG, "HeartBeatTask run()...");
        try {
            Logger.debug(TAG, "send heat beat message to server.");
            // With no client there is nothing to ping, so the service is torn down instead.
            if (service.mqttClient == null) {
                service.onDestroy();
            } else {
                service.mqttClient.ping();
                //增加心跳检测的时间间隔
                if (service.successfulHeartBeats >= 5
                        && PushMessageService_V1.heartBeatInterval < 960000L) {
                    PushMessageService_V1.heartBeatInterval *= 2;
                    if (PushMessageService_V1.heartBeatInterval > 960000L) {
                        PushMessageService_V1.heartBeatInterval = 960000L;
                    }
                    Logger.info(TAG,
                            "heart beat interval is now: "
                                    + PushMessageService_V1.heartBeatInterval + "ms");
                    service.setHeartBeat(PushMessageService_V1.heartBeatInterval);
                    service.successfulHeartBeats = 0;
                } else {
                    service.successfulHeartBeats++;
                }
                Logger.debug(TAG, "heat beat has sent " + service.successfulHeartBeats
                        + " round normally, heartbeat interval is now: "
                        + PushMessageService_V1.heartBeatInterval + "ms");
            }
        } catch (MqttException e) {
            Logger.info(TAG, "send heart beat failed --> mqtt exception ", e);
            service.broadcastSystemInfo(MessageType.service_heartbeat_failed,
                    570);
            service.doConnectionLostWork();
            //心跳检测失败，尝试重新连接服务器
            if (!service.reconnectPending) {
                Logger.debug(TAG, "heart beat is error and try to reconnect");
                service.reconnectPending = true;
                service.tryToReconnect();
            }
        }

    }
}
