package com.netease.ad;

import com.netease.ad.core.AdConfig;
import com.netease.ad.core.AdStatManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The ad SDK keeps its state in singletons, which outlive a test in Robolectric's shared class loader: each
 * test starts from new ones, as a new process of the app would.
 */
public final class FreshSdk {
    private FreshSdk() {
    }

    public static void reset() {
        try {
            set(AdSdk.class, "instance", null);
            Constructor<SpotAdManager> spot = SpotAdManager.class.getDeclaredConstructor();
            spot.setAccessible(true);
            set(SpotAdManager.class, "instance", spot.newInstance());
            set(AdStatManager.class, "instance", new AdStatManager());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AdConfig.channel = "";
        AdConfig.sdkTag = "";
        AdConfig.platform = "android";
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
