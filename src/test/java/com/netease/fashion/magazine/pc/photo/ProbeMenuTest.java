package com.netease.fashion.magazine.pc.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.phone.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeMenuTest {
    @Test
    public void probe() {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(app, 500);
        View root = main.getWindow().getDecorView();
        dump(root, "");
        View icon = root.findViewById(R.id.login_icon);
        System.out.println("PROBE icon " + icon + " menu " + shadowOf(main).getOptionsMenu());
    }

    static void dump(View v, String indent) {
        if (indent.length() > 40) return;
        System.out.println("PROBE " + indent + v.getClass().getSimpleName() + " " + v.getId());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }
}
