package com.netease.fashion.magazine.magazine.list;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.phone.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShelfProbeTest {
    @Test
    public void probe() {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(app, 3000);
        Fragment outer = main.getSupportFragmentManager().findFragmentByTag("MagazineMainFragment");
        MagazineListFragment shelf = null;
        for (Fragment f : outer.getChildFragmentManager().getFragments()) {
            System.out.println("child " + f);
            if (f instanceof MagazineListFragment) shelf = (MagazineListFragment) f;
        }
        System.out.println("items " + shelf.items.size() + " head " + shelf.headItems.size() + " status " + shelf.downloadStatus);
        ListView list = (ListView) shelf.getView().findViewById(R.id.item_list);
        System.out.println("list count " + list.getCount() + " children " + list.getChildCount() + " h=" + list.getHeight());
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight() / 2);
        long t0 = System.currentTimeMillis();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        System.out.println("last visible " + list.getLastVisiblePosition());
        Host.run(app, 2000);
        System.out.println("run ms " + (System.currentTimeMillis() - t0));
        System.out.println("items " + shelf.items.size() + " page " + shelf.pageIndex + " count " + list.getCount());
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight() / 2);
        t0 = System.currentTimeMillis();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        System.out.println("last visible " + list.getLastVisiblePosition());
        Host.run(app, 2000);
        System.out.println("run ms " + (System.currentTimeMillis() - t0));
        System.out.println("items " + shelf.items.size() + " page " + shelf.pageIndex + " count " + list.getCount() + " toast " + ShadowToast.getTextOfLatestToast());
    }
}
