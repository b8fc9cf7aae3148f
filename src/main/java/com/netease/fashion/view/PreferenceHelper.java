/*
 * Every operation looks up a non-public member of PreferenceManager by name and parameter types,
 * makes it accessible and calls it; all method calls go through invoke. The manager is created
 * first, then the fragment and listener are attached and a screen is inflated and set. After that,
 * activity results, stop and destroy are forwarded. Every exception, including one thrown inside
 * the called method, is caught and logged under TAG.
 */
package com.netease.fashion.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Drives the framework's PreferenceManager for BasePreferenceFragment, which is a support-library
 * fragment. The manager's constructor and the calls a PreferenceFragment makes on it are hidden
 * from apps, so they are reached by reflection. A failed call is logged and gives null or false.
 */
final class PreferenceHelper {

    private static final String TAG = "PreferenceHelper";

    /**
     * getDeclaredMethod matches exact parameter types, so primitive slots need int.class. An
     * exception thrown by the method itself arrives wrapped in InvocationTargetException and is
     * caught here too, so the caller gets null either way.
     */
    private static Object invoke(PreferenceManager manager, String name, Class<?>[] types,
            Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(manager, args);
        } catch (Exception e) {
            Log.w(TAG, "PreferenceManager." + name, e);
            return null;
        }
    }

    /**
     * firstRequestCode goes straight to the hidden constructor; the result is null when the
     * constructor is absent or throws.
     */
    static PreferenceManager newPreferenceManager(Activity activity, int firstRequestCode) {
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class
                    .getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, firstRequestCode);
        } catch (Exception e) {
            Log.w(TAG, "new PreferenceManager", e);
            return null;
        }
    }

    /**
     * The manager starts activities for a result through its host fragment, which must be a
     * framework PreferenceFragment; for any other fragment its activity stays the host.
     */
    static void attachFragment(PreferenceManager manager, BasePreferenceFragment fragment) {
        // setFragment is found by scanning, since its parameter type is not named here. Only an
        // overload whose single parameter accepts this fragment is called, and when none matches
        // nothing happens.
        for (Method method : PreferenceManager.class.getDeclaredMethods()) {
            if (method.getName().equals("setFragment") && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isInstance(fragment)) {
                invoke(manager, "setFragment", method.getParameterTypes(), fragment);
            }
        }
    }

    static PreferenceScreen inflateFromResource(PreferenceManager manager, Activity activity,
            int resId, PreferenceScreen screen) {
        // screen is passed through to the hidden call; a failed call gives null, and the cast
        // passes that null on.
        return (PreferenceScreen) invoke(manager, "inflateFromResource",
                new Class<?>[] { Context.class, int.class, PreferenceScreen.class }, activity, resId,
                screen);
    }

    static boolean setPreferences(PreferenceManager manager, PreferenceScreen screen) {
        // Boolean.TRUE.equals makes a null from a failed call count as false.
        return Boolean.TRUE.equals(invoke(manager, "setPreferences",
                new Class<?>[] { PreferenceScreen.class }, screen));
    }

    static PreferenceScreen getPreferenceScreen(PreferenceManager manager) {
        // A null manager, as from a failed constructor, gives null here at once. The other helpers
        // pass it on to invoke, where the call fails and is logged.
        return manager == null ? null : (PreferenceScreen) invoke(manager, "getPreferenceScreen",
                new Class<?>[0]);
    }

    static void dispatchActivityResult(PreferenceManager manager, int requestCode, int resultCode,
            Intent data) {
        // Hands the host's activity result to the manager.
        invoke(manager, "dispatchActivityResult",
                new Class<?>[] { int.class, int.class, Intent.class }, requestCode, resultCode, data);
    }

    static void dispatchActivityStop(PreferenceManager manager) {
        invoke(manager, "dispatchActivityStop", new Class<?>[0]);
    }

    static void dispatchActivityDestroy(PreferenceManager manager) {
        invoke(manager, "dispatchActivityDestroy", new Class<?>[0]);
    }

    /**
     * The manager's listener type is hidden, so the listener is handed over as a proxy of it.
     */
    static void setOnPreferenceTreeClickListener(PreferenceManager manager,
            PreferenceTreeClickListener listener) {
        try {
            Class<?> type = Class.forName(
                    "android.preference.PreferenceManager$OnPreferenceTreeClickListener");
            // The proxy is made in the interface's own class loader and implements that hidden
            // type; a null listener passes null to the manager.
            Object proxy = listener == null ? null : Proxy.newProxyInstance(type.getClassLoader(),
                    new Class<?>[] { type }, new PreferenceTreeClickProxy(listener));
            invoke(manager, "setOnPreferenceTreeClickListener", new Class<?>[] { type }, proxy);
        } catch (ClassNotFoundException e) {
            // Only the lookup of the hidden interface is handled here; a failure of the call
            // itself is logged in invoke.
            Log.w(TAG, "OnPreferenceTreeClickListener", e);
        }
    }
}
