/*
 * Runs the app under Robolectric for a fixed span of wall-clock time. It resolves and starts the
 * launcher activity, then repeatedly advances time, gives the push service a turn through
 * ServiceHost, and starts any activity the app launches in its own package. When time is up it
 * prints the visible texts of the last activity and draws its window into a PNG. main() starts the
 * HTTP server on the proxy port and the push server, runs the start test through JUnitCore, stops
 * both servers and exits with the test's status.
 */
package com.netease.fashion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pushservice.core.PushMessageService_V1;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import standin.StandInServer;
import standin.push.PushServer;

/**
 * Starts the app as Android would, with Robolectric as the host: the application, then the launcher
 * activity, the main looper run, each activity the app starts followed. Prints the texts on the last
 * screen and writes a PNG of its window (target/screen.png). Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Wall-clock milliseconds, read from the system property start.millis, with 8000 as the
     * default.
     */
    static final long RUN_MILLIS = Long.getLong("start.millis", 8000);

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first activity that answers the launcher intent. get(0) throws if the manifest
        // declares none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // An explicit component is needed, because start() loads the class named by the component.
        launch.setClassName(app, launcher.activityInfo.name);
        Activity current = start(launch);
        long end = System.currentTimeMillis() + RUN_MILLIS;
        // Each pass lasts at least 200 ms of real time, because Host.run sleeps 4 × 50 ms. An 8000
        // ms run therefore makes at most about 40 passes.
        while (System.currentTimeMillis() < end) {
            Host.run(app, 200);
            ServiceHost.run(app, PushMessageService_V1.class);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Implicit intents (null component) and other apps' activities are dropped. Only one
            // started activity is taken per pass, so several started at once are followed over the
            // next passes.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                // The new activity becomes the current one; the previous one is not paused or
                // destroyed.
                current = start(next);
            }
        }
        System.out.println("== " + current.getClass().getName());
        printTexts(current.getWindow().getDecorView());
        writeScreen(current, new File(System.getProperty("start.screen", "target/screen.png")));
    }

    private static Activity start(Intent intent) {
        System.out.println("-> " + intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) loadClass(intent.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible. The 10 ms idle then
        // runs work the activity posted while starting.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return activity;
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when any ancestor is hidden, so a hidden subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank and whitespace-only texts are not printed.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writeScreen(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window is drawn at a fixed 720 × 1280. The EXACTLY specs make the root fill that
        // size whatever the device configuration.
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare file name a parent folder to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    /** Starts the stand-in server on the port the JVM's proxy setting names and the push stand-in, then the app. */
    public static void main(String[] args) throws IOException {
        // The HTTP server listens on the port named by http.proxyPort, or on 8089 when that
        // property is not set.
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "8089"));
        StandInServer server = StandInServer.start(port, StandInServer.defaultData());
        PushServer push = PushServer.start(6002, true);
        // Runs the test method through JUnitCore so that RobolectricTestRunner sets up the Android
        // environment.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        push.stop();
        // Exit status 0 means the start ran without failures, 1 means it did not.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
