/*
 * Client-side entry point to the push service, kept as a single shared instance. startService
 * starts and binds the service and holds listeners per Context until ServiceConnectionListener
 * fires them. Once the service is bound, register goes through the IMessageService proxy. sendAck
 * reaches the service by a versioned start intent, and addEventListener registers broadcast
 * receivers for a domain's system messages. register does nothing until the bind callback has set
 * messageService.
 */
package com.netease.pushservice.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.netease.pushservice.config.ConfigManager;
import com.netease.pushservice.config.Logger;
import com.netease.pushservice.config.PushUtils;
import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.receiver.SystemMessageReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务管理类，第三方通讯处理通过此类
 *
 */
public class ServiceManager {

    static final String TAG = Logger.getTag(ServiceManager.class);
    /**
     * Created by getInstance on first call without locking, so it expects a single calling
     * thread.
     */
    private static ServiceManager instance;
    /**
     * Set and cleared by ServiceConnectionListener; null until the bind completes and again after
     * the service disconnects.
     */
    IMessageService messageService;
    /**
     * Listeners per Context waiting for the next bind or unbind; each map is emptied when its
     * event fires.
     */
    Map<Context, List<EventListener>> bindCallbacks;
    Map<Context, List<EventListener>> unbindCallbacks;
    boolean disconnected;
    private boolean bound;
    private ConfigManager helper;
    private ServiceConnection connection = new ServiceConnectionListener(this);

    /**
     * Receivers registered by addEventListener, kept per Context.
     */
    private Map<Context, List<SystemMessageReceiver>> receivers;

    /**
     * Lowest service version that sendAck targets.
     */
    private int serviceVersion = 1;

    private ServiceManager() {
        Logger.debug(TAG, "ServiceManager()...");
        bindCallbacks = new HashMap<Context, List<EventListener>>();
        unbindCallbacks = new HashMap<Context, List<EventListener>>();
        receivers = new HashMap<Context, List<SystemMessageReceiver>>();
    }

    /**
     * 获得单例类
     */
    public static ServiceManager getInstance() {
        Logger.debug(TAG, "getInstance()...");
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }


    public void init(Context context) {
        Logger.debug(TAG, "init()...");
        helper = new ConfigManager(context);
        bound = true;
    }

    public void sendAck(Context context, String domain, String msgId) {
        // The action names the higher version: if PushUtils reports 3 it targets
        // messageservice_V3, and if it reports 0 the floor of 1 gives messageservice_V1.
        int versionCode = Math.max(PushUtils.getServiceVersion(context), serviceVersion);
        Intent intent = new Intent("netease.pomelo.push.messageservice_V" + versionCode);
        // A null or empty domain or message id is logged, and no ack is sent.
        if (domain == null || domain.equals("") || msgId == null || msgId.equals("")) {
            Logger.error(TAG, "ack message parameter is error.");
        } else {
            // Setting the package limits the intent to a service in the calling app.
            intent.setPackage(context.getPackageName());
            intent.putExtra("pomelo_ack_domain", domain);
            intent.putExtra("pomelo_ack_message", msgId);
            context.startService(intent);
        }

    }

    /**
     * 以显式Intent启动推送服务并绑定,绑定成功或断开时通知listener(SERVICE_BIND/SERVICE_UNBOUND)
     */
    public void startService(Context context, EventListener listener) {
        Logger.debug(TAG, "startService()...");
        Intent intent = PushMessageService_V1.createIntent();
        intent.setPackage(context.getPackageName());
        context.startService(intent);
        // Adding the listener to both maps means it hears the bind and, later, the unbind.
        if (listener != null) {
            addListener(bindCallbacks, context, listener);
            addListener(unbindCallbacks, context, listener);
        }
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 接收domain的系统消息(请求结果、服务连接状态)并通知listener,见SystemMessageReceiver
     */
    public void addEventListener(Context context, String domain, EventListener listener) {
        Logger.debug(TAG, "addEventListener()...");
        SystemMessageReceiver receiver = new SystemMessageReceiver(domain, listener);
        // Only senders holding SystemMessageReceiver.PERMISSION can deliver to this receiver.
        context.registerReceiver(receiver, receiver.createFilter(), SystemMessageReceiver.PERMISSION, null);
        List<SystemMessageReceiver> list = receivers.get(context);
        if (list == null) {
            list = new ArrayList<SystemMessageReceiver>();
            receivers.put(context, list);
        }
        list.add(receiver);
    }

    /**
     * 通过绑定的服务注册domain(服务连接后才会发出),结果为REGISTER事件.
     * 参数按位置填入注册消息: appKey为msgId.
     */
    public void register(String appKey, String domain, String productKey, String productVersion) {
        Logger.debug(TAG, "register()...");
        // Without a bound service the request is dropped after logging, so callers should wait for
        // SERVICE_BIND.
        if (messageService == null) {
            Logger.error(TAG, "service is not bound.");
            return;
        }
        try {
            messageService.register(appKey, domain, productKey, productVersion, null);
        } catch (RemoteException e) {
            Logger.error(TAG, "register failed --> remote exception", e);
        }
    }

    /**
     * Gets or creates the list for the Context, so a listener added twice is fired twice.
     */
    private void addListener(Map<Context, List<EventListener>> callbacks, Context context, EventListener listener) {
        List<EventListener> list = callbacks.get(context);
        if (list == null) {
            list = new ArrayList<EventListener>();
            callbacks.put(context, list);
        }
        list.add(listener);
    }

}
