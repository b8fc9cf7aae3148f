/*
 * Static helpers for ads: look up or listen to the application's cached AdSlots, compute how long
 * the start-up ad stays, open an ad's link in HeadAdWebview and report impressions and clicks.
 * Tracking goes through the tracking SDK for one vendor tag and through a MonitorTask request for
 * another; ads with no vendor tag or no tracking URL are not tracked.
 */
package com.netease.fashion.magazine.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.ad.tracking.mobile.sdk.api.TrackingAgent;

import com.netease.ad.AdResult;
import com.netease.ad.core.AdInfo;
import com.netease.fashion.base.BaseApplication;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;

public class AdUtils {
    /**
     * With a show time of 5 (5 × 1000 = 5000), the duration is 5000 − 500 = 4500 ms. Any other
     * value, or a missing ad, gives 3500 − 500 = 3000 ms.
     */
    public static final int getAdDuration(AdResult ad) {
        int duration = ad != null && ad.getItem() != null && ad.getItem().getShowTime() * 1000 == 5000 ?
                5000 : 3500;
        duration -= 500;
        return duration;
    }

    /**
     * Delegates with forceNew false to BaseApplication, so the context's application must be a
     * BaseApplication.
     */
    public static AdSlot getAd(Context context, String category, String location) {
        return getAd(context, category, location, false);
    }

    public static AdSlot getAd(Context context, String category, String location, boolean forceNew) {
        return ((BaseApplication) context.getApplicationContext()).getAd(category, location, forceNew);
    }

    /**
     * Comma-joins the values, for example ("a", "b", "c") gives "a,b,c"; null or no arguments give
     * an empty string, and a single value is returned as it is.
     */
    public static String joinStrings(String... arr) {
        if (arr != null && arr.length != 0) {
            StringBuilder sb = new StringBuilder(arr[0]);

            for (int i = 1; i < arr.length; ++i) {
                sb.append(",").append(arr[i]);
            }

            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Records the impression on the ad object before sending vendor tracking; a null ad does
     * nothing.
     */
    public static final void reportImpression(Context context, AdResult adResult) {
        if (adResult != null) {
            adResult.recordImpression();
            trackImpression(context, adResult);
        }
    }

    /**
     * Same as the four-argument form with a null url.
     */
    public static final void openAd(Context context, AdResult adResult, boolean needAddRecode) {
        openAd(context, adResult, needAddRecode, null);
    }

    public static final void openAd(Context context, AdResult adResult, boolean needAddRecode, String url) {
        try {
            // Only action type 1 ads with a non-empty link are opened, and the click is tracked
            // before the web view starts.
            if (adResult != null && context != null && adResult.getActionType() == 1) {
                String linkUrl = adResult.getLinkUrl();
                if (!TextUtils.isEmpty(linkUrl)) {
                    trackClick(context, adResult);
                    Intent intent = new Intent(context, HeadAdWebview.class);
                    intent.putExtra("PARAM_URL", linkUrl);
                    context.startActivity(intent);
                    adResult.display(false);
                }
            }
        } catch (Exception e) {
            // Any exception while opening is discarded here, so callers such as AdActivity.onClick
            // go on to finish.
            ;
        }

    }

    public static void addAdListener(Context context, String category, String location,
                                     AdUpdateListener listener, boolean forceNew) {
        // Resolves the slot the same way as getAd, so addAdListener and removeAdListener reach the
        // same cached slot for a given category and location.
        AdSlot adSlot = ((BaseApplication) context.getApplicationContext()).getAd(category, location,
                forceNew);
        if (adSlot != null) {
            adSlot.addListener(listener);
        }
    }

    public static final void handleAdClick(Context context, AdResult adResult) {
        openAd(context, adResult, false);
    }

    public static void removeAdListener(Context context, String category, String location,
                                        AdUpdateListener listener, boolean forceNew) {
        AdSlot adSlot = ((BaseApplication) context.getApplicationContext()).getAd(category, location,
                forceNew);
        if (adSlot != null) {
            adSlot.removeListener(listener);
        }
    }

    /**
     * Click tracking uses the click tracking URL. Vendor tags other than the two handled here are
     * ignored.
     */
    private static void trackClick(Context context, AdResult adResult) {
        if (adResult != null) {
            AdInfo adInfo = adResult.getItem();
            if (adInfo != null) {
                String vendor = adInfo.getMonitor();
                if (!TextUtils.isEmpty(vendor)) {
                    String trackUrl = adInfo.getClickTrackingUrl();
                    if (!TextUtils.isEmpty(trackUrl)) {
                        // Only Error is caught around the SDK call; for the other tag, MonitorTask
                        // builds and queues the request on a background thread.
                        if ("mmaMonitor".equals(vendor)) {
                            try {
                                TrackingAgent.getInstance().reportClick(trackUrl);
                            } catch (Error e) {
                                ;
                            }
                        } else if ("miaozhen".equals(vendor)) {
                            (new MonitorTask(context, vendor, trackUrl)).execute(new Void[0]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors trackClick but uses the impression tracking URL and reportImpression.
     */
    private static void trackImpression(Context context, AdResult adResult) {
        if (adResult != null) {
            AdInfo adInfo = adResult.getItem();
            if (adInfo != null) {
                String vendor = adInfo.getMonitor();
                if (!TextUtils.isEmpty(vendor)) {
                    String trackUrl = adInfo.getTrackingUrl();
                    if (!TextUtils.isEmpty(trackUrl)) {
                        if ("mmaMonitor".equals(vendor)) {
                            try {
                                TrackingAgent.getInstance().reportImpression(trackUrl);
                            } catch (Error e) {
                                ;
                            }
                        } else if ("miaozhen".equals(vendor)) {
                            (new MonitorTask(context, vendor, trackUrl)).execute(new Void[0]);
                        }
                    }
                }
            }
        }
    }
}
