package com.netease.pushservice.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.netease.pushservice.config.ConfigManager;
import com.netease.pushservice.config.Logger;
import com.netease.pushservice.config.PushUtils;
import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.receiver.SystemMessageReceiver;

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
     * Created by getInstance2 on first call without locking, so it expects a single calling
     * thread.
     */
    private static ServiceManager instance;
    IMessageService messageService;
    /**
     * Callbacks keyed by Context. ServiceConnectionListener fires and clears them on bind and
     * unbind.
     */
    Map<Context, List<EventListener>> bindCallbacks;
    Map<Context, List<EventListener>> unbindCallbacks;
    boolean disconnected;
    private boolean bound;
    private ConfigManager helper;
    private ServiceConnection connection = new ServiceConnectionListener(this);

    private Map<Context, List<SystemMessageReceiver>> receivers;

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
    public static ServiceManager getInstance2() {
        Logger.debug(TAG, "getInstance()...");
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }


    public void init2(Context context) {
        Logger.debug(TAG, "init()...");
        helper = new ConfigManager(context);
        bound = true;
    }

    public void sendAck(Context context, String domain, String msgId) {
        int versionCode = PushUtils.getServiceVersion2(context);
        // The action name carries the installed service version. For example, version 1 targets
        // netease.pomelo.push.messageservice_V1.
        Intent intent = new Intent("netease.pomelo.push.messageservice_V" + versionCode);
        // A null or empty domain or msgId only logs an error, and no intent is started.
        if (domain == null || domain.equals("") || msgId == null || msgId.equals("")) {
            Logger.error(TAG, "ack message parameter is error.");
        } else {
            intent.putExtra("pomelo_ack_domain", domain);
            intent.putExtra("pomelo_ack_message", msgId);
            context.startService(intent);
        }

    }

}
