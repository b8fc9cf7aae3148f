/*
 * Drives the upload path end to end under Robolectric. A test either clicks the result screen's
 * gallery button or calls UploadStarter.startUpload itself. runUploadService then finds the
 * service intent the app queued, runs UploadService on it and gives the host time until an upload
 * broadcast other than progress arrives. listen must be registered before the upload starts,
 * because every assertion reads the broadcasts and dialogShown lists that its receiver fills in
 * arrival order. setUp calls StandIn.server() and Host.useWifi(app) before any test runs, so each
 * test starts from the same setup.
 */
package com.netease.fashion.magazine.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.clothing.ClothingResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private Application app;
    /** Each upload broadcast, and whether the result screen's dialog still showed when it came. */
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Kept in step with broadcasts: the receiver appends to both lists in the same call, so index
     * i of one always describes index i of the other.
     */
    private final List<Boolean> dialogShown = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    @Test
    public void sharedResultIsUploadedToTheStoreAndItsAddressShared() throws Exception {
        // Nine values with ones at 0, 4 and 8, the 3x3 identity; the same array is passed for both
        // matrix extras.
        float[] identity = {1, 0, 0, 0, 1, 0, 0, 0, 1};
        Intent intent = new Intent(app, ClothingResultActivity.class).putExtra("MATRIX", identity)
                .putExtra("HALF_MATRIX", identity).putExtra("BITMAP", "")
                .putExtra("CLOTHING", "http://img.magazine.example/lady/rwhz/dress.png").putExtra("CLOTHING_TEXT", "");
        ClothingResultActivity result = Robolectric.buildActivity(ClothingResultActivity.class, intent).setup().get();
        Host.run(app, 500);
        // listen is called only after the screen has had its host time, and a
        // LocalBroadcastManager receiver gets nothing sent before it was registered, so earlier
        // broadcasts are not recorded.
        listen();

        result.findViewById(R.id.gallery_btn).performClick();
        runUploadService();

        // The last broadcast is the outcome: runUploadService returns only after one that is not
        // progress, or after its 5 s limit.
        Intent finish = broadcasts.get(broadcasts.size() - 1);
        assertEquals("action.upload.finish", finish.getAction());
        // The first broadcast must be progress and must have come while the dialog still showed;
        // the next assertion checks that the dialog is gone by the end.
        assertTrue("progress leaves the dialog up", broadcasts.get(0).getAction().equals("action.upload.process")
                && dialogShown.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        UploadItem item = (UploadItem) finish.getSerializableExtra("item");
        assertEquals(UploadStatus.Finish, item.state);
        assertEquals(100, item.progress);
        // Reads the upload back from the URL the item reports and compares it byte for byte with
        // the local file.
        try (InputStream in = new URL(item.url).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(item.filePath).toPath()), in.readAllBytes());
        }
        // The share chooser is started on the application, and its EXTRA_INTENT holds the send
        // intent whose text must carry the uploaded URL.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://help.magazine.example/special/hzreturn/?" + item.url));
    }

    @Test
    public void uploadTheStoreRefusesBroadcastsFailure() throws Exception {
        listen();
        File empty = new File(app.getExternalCacheDir(), "empty.jpg");
        // createNewFile gives false if a file of that name already exists, so the test stops
        // rather than upload old content.
        assertTrue(empty.createNewFile());
        UploadItem item = new UploadItem();
        item.filePath = empty.getPath();
        UploadStarter.startUpload(app, item);
        runUploadService();

        // Exactly one broadcast: a refused upload sends no progress before the failure.
        assertEquals(1, broadcasts.size());
        assertEquals("action.upload.failed", broadcasts.get(0).getAction());
        assertEquals(UploadStatus.Failure, ((UploadItem) broadcasts.get(0).getSerializableExtra("item")).state);
    }

    private void listen() {
        IntentFilter filter = new IntentFilter();
        // cancel is registered too, so a cancelled upload also lands in broadcasts and ends the
        // wait in runUploadService.
        for (String action : new String[] {"process", "finish", "failed", "cancel"}) {
            filter.addAction("action.upload." + action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
                // Sampled at delivery time; getLatestDialog is null when no dialog was ever shown,
                // and that counts as not showing.
                dialogShown.add(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            }
        }, filter);
    }

    /** The system runs the service that the app started; the upload then runs until it ends, 5 s at most. */
    private void runUploadService() {
        // Host time comes first, so the start request from the click or from startUpload has been
        // recorded before the queue is searched.
        Host.run(app, 300);
        Intent start = shadowOf(app).getNextStartedService();
        // Other services the app started are skipped until the UploadService intent comes up.
        while (start.getComponent() == null || !start.getComponent().getClassName().equals(UploadService.class.getName())) {
            start = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run started services by itself, so the service is built here and
        // handleIntent is called on it directly.
        Robolectric.buildIntentService(UploadService.class, start).create().handleIntent();
        // The wait ends as soon as the last broadcast is finish, failed or cancel; 5000 ms is the
        // cap.
        Host.runUntil(app, 5000, () -> !broadcasts.isEmpty()
                && !broadcasts.get(broadcasts.size() - 1).getAction().equals("action.upload.process"));
        // A further 100 ms lets work queued after the final broadcast run before the caller
        // asserts.
        Host.run(app, 100);
    }
}
