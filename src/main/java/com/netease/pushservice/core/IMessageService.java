/*
 * Binder interface of the push service: registration per domain, binding and unbinding an account,
 * reporting and sending messages, and connection state. MessageServiceStub numbers these methods 1
 * to 7 in the order declared here and reads each call's arguments in parameter order.
 */
package com.netease.pushservice.core;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/** 推送服务对外提供的接口(本进程内为PushOperations,跨进程时为MessageServiceProxy)
 */
public interface IMessageService extends IInterface {

	/**
	 * The map crosses processes through a Parcel, so its values must be types a Parcel can write.
	 */
	void register(String appKey, String domain, String productKey,
			String productVersion, Map data) throws RemoteException;

	boolean isRegistered(String domain) throws RemoteException;

	void bindAccount(String appKey, String account, String domain,
			String productKey, String productVersion, String signature,
			String nonce, String expireTime, boolean needConfirm, Map data)
			throws RemoteException;

	void cancelBind(String appKey, String domain, String account)
			throws RemoteException;

	void reportInfo(String msg, String domain, Map data) throws RemoteException;

	void sendMessage(String msg, String domain, Map data) throws RemoteException;

	boolean isConnected() throws RemoteException;
}
