/*
 * Splash screen that loads an ad image. Two seconds after creation it opens the help web page in
 * ClothingWebFragment and finishes itself.
 */
package com.netease.fashion.magazine.clothing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.util.request.ImageDownloadRequest;

public class ClothingLauncherActivity extends Activity {
    private Handler handler = new Handler();
    /**
     * This runnable holds the activity strongly, so onDestroy must remove it from the handler.
     */
    private Runnable openWebRunnable = new OpenWebRunnable(this);

    final void openWeb() {
        Intent intent = new Intent(this, ClothingWebFragment.class);
        intent.putExtra("PARAM_URL", "http://help.magazine.example/special/index/");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clothing_launcher_layout);
        ImageView splash = (ImageView) findViewById(R.id.splash_image);
        ImageView view = (ImageView) findViewById(R.id.hz_logo);

        VolleyHelper.getRequestQueue(this).add(
                new ImageDownloadRequest(this, "http://img.magazine.example/lady/rwhz/ad.png", new SplashLoadListener(this, view, splash), null)
        );

        // Fires once after 2000 ms on the main thread, whether or not the image download has
        // finished.
        handler.postDelayed(openWebRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback before the handler is dropped stops openWeb from running on a
        // destroyed activity.
        handler.removeCallbacks(openWebRunnable);
        handler = null;
    }
}
