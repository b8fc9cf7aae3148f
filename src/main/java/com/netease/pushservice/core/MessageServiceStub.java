/*
 * Receives push-service calls over Binder and turns each transaction back into a call of the
 * IMessageService methods a subclass implements. asInterface hands callers the object itself when
 * the binder lives in their process and a MessageServiceProxy otherwise. onTransact checks the
 * interface token, reads the arguments in the order they were written, calls the method and writes
 * a reply with no exception, plus an int for the two boolean queries.
 */
package com.netease.pushservice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** 服务端的Binder,按MessageServiceProxy的事务码(1-7)及写入顺序读出参数并调用实现
 */
public abstract class MessageServiceStub extends Binder implements IMessageService {

	/**
	 * Must match on both sides: it is the token enforceInterface checks and the key
	 * queryLocalInterface looks up.
	 */
	static final String DESCRIPTOR = "com.netease.pushservice.core.IMessageService";

	public MessageServiceStub() {
		// Lets queryLocalInterface return this object to callers in the same process.
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * 同一进程内返回服务的Binder本身,否则返回代理
	 */
	public static IMessageService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		if (local instanceof IMessageService) {
			return (IMessageService) local;
		}
		return new MessageServiceProxy(binder);
	}

	public IBinder asBinder() {
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Needed by readHashMap to resolve the classes of map values.
		ClassLoader loader = getClass().getClassLoader();
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case 1:
			// enforceInterface throws a SecurityException when the caller wrote a different token.
			data.enforceInterface(DESCRIPTOR);
			// Java evaluates arguments left to right, so the five reads happen in parameter order,
			// matching the order they were written.
			register(data.readString(), data.readString(), data.readString(),
					data.readString(), data.readHashMap(loader));
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface(DESCRIPTOR);
			boolean registered = isRegistered(data.readString());
			reply.writeNoException();
			// Booleans travel as an int, 1 for true and 0 for false.
			reply.writeInt(registered ? 1 : 0);
			return true;
		case 3:
			data.enforceInterface(DESCRIPTOR);
			bindAccount(data.readString(), data.readString(), data.readString(),
					data.readString(), data.readString(), data.readString(),
					data.readString(), data.readString(), data.readInt() != 0,
					data.readHashMap(loader));
			reply.writeNoException();
			return true;
		case 4:
			data.enforceInterface(DESCRIPTOR);
			cancelBind(data.readString(), data.readString(), data.readString());
			reply.writeNoException();
			return true;
		case 5:
			data.enforceInterface(DESCRIPTOR);
			reportInfo(data.readString(), data.readString(), data.readHashMap(loader));
			reply.writeNoException();
			return true;
		case 6:
			data.enforceInterface(DESCRIPTOR);
			sendMessage(data.readString(), data.readString(), data.readHashMap(loader));
			reply.writeNoException();
			return true;
		case 7:
			data.enforceInterface(DESCRIPTOR);
			boolean connected = isConnected();
			reply.writeNoException();
			reply.writeInt(connected ? 1 : 0);
			return true;
		}
		// Unknown codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
