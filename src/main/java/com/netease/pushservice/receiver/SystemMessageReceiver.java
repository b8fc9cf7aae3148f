/*
 * Listens, for one domain, to the push service's broadcasts and handles them by action. Result and
 * state broadcasts become PushEvents for the listener, the domain's message broadcasts update
 * stored reconnect timestamps, and a reconnect request sends those timestamps back to the service
 * as a reconnect2 message. The filter from createFilter is the one to register with, so the
 * instance gets exactly these four actions. Timestamps live in a DataFileStore file named after
 * the domain, and successful registrations in a shared file keyed by domain.
 */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Properties;

import com.netease.pushservice.config.DataFileStore;
import com.netease.pushservice.config.Logger;
import com.netease.pushservice.config.PushUtils;
import com.netease.pushservice.core.MessageType;
import com.netease.pushservice.core.PushMessageService_V1;
import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.event.PushEvent;

/**
 * 应用端接收推送服务系统广播的接收器(一个domain一个):
 * 1) domain/sys_G3(注册、绑定等请求的结果)及服务的连接状态: 转为PushEvent通知监听器,注册成功时记入register_domain.dat
 * 2) domain_S3: 保存该domain最后收到消息的时间戳
 * 3) 服务连接后请求重连数据(reconnect_S3): 把保存的时间戳交给服务
 */
public class SystemMessageReceiver extends BroadcastReceiver {

	public static final String PERMISSION = "com.android.permission.SEND_NETEASE_POMELO_PUSH_MESSAGE_SERVICE";
	private static final String SERVICE_ACTION = "com.netease.pushservice.core.PushMessageService_V_G3";
	private static final String RECONNECT_ACTION = "com.netease.pomelo.pushservice.reconnect_S3";
	private static final String TAG = Logger.getTag(SystemMessageReceiver.class);

	private final String domain;
	private final EventListener listener;

	public SystemMessageReceiver(String domain, EventListener listener) {
		this.domain = domain;
		this.listener = listener;
	}

	public IntentFilter createFilter() {
		// Two of the actions embed the domain, so instances for different domains each get only
		// their own.
		IntentFilter filter = new IntentFilter(domain + "/sys_G3");
		filter.addAction(SERVICE_ACTION);
		filter.addAction(domain + "_S3");
		filter.addAction(RECONNECT_ACTION);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String topic = intent.getStringExtra("topic");
		String message = intent.getStringExtra("message");
		Logger.debug(TAG, "onReceive() action: " + action + " topic: " + topic + " message: " + message);
		// Reconnect requests and the domain's message broadcasts are taken first; sys_G3 and
		// service broadcasts fall through to the event path.
		if (action.equals(RECONNECT_ACTION)) {
			sendReconnectData(context);
		} else if (action.equals(domain + "_S3")) {
			saveReconnectData(topic, message);
		} else {
			// topic is "domain/registerack" and the like, or a service state such as "service_connect"
			PushEvent event = PushUtils.transformEvent(
					MessageType.valueOf(topic.substring(topic.indexOf('/') + 1)), message);
			// The topic loses everything up to its first slash, so d/registerack gives registerack
			// while a slash-less service_connect stays whole; the rest must be a MessageType name.
			// A null event is dropped without storing or notifying.
			if (event == null) {
				return;
			}
			if (event.getType() == EventType.REGISTER && event.isSuccess()) {
				// Recorded before the listener hears of it, keyed and valued by the domain.
				DataFileStore.writeProperty("register_domain.dat", domain, domain);
			}
			if (listener != null) {
				// Without a listener the registration is still recorded.
				listener.onEvent(event);
			}
		}
	}

	/**
	 * broadcast/attachment: 时间戳; specify: "domain:user/时间戳"; cancel_bindack: "domain:user"
	 */
	private void saveReconnectData(String topic, String message) {
		String file = "reconnect_" + domain + ".dat";
		if (topic.equals("broadcast") || topic.equals("attachment")) {
			DataFileStore.writeProperty(file, topic, message);
		} else if (topic.equals("specify")) {
			int slash = message.lastIndexOf('/');
			// Example with domain d and message d:alice/42: the last slash is at 7, so the key is
			// user:alice and the value 42.
			DataFileStore.writeProperty(file, "user:" + message.substring(domain.length() + 1, slash),
					message.substring(slash + 1));
		} else if (topic.equals("cancel_bindack")) {
			// The user keeps an empty value rather than being removed, and sendReconnectData skips
			// empty values.
			DataFileStore.writeProperty(file, "user:" + message.substring(domain.length() + 1), "");
		}
	}

	/**
	 * 按reconnect2消息的格式(broadcast "domain:时间戳", users "domain:user:时间戳:extra;...")交给服务
	 */
	private void sendReconnectData(Context context) {
		// A domain with nothing saved sends 0 for both timestamps.
		String broadcast = domain + ":0";
		String attachment = domain + ":0";
		String users = "";
		Properties saved = DataFileStore.getAllValues("reconnect_" + domain + ".dat");
		if (saved != null) {
			for (String key : saved.stringPropertyNames()) {
				String name = DataFileStore.decodeValue(key);
				String value = DataFileStore.decodeValue(saved.getProperty(key));
				if (name.equals("broadcast")) {
					broadcast = domain + ":" + value;
				} else if (name.equals("attachment")) {
					attachment = domain + ":" + value;
				} else if (name.startsWith("user:") && !value.equals("")) {
					// Example: alice at 42 and bob at 7 give d:alice:42:;d:bob:7:, each ending in
					// an empty extra; user order follows the property set's iteration.
					users += (users.equals("") ? "" : ";") + domain + ":" + name.substring(5) + ":" + value + ":";
				}
			}
		}
		Intent intent = PushMessageService_V1.createIntent();
		// Keeps the intent inside this app's own package.
		intent.setPackage(context.getPackageName());
		intent.putExtra("pomelo_reconnect_domain", domain);
		intent.putExtra("pomelo_reconnect_message", PushUtils.transformJSONData(MessageType.reconnect2,
				null, null, PushUtils.generateUUID(context), broadcast, attachment, users));
		context.startService(intent);
	}
}
