/*
 * Each call to run first idles the main looper, so pending start and bind calls are recorded. It
 * then delivers the recorded starts from where the previous call stopped, and creates the service
 * on the first one that resolves to the given class. Finally it hands the binder to each bound
 * connection not yet served. The progress is kept per application in Running. The timed overload
 * interleaves this with Host.run, so a service that posts work sees its later starts delivered.
 */
package com.netease.fashion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The system's part in running one of the app's own services, which Robolectric leaves out (its startService
 * and bindService only record the call, and a bind gets no binder): creates the service once, hands it each
 * intent the app started it with (onStartCommand) and hands its binder to the app's bound connections.
 * Robolectric records a bind as a start too, so a bound intent also arrives as a start.
 */
public final class ServiceHost {
    /**
     * Weakly keyed by the Application, so the application of a new test starts with a fresh
     * Running and the old entry can be collected.
     */
    private static final Map<Context, Running> RUNNING = new WeakHashMap<>();

    private ServiceHost() {
    }

    /**
     * service is null until an intent resolves to the type. handled indexes the next recorded
     * start to look at. startId is the last id passed on. bound holds the connections already
     * given the binder.
     */
    private static final class Running {
        Service service;
        int handled;
        int startId;
        final Set<ServiceConnection> bound = new HashSet<>();
    }

    /** Delivers what the app asked of the service since the last call; returns the service, or null if never asked. */
    public static <T extends Service> T run(Context context, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = (Application) context.getApplicationContext();
        Running running = RUNNING.computeIfAbsent(app, key -> new Running());
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // For example, if four starts are recorded and the last call handled two, only the third
        // and fourth are looked at now.
        for (; running.handled < started.size(); running.handled++) {
            Intent intent = started.get(running.handled);
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            // Skipped intents still count as handled, so a later call with another service type
            // never sees them.
            if (info == null || !info.serviceInfo.name.equals(type.getName())) {
                continue;
            }
            if (running.service == null) {
                // create() runs onCreate once; every later intent goes to this same instance.
                running.service = Robolectric.buildService(type, intent).create().get();
            }
            // Pre-incremented, so the first delivered start gets id 1, the next 2.
            running.service.onStartCommand(intent, 0, ++running.startId);
        }
        if (running.service != null) {
            // Connections wait until the service exists; a bind made before any start of this type
            // is served by a later call.
            for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                // add returns false for a connection already served, so each gets
                // onServiceConnected only once across all calls.
                if (running.bound.add(connection)) {
                    // onBind is called again for each new connection, with a new intent naming the
                    // service rather than the bound one.
                    connection.onServiceConnected(new ComponentName(app, type),
                            running.service.onBind(new Intent(app, type)));
                }
            }
        }
        // Casting null gives null when no start for this type was ever seen.
        return type.cast(running.service);
    }

    /** Lets the time pass (see Host.run) while the service gets what the app asks of it. */
    public static <T extends Service> T run(Context context, Class<T> type, long millis) {
        T service = run(context, type);
        // Time passes in 100 ms steps, rounded up. For millis 250 the steps start at 0, 100 and
        // 200, so 300 ms pass. For 0 or less, only the first run happens.
        for (long passed = 0; passed < millis; passed += 100) {
            Host.run(context, 100);
            service = run(context, type);
        }
        return service;
    }
}
