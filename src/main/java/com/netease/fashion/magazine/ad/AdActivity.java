/*
 * Start-up splash that shows a full-screen ad, checks for an app update and then moves on to
 * MainActivity. onCreate asks the ad SDK for a STARTUP ad, sends the update request and posts
 * loadAdTask one second later; loadAd shows the ad, if any, and schedules skipAdTask, which opens
 * MainActivity and finishes. An update notice cancels both tasks and shows a dialog whose answer
 * posts the skip task, and tapping the ad opens its link instead.
 */
package com.netease.fashion.magazine.ad;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.netease.ad.AdResult;
import com.netease.ad.SpotAdManager;
import com.netease.fashion.base.BaseApplication;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.phone.MainActivity;
import com.netease.fashion.magazine.update.UpdateHelper;
import com.netease.fashion.magazine.update.UpdateNoticeRequest;
import com.netease.fashion.util.ApkUtil;
import com.netease.fashion.util.PreferenceUtil;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.view.ConfirmDialog;
import com.netease.fashion.view.ConfirmDialogListener;

import java.util.HashMap;
import java.util.Map;

public class AdActivity extends ActionBarActivity implements View.OnClickListener, ConfirmDialogListener {
    /**
     * Tag on the update request so that onDestroy and SkipAdRunnable can cancel it through the
     * request queue.
     */
    final static String updateTag = AdActivity.class.getName() + "_update";

    /**
     * The runnables are kept as fields so the same instances can later be removed from this
     * handler.
     */
    Handler handler = new Handler();
    Runnable skipAdTask = new SkipAdRunnable(this);
    Runnable loadAdTask = new LoadAdRunnable(this);
    /**
     * Set by UpdateListener from the update response and passed to downloadApk on confirm.
     */
    Map<String, Object> updateParams;
    Dialog loadingDialog;

    private SpotAdManager adLoader;

    final void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    final void loadAd() {
        ImageView ad = (ImageView) findViewById(R.id.ad);
        AdResult adResult = null;
        // Starts at 1 ms so that, with no ad or no image, the skip task fires almost at once; an
        // image ad replaces it with getAdDuration, for example 4500 ms for a show time of 5.
        int delay = 1;
        if (ad != null && adLoader != null) {
            adResult = adLoader.getAd();
            if (adResult != null) {
                AdUtils.reportImpression(this, adResult);
                // The ad's title is used as the image URL; an empty title leaves the view blank
                // and the delay at 1 ms.
                String source = adResult.getTitle();
                if (!TextUtils.isEmpty(source)) {
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(ad, R.drawable.placeholder,
                            R.drawable.placeholder);
                    VolleyHelper.getImageLoader(this).get(source, listener);
                    delay = AdUtils.getAdDuration(adResult);
                    String link = adResult.getLinkUrl();
                    // Only an ad with a link becomes clickable, and the AdResult is stored as the
                    // view tag for onClick.
                    if (!TextUtils.isEmpty(link)) {
                        ad.setTag(adResult);
                        ad.setOnClickListener(this);
                    }
                }
            }
        }
        ((BaseApplication) getApplication()).setAdConfig(adResult);
        handler.postDelayed(skipAdTask, delay);
    }

    public void recordStartCount() {
        // When the installed version code exceeds the stored one, the start count and comment flag
        // are reset before counting; for example, stored 5 and installed 6 sets the count to 0,
        // then to 1, and LastVersion to 6.
        int version = PreferenceUtil.getInt(this, "LastVersion", 0);
        int code = ApkUtil.getVersionCode(this);
        if (code > version) {
            PreferenceUtil.putInt(this, "StartCount", 0);
            PreferenceUtil.putBoolean(this, "Comment", false);
            PreferenceUtil.putInt(this, "LastVersion", code);
        }
        int startCount = PreferenceUtil.getInt(this, "StartCount", 0);
        startCount++;
        PreferenceUtil.putInt(this, "StartCount", startCount);
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        UpdateHelper.downloadApk(this, updateParams);
        handler.post(skipAdTask);
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        handler.post(skipAdTask);
    }

    /**
     * Left empty so the back key cannot leave the splash.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof AdResult) {
            String url = ((AdResult) tag).getLinkUrl();
            // Links must start with "http"; any other tap is ignored and the skip timer keeps
            // running.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                // The skip task is removed so MainActivity is not started on top of the opened ad:
                // it starts first, below the ad, and shows when the ad page is left.
                handler.removeCallbacks(skipAdTask);
                startActivity(new Intent(this, MainActivity.class));
                AdUtils.openAd(this, (AdResult) tag, true);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApplication) getApplication()).initAds();
        // The request is issued at once, so the ad has about a second to load before loadAdTask
        // reads it.
        adLoader = SpotAdManager.getInstance();
        HashMap<String, String> adParams = new HashMap<>();
        adParams.put("category", "STARTUP");
        adParams.put("location", "1");
        adLoader.requestAds(adParams);
        setContentView(R.layout.activity_ad);
        recordStartCount();
        UpdateListener listener = new UpdateListener(this);
        UpdateNoticeRequest request = new UpdateNoticeRequest(this, listener, listener);
        request.setTag(updateTag);
        VolleyHelper.getRequestQueue(this).add(request);
        handler.postDelayed(loadAdTask, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops a pending task from starting MainActivity after this
        // activity is gone.
        handler.removeCallbacks(skipAdTask);
        handler.removeCallbacks(loadAdTask);
        VolleyHelper.getRequestQueue(this).cancelAll(updateTag);
        dismissDialog();
        if (adLoader != null) {
            adLoader.stop();
        }
    }
}
