/*
 * Invocation handler for a java.lang.reflect proxy. Calls named onPreferenceTreeClick go to the
 * wrapped listener, with the first two arguments cast to PreferenceScreen and Preference and the
 * boolean result boxed.
 */
package com.netease.fashion.view;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class PreferenceTreeClickProxy implements InvocationHandler
{ 

    final PreferenceTreeClickListener listener;

    PreferenceTreeClickProxy(PreferenceTreeClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
    {
        String methodName = method.getName();

        if (methodName.equals("onPreferenceTreeClick"))
        {
            return Boolean.valueOf(listener.onPreferenceTreeClick((PreferenceScreen) args[0],
                    (Preference) args[1]));
        }
        // Every other method called through the proxy returns null.
        return null;
    }
}
