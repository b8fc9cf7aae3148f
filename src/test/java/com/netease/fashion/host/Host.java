package com.netease.fashion.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The host's side shared by the start and the tests: the network state and the passing of time. */
public final class Host {
    private Host() {
    }

    public static void useWifi(Context context) {
        useNetwork(context, ConnectivityManager.TYPE_WIFI);
    }

    public static void useMobile(Context context) {
        useNetwork(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static void useNetwork(Context context, int type) {
        prepare(context);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void offline(Context context) {
        prepare(context);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** A device with its storage mounted and a download service whose ids start at 1, as Android's do. */
    private static void prepare(Context context) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadHost.startIdsAtOne(context);
    }

    /**
     * Lets the given time pass: the main looper runs its due messages, background threads (network, tasks)
     * get real time to work, and the system's downloads complete.
     */
    public static void run(Context context, long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            DownloadHost.completeAll(context);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
