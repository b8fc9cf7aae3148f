/*
 * Client-side Binder proxy for IMessageService: each method packs its arguments into a Parcel,
 * makes a blocking transact call on the remote binder and unpacks the reply. Every call writes
 * MessageServiceStub.DESCRIPTOR first, then its arguments in a fixed order. Each call uses its own
 * transaction code (register 1, isRegistered 2, bindAccount 3, cancelBind 4, reportInfo 5,
 * sendMessage 6, isConnected 7). It then rethrows any exception the remote side recorded and
 * recycles both parcels in finally.
 */
package com.netease.pushservice.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/** 提供服务接口的客户端IPC代理
 */
class MessageServiceProxy implements IMessageService {
	
	/**
	 * Binder received from the service connection; every call goes through it.
	 */
	private IBinder remote;
	
	MessageServiceProxy(IBinder remote ) {
		this.remote = remote;
	}
	
	public IBinder asBinder() {
		return remote;
	}

	public void register(String appKey, String domain, String productKey,
			String productVersion, Map extras) throws RemoteException {
		// The receiving side reads values by position, so adding or reordering a write here must
		// be matched on that side, or later arguments are read as the wrong fields.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(MessageServiceStub.DESCRIPTOR);
			data.writeString(appKey);
			data.writeString(domain);
			data.writeString(productKey);
			data.writeString(productVersion);
			data.writeMap(extras);
			
			// Flag 0 makes this a two-way call: the thread waits until the remote method has
			// returned and filled the reply.
			remote.transact(1, data, reply, 0);
			
			// Must come before any result value is read, since the remote side writes its
			// exception status ahead of the return data.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public void bindAccount(String appKey, String account, String domain,
			String productKey, String productVersion, String signature, String nonce,
			String expireTime, boolean needConfirm, Map extras)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(MessageServiceStub.DESCRIPTOR);
			data.writeString(appKey);
			data.writeString(account);
			data.writeString(domain);
			data.writeString(productKey);
			data.writeString(productVersion);
			data.writeString(signature);
			data.writeString(nonce);
			data.writeString(expireTime);
			// The boolean travels as the int 1 or 0.
			data.writeInt(needConfirm ? 1 : 0);
			data.writeMap(extras);
			
			remote.transact(3, data, reply, 0);
			
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public void reportInfo(String msg, String domain, Map extras)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(MessageServiceStub.DESCRIPTOR);
			data.writeString(msg);
			data.writeString(domain);
			data.writeMap(extras);
			
			remote.transact(5, data, reply, 0);
			
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public void sendMessage(String msg, String domain, Map extras)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(MessageServiceStub.DESCRIPTOR);
			data.writeString(msg);
			data.writeString(domain);
			data.writeMap(extras);
			
			remote.transact(6, data, reply, 0);
			
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public boolean isRegistered(String domain) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean resp = false;
		try {
			data.writeInterfaceToken(MessageServiceStub.DESCRIPTOR);
			data.writeString(domain);
			
			remote.transact(2, data, reply, 0);
			
			reply.readException();
			// Nonzero means true, matching the 1/0 encoding used for booleans in this protocol.
			resp = reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
		return resp;
	}

	public boolean isConnected() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean resp = false;
		try {
			data.writeInterfaceToken(MessageServiceStub.DESCRIPTOR);
			
			remote.transact(7, data, reply, 0);
			
			reply.readException();
			resp = reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
		return resp;
	}

	public void cancelBind(String appKey, String domain, String account)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(MessageServiceStub.DESCRIPTOR);
			data.writeString(appKey);
			data.writeString(domain);
			data.writeString(account);
			
			remote.transact(4, data, reply, 0);
			
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}
