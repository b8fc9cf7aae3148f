/*
 * Single callback through which SystemMessageReceiver passes each PushEvent it builds.
 */
package com.netease.pushservice.event;

/**
 * 推送服务事件(注册结果、服务连接状态、服务绑定等)的监听器.
 */
public interface EventListener {

	void onEvent(PushEvent event);
}
