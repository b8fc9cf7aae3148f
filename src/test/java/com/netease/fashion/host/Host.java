/*
 * Helpers that play the device's part for the app start and the tests. They set the active network
 * and mounted storage, let time pass on the main looper while background threads get real time and
 * pending downloads complete, scroll lists, add cameras and bring a SurfaceView's surface up.
 * run() is the usual way to let time pass. idle() is the same without completing downloads, and
 * runUntil() repeats run() in 100 ms steps until a condition holds.
 */
package com.netease.fashion.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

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

    /**
     * Every network change also marks external storage as mounted. The active network is then
     * reported as connected, of the given type.
     */
    private static void useNetwork(Context context, int type) {
        prepare(context);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void offline(Context context) {
        prepare(context);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app sees the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** A device with its storage mounted. */
    private static void prepare(Context context) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Scrolls the list as a user would until its last row shows, then lets the loads it starts finish. */
    public static void scrollToEnd(Context context, ListView list) {
        // At most 20 scrolls of half the list's height each. A list with zero height does not
        // move, and the loop simply ends after 20 tries.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // Gives 1.5 s to the loads the scrolling started.
        run(context, 1500);
    }

    /** Lets the given time pass as run does, with the system's downloads still in progress. */
    public static void idle(long millis) {
        // Works in 50 ms steps, advancing looper time and real time together. A value that is not
        // a multiple of 50 is rounded up, so 120 ms becomes three steps, 150 ms in all.
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops early, so the caller can still see that it
                // was interrupted.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Lets the given time pass: the main looper runs its due messages, background threads (network, tasks)
     * get as much real time to work, and the system's downloads complete.
     */
    public static void run(Context context, long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            // The order within a step is: due messages run first, then downloads queued by them
            // complete, then the sleep gives network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            DownloadHost.completeAll(context);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets time pass, at most the given time, until the condition holds (work on background threads that may be slow). */
    public static void runUntil(Context context, long maxMillis, BooleanSupplier condition) {
        // The condition is checked before each step, so it returns at once if it already holds.
        // The limit is in looper time: 20000 ms allows at most 200 steps of 100 ms.
        for (long passed = 0; passed < maxMillis && !condition.getAsBoolean(); passed += 100) {
            run(context, 100);
        }
    }

    /** A device with a back camera (id 0) with flash and a front camera (id 1), as most phones have. */
    public static void useCameras(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // The back camera is mounted at 90 degrees and the front one at 270.
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            // The facing constant also serves as the camera id: back is 0 and front is 1.
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** The system's side of a SurfaceView that comes on screen: its holder's callbacks learn of the surface. */
    public static void showSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Iterates over a copy of the callback list, so callbacks that add or remove callbacks do
        // not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Reports the view's current size, which is 0 × 0 if the view has not been laid out yet.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
    }
}
