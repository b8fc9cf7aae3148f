package com.netease.fashion.magazine.magazine.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReaderProbeTest {
    @Test
    public void probe() {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        Map<String, Object> map = new HashMap<>();
        map.put("mid", "1001"); map.put("name", "iGirl No.3"); map.put("url", "http://img.magazine.example/mag/mag-v2.zip");
        map.put("onlineUrl", "http://img.magazine.example/mag/online-v2.zip");
        System.out.println("started " + MagazineDownloadManager.startDownload(app, map, true, false));
        System.out.println("file " + MagazineDownloadManager.getDownloadFile(app, "1001", false) + " ext " + app.getExternalCacheDir() + " root " + android.os.Environment.getExternalStorageDirectory());
        Host.run(app, 500);
        long id = MagazineDownloadManager.getDownloadId(app, "1001", false);
        System.out.println("id " + id + " complete " + MagazineDownloadManager.isDownloadComplete(app, "1001", id, false) + " exists " + MagazineDownloadManager.getDownloadFile(app, "1001", false).exists());
        Intent intent = new Intent(app, MagazineFramentActivity.class).putExtra("mid", "1001");
        MagazineFramentActivity reader = Robolectric.buildActivity(MagazineFramentActivity.class, intent).setup().get();
        Host.run(app, 1500);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) reader.findViewById(R.id.pager);
        System.out.println("pager " + (pager.getAdapter() == null ? null : pager.getAdapter().getCount()) + " finishing " + reader.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast());

        Intent online = new Intent(app, MagazineOnlineActivity.class).putExtra("mid", "1002").putExtra("MAP", new HashMap<>(Map.of("mid", "1002", "name", "iGirl No.2", "onlineUrl", "http://img.magazine.example/mag/online-v2.zip")));
        MagazineOnlineActivity on = Robolectric.buildActivity(MagazineOnlineActivity.class, online).setup().get();
        Host.run(app, 3000);
        pager = (android.support.v4.view.ViewPager) on.findViewById(R.id.pager);
        System.out.println("online pager " + (pager.getAdapter() == null ? null : pager.getAdapter().getCount()) + " finishing " + on.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast());
        java.io.File dir = new java.io.File(app.getExternalCacheDir(), "magazine_online_open_dir/1002");
        System.out.println("online files " + java.util.Arrays.toString(dir.list()) + " img " + java.util.Arrays.toString(new java.io.File(dir, "img").list()));
        System.out.println("prefs " + app.getSharedPreferences("1002", 0).getAll());
    }
}
