/*
 * Binder connection callbacks for ServiceManager: they set or clear its messageService proxy and
 * disconnected flag, then fire the waiting listeners. Each callback empties its own listener map
 * after firing, so a listener added by startService gets one SERVICE_BIND and one SERVICE_UNBOUND
 * per registration.
 */
package com.netease.pushservice.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.netease.pushservice.config.Logger;
import com.netease.pushservice.config.PushUtils;
import com.netease.pushservice.event.EventType;

class ServiceConnectionListener implements ServiceConnection {

  final ServiceManager manager;

  ServiceConnectionListener(ServiceManager sm) {
    this.manager = sm;
  }

  public void onServiceConnected(ComponentName name, IBinder service) {
    Logger.info(ServiceManager.TAG, "onServiceConnected() --> Service is binded successfully.");
    // asInterface turns the raw binder into the IMessageService the manager calls.
    manager.messageService = MessageServiceStub.asInterface(service);
    manager.disconnected = false;
    PushUtils.processEvent(manager.bindCallbacks, EventType.SERVICE_BIND);
    manager.bindCallbacks.clear();
  }

  public void onServiceDisconnected(ComponentName className) {
    Logger.info(ServiceManager.TAG, "onServiceDisconnected() --> Service is disconnect.");
    manager.messageService = null;
    manager.disconnected = true;
    PushUtils.processEvent(manager.unbindCallbacks, EventType.SERVICE_UNBOUND);
    manager.unbindCallbacks.clear();
  }
}
