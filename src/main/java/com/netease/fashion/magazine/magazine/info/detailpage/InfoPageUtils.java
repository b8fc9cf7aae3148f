/*
 * Static helpers for the info detail page: the bundled HTML asset URL, the media list read from
 * page data, and switching the waiting, error and web container views to match a load state.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.Context;
import android.view.View;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.MapUtils;

import java.util.List;
import java.util.Map;

public class InfoPageUtils {

    /**
     * Returns a fixed asset URL; the context argument does not change the result.
     */
    public static String getInfoPageUrl(Context context) {
        return "file:///android_asset/infopage.html";
    }

    public static List<Map<String, Object>> getAllMediaList(Map<String, Object> data) {
        return MapUtils.getList(data, "all_media_list");
    }

    /**
     * 显示网络状态如waiting,waiting error等,并根据不同状态设定哪些视图可见
     */
    public static void applyStateVisibility(View parentView, int state) {
        // A null parent view leaves everything unchanged.
        if (parentView != null) {
            View waitingView = parentView.findViewById(R.id.web_container_waiting_view);
            View waitingErrorView = parentView.findViewById(R.id.web_container_waiting_error_view);
            View webContainerView = parentView.findViewById(R.id.web_container);
            // State 0 shows the waiting view over the container, 1 shows the container alone, and
            // 2 shows the container with the error view; any other value changes nothing. The web
            // container is visible in all three states.
            switch (state) {
                case 0:
                    waitingView.setVisibility(View.VISIBLE);
                    webContainerView.setVisibility(View.VISIBLE);
                    waitingErrorView.setVisibility(View.GONE);
                    break;
                case 1:
                    waitingView.setVisibility(View.GONE);
                    webContainerView.setVisibility(View.VISIBLE);
                    waitingErrorView.setVisibility(View.GONE);
                    break;
                case 2:
                    waitingView.setVisibility(View.GONE);
                    webContainerView.setVisibility(View.VISIBLE);
                    waitingErrorView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

}
