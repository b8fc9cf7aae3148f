/*
 * Service-side implementation of the push IPC calls, run inside PushMessageService_V1. Each
 * request method first asks service.getStatus for the domain. Status 0 means not connected, and
 * the request is only logged. Otherwise a JSON body is built by PushUtils.transformJSONData and
 * passed to service.send with the matching MessageType. Status 3 is read as registered, and
 * bindAccount also records the domain and reconnect data on the service before sending.
 */
package com.netease.pushservice.core;

import android.os.Build;

import java.util.ArrayList;
import java.util.Map;

import com.netease.pushservice.config.Logger;
import com.netease.pushservice.config.PushUtils;

/**
 * 提供服务的实现。不需要将它注册到系统中，只需要作为Binder的内部类用来捕捉外部的请求
 * 
 */

class PushOperations extends MessageServiceStub {

	/**
	 * Owning service; its device id, MQTT client and reconnect state are read and changed by these
	 * calls.
	 */
	final PushMessageService_V1 service;

	PushOperations(PushMessageService_V1 service) {
		this.service = service;
	}

	public void register(String appKey, String domain, String productKey,
			String productVersion, Map data) {
		Logger.debug(PushMessageService_V1.logTag, "register()...");

		Integer ret = service.getStatus(domain);
		// Only statuses 1 and 2 send a register request; 0 is logged as not connected, and any
		// other value, such as 3, as already registered.
		if (ret >= 1 && ret <= 2) {
			// transformJSONData fills fields by position, so this argument order is the layout of
			// the register body.
			String message = PushUtils.transformJSONData(
					MessageType.register, data, null, service.deviceId, Build.MODEL,
					Build.VERSION.RELEASE, service.sdkVersion, productVersion,
					productKey, appKey);
			//注册请求正常发送
			service.send(MessageType.register, domain, message);
			Logger.info(PushMessageService_V1.logTag,
					"send register message, domain is " + domain);
		} else if (ret == 0) {
			Logger.info(PushMessageService_V1.logTag, "service is not connected.");
			//服务器未连接
		} else {
			Logger.info(PushMessageService_V1.logTag, domain
					+ " has registered before.");
			//域名已注册
		}

	}

	public void reportInfo(String msg, String domain, Map data) {
		Logger.debug(PushMessageService_V1.logTag, "reportInfo()...");
		Integer ret = service.getStatus(domain);
	
		// Any nonzero status sends, whether or not the domain is registered.
		if (ret == 0) {
			Logger.info(PushMessageService_V1.logTag, "service is not connected.");
		} else {
			String message = PushUtils.transformJSONData(
					MessageType.reportInfo, data, null, msg, domain, service.deviceId);
			service.send(MessageType.reportInfo, domain, message.toString());
			Logger.info(PushMessageService_V1.logTag, "send an report information message and domain is " + domain);
		}

	}

	

	public void sendMessage(String msg, String domain, Map data) {
		Logger.debug(PushMessageService_V1.logTag, "sendMessage()...");
		Integer ret = service.getStatus(domain);
		
		if (ret == 0) {
			Logger.info(PushMessageService_V1.logTag, "service is not connected.");
		} else {
			String message = PushUtils.transformJSONData(
					MessageType.ordinary, data, null, msg, domain, service.deviceId);
			service.send(MessageType.ordinary, domain, message.toString());
			Logger.info(PushMessageService_V1.logTag,
					"send an ordinary message and domain is " + domain);
		}

	}

	
	public boolean isRegistered(String domain) {
		Logger.debug(PushMessageService_V1.logTag, "isRegistered()...");

		boolean result = false;
		// Reads the static map rather than calling getStatus. Only status 3 counts as registered.
		Integer ret = PushMessageService_V1.domainStatusMap
				.get(domain);

		if (ret != null && ret == 3) {
			result = true;
			Logger.info(PushMessageService_V1.logTag, domain
					+ " is registered before.");
		} else {
			Logger.info(PushMessageService_V1.logTag, domain
					+ " is not registered before.");
		}

		return result;
	}

	public void bindAccount(String appKey, String account, String domain,
			String productKey, String productVersion, String signature,
			String nonce, String expireTime, boolean needConfirm, Map data) {
		Logger.debug(PushMessageService_V1.logTag, "bindAccount()...");
		// Bind id sent when the reconnect data has no header entry for this account.
		String id = "0";
		
		Integer ret = service.getStatus(domain);
		
		if (ret == 0) {
			Logger.info(PushMessageService_V1.logTag, "service is not connected.");
		} else {
			Map<String, DomainConfig> dMap = service.reconnectDataMap;
			if (dMap != null && dMap.containsKey(domain)) {
				DomainConfig dc = dMap.get(domain);
				Map<String, String> headers = dc.getHeaders();
				if (headers != null && headers.containsKey(account)) {
					id = headers.get(account);
				}
			}

			// The list is created on first use. The domain is appended on every call, so repeated
			// binds add duplicate entries.
			if (service.verifiedDomains == null) {
				service.verifiedDomains = new ArrayList<String>();
			}
			service.verifiedDomains.add(domain);

			// Stored before the send, so the account and signature are kept on the service
			// whichever branch runs below.
			service.setReconnectData(domain, MessageType.bind, account, signature);
			
			// A registered domain gets reg_bind with only the bind fields. Otherwise bind also
			// carries the device, OS and SDK fields that register sends.
			if (isRegistered(domain)) {
				//域名已注册，绑定用户
				Logger.info(PushMessageService_V1.logTag, domain + " is registered and is binding account: " + account);
				// needConfirm travels as the string yes or no.
				String message = PushUtils.transformJSONData(MessageType.reg_bind, data, null, needConfirm ? "yes" : "no", account, service.deviceId, id, appKey, signature, productKey, nonce, expireTime);
				service.send(MessageType.reg_bind, domain, message);
				Logger.info(PushMessageService_V1.logTag, "send a reg_bind message and domain is " + domain + " account is " + account);
			} else {
				//域名没有注册过，首先注册，再绑定账号
				Logger.info(PushMessageService_V1.logTag, domain + " is unregister and is binding account: " + account);
				String message = PushUtils.transformJSONData(
						MessageType.bind, data, null, service.deviceId, Build.MODEL, Build.VERSION.RELEASE, service.sdkVersion,
						productVersion, productKey, appKey, account, id, signature, nonce, expireTime);
				service.send(MessageType.bind, domain, message);
				Logger.info(PushMessageService_V1.logTag, "send a bind message and domain is " 
						+ domain + " account is " + account);
			}
		}
	}

	public void cancelBind(String appKey, String domain, String account) {
		Logger.debug(PushMessageService_V1.logTag, "cancelBind()...");

		Integer ret = service.getStatus(domain);
		if (ret == 0) {
			Logger.info(PushMessageService_V1.logTag, "service is not connected.");
		} else {
			String message = PushUtils.transformJSONData(
					MessageType.cancel_bind, null, null, account,
					appKey, service.deviceId);
			service.send(MessageType.cancel_bind, domain, message);
			Logger.info(PushMessageService_V1.logTag,
					"send a cancel_bind message and domain is " + domain
							+ " account is " + account);
		}
	}
	
	/**
	 * Answers from the local MQTT client, so the result is false while the client has not been
	 * created.
	 */
	public boolean isConnected() {
		Logger.debug(PushMessageService_V1.logTag,
				"isConnected()...");
		//返回是否连接
		return service.mqttClient != null && service.mqttClient.isConnected();
	}

}
