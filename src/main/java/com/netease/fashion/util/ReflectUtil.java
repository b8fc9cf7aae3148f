/*
 * Wraps reflection calls so they log failures and return null instead of throwing. A null from
 * invokeMethod can therefore mean either a null result or a failure.
 */
package com.netease.fashion.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class ReflectUtil {
	public static Object invokeMethod(Method m, Object obj, Object... args) {
		if(m != null && obj != null) {
			try {
				return m.invoke(obj, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Per Class.getMethod, only public methods, including inherited ones, are found.
	 */
	public static Method getMethod(Class<?> cls, String name, Class<?>... params) {
		if(cls != null && !TextUtils.isEmpty(name)) {
			try {
				return cls.getMethod(name, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
