/*
 * Volley success listener that passes the parsed article map to the fragment, which shows the
 * article and then checks its favourite status.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import com.android.volley.Response;

import java.util.Map;

/**
 * 请求文章内容成功后回调，并对界面进行必要的状态修改
 *
 */
class DetailPageListener implements Response.Listener<Map<String, Object>> {
    final InfoDetailFragment fragment;

    DetailPageListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Map<String, Object> map) {
        handleResult(map);
    }

    /**
     * Public so a map can also be handed in directly, not only through Volley.
     */
    public void handleResult(Map<String, Object> map) {
        // A result that arrives after the fragment is detached is dropped.
        if (fragment.isAdded()) {
            fragment.showArticle(map);
            fragment.checkCollectStatus();
        }
    }
}
